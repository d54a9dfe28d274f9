// Stand-in for the Bukkit API: chat colours and formats, each the section sign and one character.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), GOLD('6'), WHITE('f'), GRAY('7'), RED('c'), DARK_PURPLE('5'), AQUA('b'), BOLD('l'), STRIKETHROUGH('m');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	public String toString(){
		return "\u00A7" + code;
	}
}
