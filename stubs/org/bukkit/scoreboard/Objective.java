// Stand-in for the Bukkit API: a titled list of entries and scores.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
	/**
	 * Starts empty here, while a Bukkit objective's display name starts as its name.
	 */
	private String displayName = "";
	private DisplaySlot slot;
	private final Map<String, Score> scores = new LinkedHashMap<String, Score>();

	public String getDisplayName(){
		return displayName;
	}

	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}

	public DisplaySlot getDisplaySlot(){
		return slot;
	}

	public void setDisplaySlot(DisplaySlot slot){
		this.slot = slot;
	}

	public Score getScore(String entry){
		if(!scores.containsKey(entry)){
			scores.put(entry, new Score());
		}
		return scores.get(entry);
	}

	public Map<String, Score> getScores(){
		return scores;
	}
}
