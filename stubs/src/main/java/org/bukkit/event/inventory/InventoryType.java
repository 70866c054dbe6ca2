// Stand-in for Bukkit's InventoryType: a chest, the player's own crafting view and the player's inventory.
package org.bukkit.event.inventory;

public enum InventoryType
{
    CHEST, CRAFTING, PLAYER
}
