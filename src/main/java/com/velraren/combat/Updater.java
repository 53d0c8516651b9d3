/*
 * Asks a remote API for the latest published version with a POST request whose body carries a key
 * and a fixed resource id. It reads the first line of the reply and compares it with the version
 * in the plugin description. checkUpdates, called at enable, reports the outcome to the console,
 * while getUpdate returns it as text for the join notice.
 */
package com.velraren.combat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.ChatColor;

public class Updater {
	private Main plugin;

	public Updater(Main plugin){
		this.plugin = plugin;
	}
	
	public void checkUpdates(){
		int id = 33154;
		checkUpdates(id);
	}
		
	public void checkUpdates(int id){
		try{
			// The UTF-8 form body is written before the input stream is opened, because reading
			// the response is what sends the request.
			String key = "key=YOUR_API_KEY&resource=" + id; 
		    HttpURLConnection con = (HttpURLConnection) new URL("http://www.spigotmc.org/api/general.php").openConnection();
		    con.setDoOutput(true);
		    con.setRequestMethod("POST");
		    con.getOutputStream().write(key.getBytes("UTF-8"));
		    InputStreamReader reader = new InputStreamReader(con.getInputStream());
		    BufferedReader breader = new BufferedReader(reader);
	    	String version = breader.readLine();
	    	breader.close();
	    	String cversion = plugin.getDescription().getVersion();
	    	// An empty reply leaves version null and is reported as a failed check. Any exception,
	    	// such as having no network, lands in the catch block.
	    	if (version != null) {
		    	if (version.equals(cversion)) {
		    		System.out.println("[CombatLogPlus] You are running the latest version.");
		    	}
		    	else {
		    		System.out.println("[CombatLogPlus] A new update is available. Download version " + version + " here:");
		    		System.out.println("[CombatLogPlus] https://www.spigotmc.org/resources/combatlog.33154/");
		    	}
	    	}
	    	else {
	    		System.out.println("[CombatLogPlus] Couldn't check for updates.");
	    	}
	    }
		catch (Exception e) {
			System.out.println("[CombatLogPlus] Couldn't check for updates. No connection?");
	    }    
	}
	
	public String getUpdate(){
		try{
			int id = 33154;
			String key = "key=YOUR_API_KEY&resource=" + id; 
		    HttpURLConnection con = (HttpURLConnection) new URL("http://www.spigotmc.org/api/general.php").openConnection();
		    con.setDoOutput(true);
		    con.setRequestMethod("POST");
		    con.getOutputStream().write(key.getBytes("UTF-8"));
		    InputStreamReader reader = new InputStreamReader(con.getInputStream());
		    BufferedReader breader = new BufferedReader(reader);
	    	String version = breader.readLine();
	    	breader.close();
	    	String cversion = plugin.getDescription().getVersion();
	    	if (version != null) {
		    	// The literal string 'null' means there is nothing to report: either the versions
		    	// match or the reply was empty. Callers compare against that text, not against a
		    	// null reference.
		    	if (version.equals(cversion)) {
		    		return "null";
		    	}
		    	else {
		    		return ChatColor.GRAY + "A new update is available. Download version " + version + " here: \n" + ChatColor.GREEN + "https://www.spigotmc.org/resources/combatlog.33154/";
		    	}
	    	}
	    	else {
		    	return "null";
	    	}
	    }
		catch (Exception e) {
			return ChatColor.RED + "Couldn't connect to spigotmc.org to check for updates.";
	    }    
	}
}
