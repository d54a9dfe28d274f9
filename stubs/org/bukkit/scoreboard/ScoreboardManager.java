// Stand-in for the Bukkit API: makes scoreboards.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
	Scoreboard getNewScoreboard();
}
