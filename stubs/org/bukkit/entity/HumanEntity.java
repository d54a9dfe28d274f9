// Stand-in for the Bukkit API: a human, one who can click in an inventory.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
}
