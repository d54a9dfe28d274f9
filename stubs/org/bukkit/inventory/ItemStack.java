// Stand-in for the Bukkit API: a stack of items of one type, with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private ItemMeta meta;

	public ItemStack(Material type, int amount, short damage){
		this.type = type;
	}

	public Material getType(){
		return type;
	}

	public ItemMeta getItemMeta(){
		return meta == null ? new ItemMeta() : meta;
	}

	public void setItemMeta(ItemMeta meta){
		this.meta = meta;
	}

	public boolean hasItemMeta(){
		return meta != null;
	}
}
