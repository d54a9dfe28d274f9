// Stand-in for the Bukkit API: reaches the one server that runs.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	private static Server server;

	static void setServer(Server server){
		Bukkit.server = server;
	}

	public static Server getServer(){
		return server;
	}

	public static PluginManager getPluginManager(){
		return server;
	}

	public static BukkitScheduler getScheduler(){
		return server;
	}

	public static ScoreboardManager getScoreboardManager(){
		return server;
	}

	public static Collection<Player> getOnlinePlayers(){
		return server.getOnlinePlayers();
	}

	public static World getWorld(String name){
		return server.getWorld(name);
	}

	/**
	 * The owner is dropped here; a Bukkit inventory keeps it as its holder.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title){
		return new Inventory(size, title);
	}
}
