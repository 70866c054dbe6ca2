// Stand-in for Bukkit's inventory events: the player, the open (top) inventory when the event happens, and the cancel flag.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryEvent
{
    private final Player player;
    private final Inventory inventory;
    private boolean cancelled;

    public InventoryEvent(Player player)
    {
        this.player = player;
        this.inventory = player.getOpenInventory();
    }

    public Player getWhoClicked()
    {
        return player;
    }

    public Inventory getInventory()
    {
        return inventory;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }
}
