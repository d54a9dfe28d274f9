// Stand-in for the Bukkit API: a board with one objective.
package org.bukkit.scoreboard;

public class Scoreboard {
	private Objective objective;

	public Objective registerNewObjective(String name, String criteria){
		objective = new Objective();
		return objective;
	}

	public Objective getObjective(DisplaySlot slot){
		return objective != null && objective.getDisplaySlot() == slot ? objective : null;
	}
}
