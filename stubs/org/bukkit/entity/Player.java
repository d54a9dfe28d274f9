// Stand-in for the Bukkit API: a player on the stand-in server; what they are told is printed with their name.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements HumanEntity, CommandSender {
	private final Server server;
	private final String name;
	private final UUID uuid;
	private final boolean playedBefore;
	private Location location;
	private Inventory openInventory;
	private Scoreboard scoreboard;

	public Player(Server server, String name, UUID uuid, boolean playedBefore, Location location){
		this.server = server;
		this.name = name;
		this.uuid = uuid;
		this.playedBefore = playedBefore;
		this.location = location;
	}

	public UUID getUniqueId(){
		return uuid;
	}

	public String getName(){
		return name;
	}

	public Location getLocation(){
		return location;
	}

	public World getWorld(){
		return location.getWorld();
	}

	public boolean teleport(Location location){
		this.location = location;
		return true;
	}

	public void sendMessage(String message){
		server.print("to " + name + ": " + message);
	}

	public boolean isOp(){
		return server.isOp(name);
	}

	/**
	 * The permission name is ignored: ops have every permission and others none, where Bukkit
	 * checks the named one.
	 */
	public boolean hasPermission(String permission){
		return isOp();
	}

	public boolean hasPlayedBefore(){
		return playedBefore;
	}

	/**
	 * Null when nothing is open, where Bukkit returns a view.
	 */
	public Inventory getOpenInventory(){
		return openInventory;
	}

	public void openInventory(Inventory inventory){
		openInventory = inventory;
	}

	public void closeInventory(){
		openInventory = null;
	}

	public Scoreboard getScoreboard(){
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard){
		this.scoreboard = scoreboard;
	}
}
