// Stand-in for the Bukkit server: loads the plug-in of plugin.yml, passes it events, commands and ticks, and takes console commands, one a line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager, BukkitScheduler, ScoreboardManager {
	private final File folder;
	private final PrintStream out;
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Set<String> ops = new HashSet<String>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final CommandSender console = new CommandSender(){};
	private final Map<String, Object> description;
	private JavaPlugin plugin;
	private long tick;

	/** Starts the server in folder: reads plugin.yml, creates its main class and enables it. */
	public Server(File folder, PrintStream out){
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
		description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		enable();
	}

	public static void main(String[] args) throws IOException {
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do{
			line = in.readLine();
		}while(server.run(line == null ? "stop" : line));
	}

	/** Carries out one console command; false once the server has stopped. */
	public boolean run(String line){
		String[] a = line.trim().split(" +");
		try{
			switch(a[0]){
			case "":
				break;
			case "join":
				join(a[1]);
				break;
			case "op":
				ops.add(a[1]);
				break;
			case "chat":
				// Fired and printed on the calling thread, though Bukkit fires this event
				// asynchronously; the format gets the plain name, where Bukkit passes the display
				// name.
				AsyncPlayerChatEvent chat = call(new AsyncPlayerChatEvent(player(a[1]), line.trim().split(" +", 3)[2]));
				print(String.format(chat.getFormat(), a[1], chat.getMessage()));
				break;
			case "cmd":
				command(a[1].equals("console") ? console : player(a[1]), a[2], Arrays.copyOfRange(a, 3, a.length));
				break;
			case "block":
				block(a, 1).setType(Material.valueOf(a[4].toUpperCase()));
				break;
			case "sign":
				sign(player(a[1]), block(a, 2), line.trim().split(" +", 6)[5]);
				break;
			case "click":
				call(new PlayerInteractEvent(player(a[1]), Action.RIGHT_CLICK_BLOCK, block(a, 2)));
				break;
			case "move":
				player(a[1]).teleport(new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), 0, 0));
				call(new PlayerMoveEvent(player(a[1])));
				break;
			case "hurt":
				// No health is lost either way, unlike Bukkit, where an uncancelled damage event
				// hurts the entity.
				print(call(new EntityDamageEvent(player(a[1]))).isCancelled() ? "damage to " + a[1] + " cancelled" : a[1] + " takes damage");
				break;
			case "slot":
				slot(player(a[1]), Integer.parseInt(a[2]));
				break;
			case "tick":
				tick(a.length > 1 ? Long.parseLong(a[1]) : 1);
				break;
			case "look":
				look(player(a[1]));
				break;
			case "reload":
				disable();
				enable();
				break;
			case "stop":
				disable();
				return false;
			default:
				print("Unknown command");
			}
		}catch(IllegalArgumentException | IndexOutOfBoundsException | IOException e){
			print("Cannot do that: " + e.getMessage());
		}
		return true;
	}

	public void print(String line){
		out.println(line);
	}

	public void broadcastMessage(String message){
		print(message);
	}

	public boolean isOp(String name){
		return ops.contains(name);
	}

	public Collection<Player> getOnlinePlayers(){
		return players.values();
	}

	public World getWorld(String name){
		return world.getName().equals(name) ? world : null;
	}

	/**
	 * The plug-in argument is ignored and disable clears every listener, where Bukkit unregisters
	 * only that plug-in's.
	 */
	public void registerEvents(Listener listener, Plugin plugin){
		listeners.add(listener);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period){
		tasks.add(new Task(task, tick + Math.max(1, delay), period));
		return tasks.size();
	}

	public Scoreboard getNewScoreboard(){
		return new Scoreboard();
	}

	private void enable(){
		try{
			plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		}catch(ReflectiveOperationException e){
			throw new IllegalStateException(e);
		}
		plugin.setDataFolder(new File(folder, "plugins/" + description.get("name")));
		guard(plugin::onEnable);
	}

	private void disable(){
		guard(plugin::onDisable);
		listeners.clear();
		tasks.clear();
	}

	/** Runs a part of the plug-in; what it throws is printed, and the server goes on. */
	private void guard(Runnable part){
		try{
			part.run();
		}catch(RuntimeException e){
			e.printStackTrace(out);
		}
	}

	/** Passes the event to each @EventHandler method that takes it. */
	private <E> E call(E event){
		// Handlers run in the order reflection lists the public methods, with none of the event
		// priorities Bukkit sorts by.
		for(Listener listener : new ArrayList<Listener>(listeners)){
			for(Method method : listener.getClass().getMethods()){
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)){
					try{
						method.invoke(listener, event);
					}catch(InvocationTargetException e){
						e.getCause().printStackTrace(out);
					}catch(IllegalAccessException e){
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return event;
	}

	private Player player(String name){
		if(!players.containsKey(name)){
			throw new IllegalArgumentException(name + " is not online");
		}
		return players.get(name);
	}

	private Block block(String[] a, int from){
		return world.getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
	}

	private void join(String name) throws IOException {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		File played = new File(folder, "players.txt");
		boolean before = played.exists() && Files.readAllLines(played.toPath()).contains(uuid.toString());
		if(!before){
			Files.write(played.toPath(), Collections.singletonList(uuid.toString()), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		// Every join starts at 0.5 64 0.5 in the one world, where Bukkit brings a returning player
		// back to where they left.
		Player player = new Player(this, name, uuid, before, new Location(world, 0.5, 64, 0.5, 0, 0));
		players.put(name, player);
		String message = call(new PlayerJoinEvent(player, name + " joined the game")).getJoinMessage();
		if(message != null){
			print(message);
		}
	}

	private void command(final CommandSender sender, final String name, final String[] args){
		if(!((Map<?, ?>) description.get("commands")).containsKey(name)){
			print("Unknown command");
			return;
		}
		guard(() -> plugin.onCommand(sender, new Command(name), name, args));
	}

	private void sign(Player player, Block block, String text){
		block.setType(Material.SIGN);
		SignChangeEvent change = call(new SignChangeEvent(player, block, Arrays.copyOf((text + "|||").split("\\|", -1), 4)));
		if(block.getType() != Material.SIGN){
			print("no sign stands there");
			return;
		}
		Sign sign = (Sign) block.getState();
		for(int i = 0; i < 4; i++){
			sign.setLine(i, change.getLine(i));
		}
		sign.update(true);
		print("sign: " + String.join(" | ", sign.getLines()));
	}

	private void slot(Player player, int index){
		Inventory inventory = player.getOpenInventory();
		if(inventory == null){
			print(player.getName() + " has no inventory open");
			return;
		}
		// An uncancelled click moves no item here, unlike Bukkit; only the outcome is printed.
		InventoryClickEvent click = call(new InventoryClickEvent(player, inventory, inventory.getItem(index)));
		print(click.isCancelled() ? "click cancelled" : "click not cancelled");
	}

	private void tick(long count){
		for(long i = 0; i < count; i++){
			tick++;
			for(Task task : new ArrayList<Task>(tasks)){
				if(task.next == tick){
					task.next += task.period;
					guard(task.runnable);
				}
			}
		}
	}

	private void look(Player player){
		Location at = player.getLocation();
		print(player.getName() + " in " + (at.getWorld() == null ? null : at.getWorld().getName()) + " at " + at.getX() + " " + at.getY() + " " + at.getZ());
		Objective sidebar = player.getScoreboard() == null ? null : player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
		if(sidebar != null){
			print("sidebar " + sidebar.getDisplayName());
			for(Map.Entry<String, Score> entry : sidebar.getScores().entrySet()){
				print("  " + entry.getKey() + " " + entry.getValue().getScore());
			}
		}
		Inventory inventory = player.getOpenInventory();
		if(inventory != null){
			print("inventory " + inventory.getName());
			for(int i = 0; i < inventory.getSize(); i++){
				ItemStack item = inventory.getItem(i);
				if(item != null){
					print("  slot " + i + ": " + (item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() : item.getType()));
				}
			}
		}
	}

	private static class Task {
		private final Runnable runnable;
		private final long period;
		private long next;

		Task(Runnable runnable, long next, long period){
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}
}
