package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in for the game server that hosts Bukkit plug-ins. It loads every plug-in named on its command line (a jar, or
 * a folder holding plugin.yml), enables each, then reads one action a console line until "stop" or the end of input:
 * join, fly, effect, hit, shoot, type, /COMMAND, die, quit, kick, wait (see the README). What is printed has "&"
 * standing for the colour sign.
 * Usage: java -jar stubs/target/bukkit-standin.jar PLUGIN...
 */
public class StandinServer {
	public static void main(String[] args) throws Exception {
		run(args, new InputStreamReader(System.in), new FileOutputStream(FileDescriptor.out));
	}

	public static Server run(String[] plugins, Reader input, OutputStream output) throws Exception {
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(output, true) {
			public void print(String s) {
				super.print(s.replace(ChatColor.COLOR_CHAR, '&'));
			}
		});
		try {
			Server server = new Server();
			Bukkit.setServer(server);
			ArrayList<JavaPlugin> loaded = new ArrayList<JavaPlugin>();
			for (String plugin : plugins) {
				loaded.add(JavaPlugin.load(new java.io.File(plugin)));
			}
			for (JavaPlugin plugin : loaded) {
				plugin.onEnable();
			}
			console(server, new BufferedReader(input));
			return server;
		} finally {
			System.setOut(stdout);
		}
	}

	private static void console(Server server, BufferedReader in) throws Exception {
		PluginManager pm = server.getPluginManager();
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			String[] w = line.trim().split(" +");
			Player player = w.length > 1 ? server.players.get(w[1]) : null;
			switch (w[0]) {
			case "join":
				player = new Player(w[1], Arrays.asList(w).subList(2, w.length));
				server.players.put(w[1], player);
				pm.callEvent(new PlayerJoinEvent(player));
				break;
			case "fly":
				player.allowFlight = true;
				player.flying = true;
				break;
			case "effect":
				player.effects.add(new PotionEffect(new PotionEffectType(w[2])));
				break;
			case "hit":
				pm.callEvent(new EntityDamageByEntityEvent(player, server.players.get(w[2])));
				break;
			case "shoot":
				pm.callEvent(new EntityDamageByEntityEvent(new Projectile(EntityType.valueOf(w[3]), player), server.players.get(w[2])));
				break;
			case "type":
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line.substring(line.indexOf('/')).trim());
				pm.callEvent(event);
				if (!event.isCancelled()) {
					dispatch(server, player, event.getMessage());
				}
				break;
			case "die":
				player.killer = w.length > 2 ? server.players.get(w[2]) : null;
				pm.callEvent(new PlayerDeathEvent(player));
				break;
			case "kick":
				pm.callEvent(new PlayerKickEvent(player));
				// A kicked player then quits, as on a real server.
			case "quit":
				pm.callEvent(new PlayerQuitEvent(player));
				server.players.remove(w[1]);
				break;
			case "wait":
				for (int i = 0; i < Integer.parseInt(w[1]) * 20; i++) {
					server.tick();
				}
				break;
			default:
				if (line.trim().startsWith("/")) {
					dispatch(server, new CommandSender("console", null), line.trim());
				}
				else if (!line.trim().isEmpty()) {
					System.out.println("Unknown console line: " + line);
				}
			}
		}
	}

	/**
	 * Runs "/COMMAND ARGS" as the plug-in command of that name, or else prints that the sender ran it.
	 */
	private static void dispatch(Server server, CommandSender sender, String message) {
		String[] parts = message.substring(1).split(" +");
		PluginCommand command = server.commands.get(parts[0]);
		if (command != null) {
			command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
		}
		else {
			System.out.println(sender.getName() + " ran " + message);
		}
	}
}
