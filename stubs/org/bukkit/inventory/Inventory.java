// Stand-in for the Bukkit API: a titled row of item slots.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] items;
	private final String name;

	public Inventory(int size, String name){
		items = new ItemStack[size];
		this.name = name;
	}

	public int getSize(){
		return items.length;
	}

	public ItemStack getItem(int index){
		return items[index];
	}

	public void setItem(int index, ItemStack item){
		items[index] = item;
	}

	public String getName(){
		return name;
	}
}
