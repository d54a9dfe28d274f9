// Stand-in for the Bukkit API: a block of a world, with the lines a sign on it shows.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private Material type = Material.AIR;
	String[] lines = {"", "", "", ""};

	public Material getType(){
		return type;
	}

	public void setType(Material type){
		this.type = type;
	}

	public boolean isLiquid(){
		return type == Material.WATER || type == Material.LAVA;
	}

	public BlockState getState(){
		return type == Material.SIGN ? new Sign(this) : new BlockState(this);
	}
}
