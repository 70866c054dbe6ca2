// Stand-in for Bukkit's InventoryClickEvent: a click on a raw slot of the open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent
{
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(Player player, int rawSlot, ClickType click)
    {
        super(player);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public int getRawSlot()
    {
        return rawSlot;
    }

    public ClickType getClick()
    {
        return click;
    }

    /** The very item in the slot: raw slots past the top inventory are the player's, storage rows first, then the hotbar. */
    public ItemStack getCurrentItem()
    {
        int size = getInventory().getSize();
        return rawSlot < size ? getInventory().getItem(rawSlot) : getWhoClicked().getInventory().getItem((rawSlot - size + 9) % 36);
    }
}
