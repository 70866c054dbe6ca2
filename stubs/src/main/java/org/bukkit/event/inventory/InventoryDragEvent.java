// Stand-in for Bukkit's InventoryDragEvent: the player drags items across the open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

public class InventoryDragEvent extends InventoryEvent
{
    public InventoryDragEvent(Player player)
    {
        super(player);
    }
}
