/*
 * Runs a parkour minigame on a Bukkit server: staff turn typed signs into start, checkpoint and
 * finish signs, players right-click them to set a return point or earn points, and touching liquid
 * sends them back to that return point. Points, minutes online, a chat prefix and the return point
 * live in four UUID-keyed maps. These are filled from the plugin config on enable and join, and
 * written back by the once-a-second timer and onDisable under keys such as <uuid>.Points and
 * <uuid>.Location.x. Points buy chat prefixes in a nine-slot shop inventory, and a per-player
 * sidebar scoreboard shows the current values. Damage to players is cancelled throughout.
 */
package me.Selnefen.P;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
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
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class Main extends JavaPlugin implements Listener{
	
	/**
	 * Single shop inventory built once in onEnable; each /shop call opens this same instance, and
	 * onClick recognises it by its title.
	 */
	private Inventory inv;
	/**
	 * Each player's return point; sign clicks and resets set it, checkpointReturn reads it, and
	 * saveLocation copies it into the config.
	 */
	private HashMap<UUID, Location> location = new HashMap<UUID, Location>();
	/**
	 * Minutes online, raised by one for each online player every 60 timer runs.
	 */
	private HashMap<UUID, Integer> minutes = new HashMap<UUID, Integer>();
	/**
	 * Spendable points; finish signs add 1, 2 or 3 and shop purchases subtract the price.
	 */
	private HashMap<UUID, Integer> points = new HashMap<UUID, Integer>();
	/**
	 * Bare prefix text without brackets; onPlayerChat adds the brackets and colours.
	 */
	private HashMap<UUID, String> prefix = new HashMap<UUID, String>();
	
	/**
	 * Registers the listeners, starts the timer, writes the bundled default config if none exists,
	 * and builds the shop. It then loads stats for players already online, because onJoin does not
	 * fire for them when the plugin is enabled with players present.
	 */
	public void onEnable(){
		Bukkit.getPluginManager().registerEvents(this, this);
		theTask();
		saveDefaultConfig();
		
		//create shop inventory
		inv = Bukkit.createInventory(null, 9, ChatColor.GREEN + "ParkourShop");

		//make all items
		//prefixes
		inv.setItem(0, make(Material.ENCHANTED_BOOK, 1, 0, ChatColor.GREEN + "Prefix: [ROOKIE]",
				Arrays.asList(
						ChatColor.GOLD + "------------------",
						ChatColor.GOLD + "Price: 10"
						)));
		// Items sit in the even slots 0 to 8. The price in the lore is only displayed; the amount
		// actually charged is the one in onClick.
		inv.setItem(2, make(Material.ENCHANTED_BOOK, 1, 0, ChatColor.GREEN + "Prefix: [RECRUIT]",
				Arrays.asList(
						ChatColor.GOLD + "------------------",
						ChatColor.GOLD + "Price: 30"
						)));
		inv.setItem(4, make(Material.ENCHANTED_BOOK, 1, 0, ChatColor.GREEN + "Prefix: [CASUAL]",
				Arrays.asList(
						ChatColor.GOLD + "------------------",
						ChatColor.GOLD + "Price: 50"
						)));
		inv.setItem(6, make(Material.ENCHANTED_BOOK, 1, 0, ChatColor.GREEN + "Prefix: [REGULAR]",
				Arrays.asList(
						ChatColor.GOLD + "------------------",
						ChatColor.GOLD + "Price: 70"
						)));
		inv.setItem(8, make(Material.ENCHANTED_BOOK, 1, 0, ChatColor.GREEN + "Prefix: [VETERAN]",
				Arrays.asList(
						ChatColor.GOLD + "------------------",
						ChatColor.GOLD + "Price: 100"
						)));
		
		//load the stats of players already online into the hashmaps
		for(Player p : Bukkit.getOnlinePlayers()){
			
			//points
			points.put(p.getUniqueId(), getConfig().getInt(p.getUniqueId() + ".Points"));
			//minutes
			minutes.put(p.getUniqueId(), getConfig().getInt(p.getUniqueId() + ".Minutes Online"));
			//prefix
			prefix.put(p.getUniqueId(), getConfig().getString(p.getUniqueId() + ".Prefix"));
			
			// Fills the location map from the saved Location keys, so checkpointReturn has an
			// entry for this player.
			loadLocation(p);
			
			saveConfig();
			
			// Shows the sidebar at once instead of waiting for the first timer run.
			scoreboard(p);
			
		}
	}
	
	/**
	 * Sends the player to 0, 100, 0 with yaw and pitch 0. The world comes from the player's saved
	 * Location.world key, or is their current world if that key names no loaded world. It reads
	 * the config, not the location map, so the world reflects the last save.
	 */
	public void teleportToResetLocation(Player p){
		UUID o = p.getUniqueId();
		FileConfiguration pFile = getConfig();
		World w = Bukkit.getWorld(pFile.getString(o + ".Location" + ".world"));
		if(w == null){
			w = p.getWorld();
		}
		int x = 0;
		int y = 100;
		int z = 0;
		int yaw = 0;
		int pitch = 0;
		Location loc = new Location(w, x, y, z, yaw, pitch);
		p.teleport(loc);
	}
	
	/**
	 * Loads the saved checkpoint into location. Missing coordinates read as 0, because getDouble
	 * returns 0 for absent keys, and a missing world is the one the player stands in.
	 */
	public void loadLocation(Player p){
		UUID o = p.getUniqueId();
		FileConfiguration pFile = getConfig();
		World w = Bukkit.getWorld(pFile.getString(o + ".Location" + ".world"));
		if(w == null){
			w = p.getWorld();
		}
		double x = pFile.getDouble(o + ".Location" + ".x");
		double y = pFile.getDouble(o + ".Location" + ".y");
		double z = pFile.getDouble(o + ".Location" + ".z");
		float yaw = (float) pFile.getDouble(o + ".Location" + ".yaw");
		float pitch = (float) pFile.getDouble(o + ".Location" + ".pitch");
		Location loc = new Location(w, x, y, z, yaw, pitch);
		location.put(o, loc);
	}
	
	/**
	 * Targets the same point as teleportToResetLocation, but only stores it as the return point
	 * and does not move the player; the finish handlers call both.
	 */
	public void resetLocation(Player p){
		UUID o = p.getUniqueId();
		FileConfiguration pFile = getConfig();
		World w = Bukkit.getWorld(pFile.getString(o + ".Location" + ".world"));
		if(w == null){
			w = p.getWorld();
		}
		int x = 0;
		int y = 100;
		int z = 0;
		int yaw = 0;
		int pitch = 0;
		Location loc = new Location(w, x, y, z, yaw, pitch);
		location.put(o, loc);
	}
	
	/**
	 * Copies the return point of each online player into the Location subkeys of the in-memory
	 * config; nothing reaches disk until saveConfig runs.
	 */
	public void saveLocation(UUID uuid){
		for(Player p : Bukkit.getOnlinePlayers()){
			UUID o = p.getUniqueId();
			Location loc = location.get(o);
			getConfig().set(o + ".Location" + ".world", loc.getWorld().getName());
			getConfig().set(o + ".Location" + ".x", loc.getX());
			getConfig().set(o + ".Location" + ".y", loc.getY());
			getConfig().set(o + ".Location" + ".z", loc.getZ());
			getConfig().set(o + ".Location" + ".yaw", loc.getYaw());
			getConfig().set(o + ".Location" + ".pitch", loc.getPitch());
		}
	}
	
	/**
	 * Writes all three stat maps and the return points into the config and saves once, keeping
	 * changes made since the last timer save.
	 */
	public void onDisable(){
		
		//store all points
		for(Map.Entry<UUID, Integer> pointssave : points.entrySet()){
			getConfig().set(pointssave.getKey() + ".Points", pointssave.getValue());
		}
		//store all minutes
		for(Map.Entry<UUID, Integer> minutessave : minutes.entrySet()){
			getConfig().set(minutessave.getKey() + ".Minutes Online", minutessave.getValue());
		}
		//store all prefixes
		for(Map.Entry<UUID, String> prefixsave : prefix.entrySet()){
			getConfig().set(prefixsave.getKey() + ".Prefix", prefixsave.getValue());
		}
		for(Player p : Bukkit.getOnlinePlayers()){
			saveLocation(p.getUniqueId());
		}
		//save config
		saveConfig();
	}
	
	/**
	 * A player counts as new to the plugin when the config has no section named by their UUID;
	 * such a player starts with 10 points, 1 minute and prefix NOOB. The welcome branch below uses
	 * the server's own hasPlayedBefore, which is a separate test.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		
		//uuid
		UUID uuid = e.getPlayer().getUniqueId();
		//first check if they are in the config, if so give them config stats
		if(!getConfig().contains(uuid.toString())){
			//set points to 10
			points.put(uuid, 10);
			//set minutes to first minute
			minutes.put(uuid, 1);
			prefix.put(uuid, "NOOB");
		}else{
			//points
			points.put(uuid, getConfig().getInt(e.getPlayer().getUniqueId() + ".Points"));
			//minutes
			minutes.put(uuid, getConfig().getInt(e.getPlayer().getUniqueId() + ".Minutes Online"));
			//prefix
			prefix.put(uuid, getConfig().getString(e.getPlayer().getUniqueId() + ".Prefix"));
		}
		// Runs in both branches; for a UUID with no saved Location keys, the loaded point is 0, 0,
		// 0 in the player's current world.
		loadLocation(e.getPlayer());
		saveConfig();
		
		//welcome message
		if(!e.getPlayer().hasPlayedBefore()){
			// A first-time player's return point becomes 0, 100, 0, replacing what loadLocation
			// stored just before.
			resetLocation(e.getPlayer());
			e.getPlayer().sendMessage(ChatColor.GREEN + "Because this is your first time on this server we give you 10 points to start with!");
		}else if (e.getPlayer().hasPlayedBefore()){
			// Only returning players get this custom join broadcast; first-timers keep the
			// server's default join line and also get the private message above.
			e.setJoinMessage(ChatColor.GOLD + "[" + ChatColor.WHITE + "Parkour" + ChatColor.GOLD + "] " + ChatColor.GREEN + e.getPlayer().getName() + " joined for some parkour!");
		}
		
	}
	
	/**
	 * Rebuilds the format for every message. %2$s is where the server inserts the message text,
	 * while the name and prefix are joined in directly.
	 */
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e){
		//the message goes in as a format argument so a '%' in it can't break the format
		e.setFormat(ChatColor.WHITE + "[" + ChatColor.GREEN + prefix.get(e.getPlayer().getUniqueId()) + ChatColor.WHITE + "] " +
				ChatColor.GRAY + e.getPlayer().getName() + ChatColor.WHITE + " " + '\u226B' + " " + ChatColor.GRAY + "%2$s");
	}
	
	//timers
	public void theTask(){
		// A sync repeating task, run on the main server thread every 20 ticks (one second at the
		// normal tick rate), with no initial delay.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

			
			// Counts runs since the last minute; it only advances while someone is online, so time
			// on an empty server is not counted.
			int t = 1;
			
		    public void run() {
		        
		    	if(Bukkit.getOnlinePlayers().size() >= 1){
		    		// Every 60th run, once a minute, each online player gets a minute.
		    		boolean minute = !(t <= 59);
		    		// With t at 59 the test is false and t becomes 60; the next run sees 60, sets
		    		// minute and resets t to 1, so minutes change on runs 60, 120 and so on.
		    		t = minute ? 1 : t + 1;
		    		// For each online player, the sidebar is redrawn and the entire config is
		    		// rewritten and saved. With three players online, this means three saves per
		    		// run.
		    		for(Player p : Bukkit.getOnlinePlayers()){
		    			scoreboard(p);
		    			saveLocation(p.getUniqueId());
		    			//store all points
						for(Map.Entry<UUID, Integer> entry : points.entrySet()){
							getConfig().set(entry.getKey() + ".Points", entry.getValue());
						}
						//store all minutes
						for(Map.Entry<UUID, Integer> minutessave : minutes.entrySet()){
							getConfig().set(minutessave.getKey() + ".Minutes Online", minutessave.getValue());
						}
						//store all prefixes
						for(Map.Entry<UUID, String> prefixsave : prefix.entrySet()){
							getConfig().set(prefixsave.getKey() + ".Prefix", prefixsave.getValue());
						}
						//save config
						saveConfig();
						
						if(minute){
		    				// The new minute count is read from the config, not from minutes. The
		    				// save just above has copied the map into the config, so the two match
		    				// at this point.
		    				minutes.put(p.getUniqueId(), getConfig().getInt(p.getUniqueId() + ".Minutes Online") + 1);
		    				// Ops get this message once a minute, showing that the timer is still
		    				// running.
		    				if(p.isOp()){
		    					p.sendMessage(ChatColor.GREEN + "Scoreboard still working!");
		    				}
		    			}
		    		}
		    	}
		    	
		    	if(Bukkit.getOnlinePlayers().size() == 0){
		    		return;
		    	}
		    }
		}, 0L, 20L);
	}
	
	//return to the checkpoint when in liquid
	@EventHandler
	public void checkpointReturn(PlayerMoveEvent e){
		// Fires on each move event and tests the block at the player's feet; water or lava sends
		// them to their stored return point.
		Player p = e.getPlayer();
		if(p.getLocation().getBlock().isLiquid()){
			Location loc = location.get(p.getUniqueId());
			// Redraws the sidebar of every online player, not only the returning one.
			for(Player o : Bukkit.getOnlinePlayers()){
				scoreboard(o);
			}
			p.teleport(loc);
			p.sendMessage(ChatColor.RED + "Returning to checkpoint!");
			return;
		}
	}
	
	
	//checkpoint picker
	@EventHandler
	public void onInteract(PlayerInteractEvent e){
		// Any sign whose first line is the green [Parkour] sets the return point to where the
		// player stands, not to the sign's position. The Easy, Medium, Hard and Checkpoint
		// creation handlers all write that first line.
		Player p = e.getPlayer();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(e.getClickedBlock().getState() instanceof Sign){
				Sign s = (Sign) e.getClickedBlock().getState();
				if(s.getLine(0).equalsIgnoreCase(ChatColor.GREEN + "[Parkour]")){
					Location loc = p.getLocation();
					location.put(p.getUniqueId(), loc);
					p.sendMessage(ChatColor.GREEN + "Checkpoint set!");
				}
			}
		}
	}
	
	/**
	 * Finish signs are told apart only by their second line; the [Finish] first line is not
	 * checked. A match adds 1 point, then stores and applies the 0, 100, 0 reset, so the next
	 * liquid touch also returns there.
	 */
	@EventHandler
	public void onInteractEasy(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(e.getClickedBlock().getState() instanceof Sign){
				Sign s = (Sign) e.getClickedBlock().getState();
				if(s.getLine(1).equalsIgnoreCase(ChatColor.DARK_PURPLE + "Easy: Finish")){
					p.sendMessage(ChatColor.GREEN + "You ended an easy parkour!");
					Bukkit.getServer().broadcastMessage(ChatColor.GREEN + p.getName() + " ended an easy parkour!");
					//points
					points.put(p.getUniqueId(), points.get(p.getUniqueId()) + 1);
					resetLocation(p);
					teleportToResetLocation(p);
				}
			}
		}
	}
	/**
	 * Same flow as the easy finish handler, worth 2 points.
	 */
	@EventHandler
	public void onInteractMedium(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(e.getClickedBlock().getState() instanceof Sign){
				Sign s = (Sign) e.getClickedBlock().getState();
				if(s.getLine(1).equalsIgnoreCase(ChatColor.DARK_PURPLE + "Medium: Finish")){
					p.sendMessage(ChatColor.GREEN + "You ended an medium parkour!");
					Bukkit.getServer().broadcastMessage(ChatColor.GREEN + p.getName() + " ended an medium parkour!");
					points.put(p.getUniqueId(), points.get(p.getUniqueId()) + 2);
					resetLocation(p);
					teleportToResetLocation(p);
				}
			}
		}
	}
	/**
	 * Same flow as the easy finish handler, worth 3 points.
	 */
	@EventHandler
	public void onInteractHard(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(e.getClickedBlock().getState() instanceof Sign){
				Sign s = (Sign) e.getClickedBlock().getState();
				if(s.getLine(1).equalsIgnoreCase(ChatColor.DARK_PURPLE + "Hard: Finish")){
					p.sendMessage(ChatColor.GREEN + "You ended an hard parkour!");
					Bukkit.getServer().broadcastMessage(ChatColor.GREEN + p.getName() + " ended an hard parkour!");
					points.put(p.getUniqueId(), points.get(p.getUniqueId()) + 3);
					resetLocation(p);
					teleportToResetLocation(p);
				}
			}
		}
	}
	
	//easy
	@EventHandler
	public void onSignCreateEasy(SignChangeEvent e){
		Player p = e.getPlayer();
		// The typed first line is matched ignoring case, so [easy] also works. Without
		// parkour.sign.create the sign block is replaced with air and the text is left alone.
		if(e.getLine(0).equalsIgnoreCase("[Easy]")){
			if(!(p.hasPermission("parkour.sign.create"))){
				p.sendMessage(ChatColor.RED + "No permission!");
				e.getBlock().setType(Material.AIR);
				return;
			}
			// Changing the event's lines sets what the sign ends up showing; onInteract compares
			// against this green [Parkour] text ignoring case.
			e.setLine(0, ChatColor.GREEN + "[Parkour]");
			e.setLine(1, ChatColor.DARK_PURPLE + "Type: Easy");
			Sign s = (Sign) e.getBlock().getState();
			// update(true) forces the block state to be written back even if the block type no
			// longer matches.
			s.update(true);
		}
	}
	//medium
	@EventHandler
	public void onSignCreateMedium(SignChangeEvent e){
		Player p = e.getPlayer();
		// Same as the easy creation handler, triggered by a typed [Medium].
		if(e.getLine(0).equalsIgnoreCase("[Medium]")){
			if(!(p.hasPermission("parkour.sign.create"))){
				p.sendMessage(ChatColor.RED + "No permission!");
				e.getBlock().setType(Material.AIR);
				return;
			}
			e.setLine(0, ChatColor.GREEN + "[Parkour]");
			e.setLine(1, ChatColor.DARK_PURPLE + "Type: Medium");
			Sign s = (Sign) e.getBlock().getState();
			s.update(true);
		}
	}
	//hard
	@EventHandler
	public void onSignCreateHard(SignChangeEvent e){
		Player p = e.getPlayer();
		// Same as the easy creation handler, triggered by a typed [Hard].
		if(e.getLine(0).equalsIgnoreCase("[Hard]")){
			if(!(p.hasPermission("parkour.sign.create"))){
				p.sendMessage(ChatColor.RED + "No permission!");
				e.getBlock().setType(Material.AIR);
				return;
			}
			e.setLine(0, ChatColor.GREEN + "[Parkour]");
			e.setLine(1, ChatColor.DARK_PURPLE + "Type: Hard");
			Sign s = (Sign) e.getBlock().getState();
			s.update(true);
		}
	}
	//checkpoint
	@EventHandler
	public void onSignCreateCheckpoint(SignChangeEvent e){
		Player p = e.getPlayer();
		// Writes the same [Parkour] first line as the course start signs, so onInteract treats it
		// as a place to set the return point.
		if(e.getLine(0).equalsIgnoreCase("[Checkpoint]")){
			if(!(p.hasPermission("parkour.sign.create"))){
				p.sendMessage(ChatColor.RED + "No permission!");
				e.getBlock().setType(Material.AIR);
				return;
			}
			e.setLine(0, ChatColor.GREEN + "[Parkour]");
			e.setLine(1, ChatColor.DARK_PURPLE + "Checkpoint!");
			Sign s = (Sign) e.getBlock().getState();
			s.update(true);
		}
	}
	
	//end easy
	@EventHandler
	public void onSignEndEasy(SignChangeEvent e){
		Player p = e.getPlayer();
		// Writes the second line that onInteractEasy compares against; the two strings must stay
		// identical apart from case.
		if(e.getLine(0).equalsIgnoreCase("[Easy End]")){
			if(!(p.hasPermission("parkour.sign.create"))){
				p.sendMessage(ChatColor.RED + "No permission!");
				e.getBlock().setType(Material.AIR);
				return;
			}
			e.setLine(0, ChatColor.GREEN + "[Finish]");
			e.setLine(1, ChatColor.DARK_PURPLE + "Easy: Finish");
			Sign s = (Sign) e.getBlock().getState();
			s.update(true);
		}
	}
	//end medium
	@EventHandler
	public void onSignEndMedium(SignChangeEvent e){
		Player p = e.getPlayer();
		// Writes the second line that onInteractMedium compares against.
		if(e.getLine(0).equalsIgnoreCase("[Medium End]")){
			if(!(p.hasPermission("parkour.sign.create"))){
				p.sendMessage(ChatColor.RED + "No permission!");
				e.getBlock().setType(Material.AIR);
				return;
			}
			e.setLine(0, ChatColor.GREEN + "[Finish]");
			e.setLine(1, ChatColor.DARK_PURPLE + "Medium: Finish");
			Sign s = (Sign) e.getBlock().getState();
			s.update(true);
		}
	}
	//end hard
	@EventHandler
	public void onSignEndHard(SignChangeEvent e){
		Player p = e.getPlayer();
		// Writes the second line that onInteractHard compares against.
		if(e.getLine(0).equalsIgnoreCase("[Hard End]")){
			if(!(p.hasPermission("parkour.sign.create"))){
				p.sendMessage(ChatColor.RED + "No permission!");
				e.getBlock().setType(Material.AIR);
				return;
			}
			e.setLine(0, ChatColor.GREEN + "[Finish]");
			e.setLine(1, ChatColor.DARK_PURPLE + "Hard: Finish");
			Sign s = (Sign) e.getBlock().getState();
			s.update(true);
		}
	}
	
	//cancel damage
	@EventHandler
	public void onPlayerDamageEvent(EntityDamageEvent e){
		// Cancels every kind of damage to players, so falls and drowning cannot end a run; liquid
		// is handled by checkpointReturn instead.
		if(e.getEntity() instanceof Player){
			e.setCancelled(true);
		}
	}
	
	//shop item
	private ItemStack make(Material material, int amount, int damage, String displayName, List<String> lore){
		// damage is passed to ItemStack as the durability or data value.
		ItemStack item = new ItemStack(material, amount, (short)damage);
		// Bukkit's getItemMeta returns a copy, so the meta has to be set back on the item for the
		// name and lore to appear.
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(displayName);
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}
	
	//if player does that command
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// Non-player senders get false, which makes Bukkit show the command's usage text.
		if(!(sender instanceof Player)){
			return false;
		}
		Player p = (Player) sender;
		if(cmd.getName().equalsIgnoreCase("shop")){
			//open shop inventory
			p.openInventory(inv);
			p.sendMessage(ChatColor.DARK_PURPLE + "Shop opened!");
			saveConfig();
		}
		// Any command handled here other than shop also returns true, doing nothing.
		return true;
	}
	
	/**
	 * True when the stored points reach the price; with 10 points and price 10 it returns true,
	 * and the purchase leaves 0.
	 */
	public boolean hasEnough(Player p, int price){
		if(points.get(p.getUniqueId()) >= price){
			return true;
		}
		return false;
	}
	
	//shop inv click
	@EventHandler
	public void onClick(InventoryClickEvent e){
		// The shop is recognised by its title alone, so any inventory with the same green title is
		// treated as the shop. Every click in it is cancelled, so items never move.
		ItemStack item = e.getCurrentItem();
		//shop inv
		if(e.getInventory().getName().equals(ChatColor.GREEN + "ParkourShop")){
			e.setCancelled(true);
			// Clicks on empty slots or on items without a display name do nothing beyond the
			// cancel.
			if(item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()){
				//rookie
				if(item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Prefix: [ROOKIE]")){
					Player p = (Player) e.getWhoClicked();
					// The charged price is this argument together with the matching subtraction
					// below; both must change together, and neither is read from the lore.
					if(hasEnough(p, 10)){
						points.put(p.getUniqueId(), points.get(p.getUniqueId()) - 10);
						// A purchase replaces the current prefix outright, so buying the one
						// already held spends the points again.
						prefix.put(p.getUniqueId(), "ROOKIE");
						p.sendMessage(ChatColor.GREEN + "Successfully bought [ROOKIE] prefix!");
						Bukkit.getServer().broadcastMessage(ChatColor.GREEN + p.getName() + " bought the [ROOKIE] rank!");
						p.closeInventory();
					}else{
						p.sendMessage(ChatColor.RED + "Not enough points!");
					}
				}
				//recruit
				if(item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Prefix: [RECRUIT]")){
					Player p = (Player) e.getWhoClicked();
					if(hasEnough(p, 30)){
						points.put(p.getUniqueId(), points.get(p.getUniqueId()) - 30);
						prefix.put(p.getUniqueId(), "RECRUIT");
						p.sendMessage(ChatColor.GREEN + "Successfully bought [RECRUIT] prefix!");
						Bukkit.getServer().broadcastMessage(ChatColor.GREEN + p.getName() + " bought the [RECRUIT] rank!");
						p.closeInventory();
					}else{
						p.sendMessage(ChatColor.RED + "Not enough points!");
					}
				}
				//casual
				if(item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Prefix: [CASUAL]")){
					Player p = (Player) e.getWhoClicked();
					if(hasEnough(p, 50)){
						points.put(p.getUniqueId(), points.get(p.getUniqueId()) - 50);
						prefix.put(p.getUniqueId(), "CASUAL");
						p.sendMessage(ChatColor.GREEN + "Successfully bought [CASUAL] prefix!");
						Bukkit.getServer().broadcastMessage(ChatColor.GREEN + p.getName() + " bought the [CASUAL] rank!");
						p.closeInventory();
					}else{
						p.sendMessage(ChatColor.RED + "Not enough points!");
					}
				}
				//regular
				if(item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Prefix: [REGULAR]")){
					Player p = (Player) e.getWhoClicked();
					if(hasEnough(p, 70)){
						points.put(p.getUniqueId(), points.get(p.getUniqueId()) - 70);
						prefix.put(p.getUniqueId(), "REGULAR");
						p.sendMessage(ChatColor.GREEN + "Successfully bought [REGULAR] prefix!");
						Bukkit.getServer().broadcastMessage(ChatColor.GREEN + p.getName() + " bought the [REGULAR] rank!");
						p.closeInventory();
					}else{
						p.sendMessage(ChatColor.RED + "Not enough points!");
					}
				}
				//veteran
				if(item.getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Prefix: [VETERAN]")){
					Player p = (Player) e.getWhoClicked();
					if(hasEnough(p, 100)){
						points.put(p.getUniqueId(), points.get(p.getUniqueId()) - 100);
						prefix.put(p.getUniqueId(), "VETERAN");
						p.sendMessage(ChatColor.GREEN + "Successfully bought [VETERAN] prefix!");
						Bukkit.getServer().broadcastMessage(ChatColor.GREEN + p.getName() + " bought the [VETERAN] rank!");
						p.closeInventory();
					}else{
						p.sendMessage(ChatColor.RED + "Not enough points!");
					}
				}
			}
		}
	}
	
	//sidebar stats
	public void scoreboard(Player p){
		//scoreboard
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
    	// Builds a fresh scoreboard on every call and replaces the player's current one, so the
    	// shown values are those in the maps at that moment.
    	Objective objective = board.registerNewObjective("Test", "Test2");
    	objective.setDisplayName("" + ChatColor.AQUA + ChatColor.BOLD + "ParkourStats" + ChatColor.GREEN + ChatColor.STRIKETHROUGH + "«--<<");
    	objective.setDisplaySlot(DisplaySlot.SIDEBAR);
    	Score score = objective.getScore("Points:");
    	score.setScore(points.get(p.getUniqueId()));
    	Score score2 = objective.getScore("Minutes Online:");
    	score2.setScore(minutes.get(p.getUniqueId()));
    	Score score3 = objective.getScore("Online:");
    	// The Online line shows the same server-wide player count on every player's board.
    	score3.setScore(Bukkit.getOnlinePlayers().size());
    	p.setScoreboard(board);
	}

}
