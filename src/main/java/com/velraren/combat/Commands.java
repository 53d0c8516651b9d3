/*
 * Handles the /combat command. With no arguments it prints a help listing. With one argument it
 * shows the plugin version or reloads the configuration, and each of these needs its own
 * permission. A reload takes effect at once because the plugin reads its options from the
 * configuration on every call.
 */
package com.velraren.combat;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Commands implements CommandExecutor {
	private Main plugin;
	
	public Commands(Main plugin){
		this.plugin = plugin;
	}
	
    /**
     * Any argument count other than zero or one, or an unknown single word, falls through with no
     * reply. Returning true in every case keeps the server from printing the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    	if (command.getName().equals("combat")) {
    		if (args.length == 0) {
    			sender.sendMessage(ChatColor.AQUA + "    CombatLogPlus by quillsmith");
    			sender.sendMessage(ChatColor.GRAY + "" + ChatColor.ITALIC + "A combat plugin with basic features.");
    			sender.sendMessage("");
        		sender.sendMessage(ChatColor.GREEN + "~ /combat version " + ChatColor.GRAY + "- Plugin version");
        		sender.sendMessage(ChatColor.GREEN + "~ /combat reload " + ChatColor.GRAY + "- Reload config.yml");
    		}
    		if (args.length == 1) {
    			if (args[0].equals("version")) {
    				if (sender.hasPermission("combat.version")) {
    					sender.sendMessage(ChatColor.AQUA + "        CombatLogPlus " + ChatColor.GREEN + plugin.getDescription().getVersion());
    					sender.sendMessage(ChatColor.GRAY + "" + ChatColor.ITALIC + "A combat plugin with basic features.");
    				}
    				else {
    					sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command.");
    				}
    			}
    			if (args[0].equals("reload")) {
					if (sender.hasPermission("combat.reload")) {
						plugin.reloadConfig();
						sender.sendMessage(ChatColor.GREEN + "Reloaded config.yml.");
					}
					else {
						sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command.");
					}
    			}
    		}
    	}
    	return true;
    }    
}
