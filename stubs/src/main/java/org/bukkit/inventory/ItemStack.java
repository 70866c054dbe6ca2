// Stand-in for Bukkit's ItemStack: a material, an amount and a meta that goes in and out as a copy.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable
{
    private final Material type;
    private int amount = 1;
    private ItemMeta meta;

    public ItemStack(Material type)
    {
        if (type == null)
        {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
    }

    public Material getType()
    {
        return type;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public int getMaxStackSize()
    {
        return type.getMaxStackSize();
    }

    /** A copy of the meta, or an empty one when the item has none. */
    public ItemMeta getItemMeta()
    {
        return meta == null ? new ItemMeta() : meta.clone();
    }

    /** Stores a copy; null clears the meta. */
    public void setItemMeta(ItemMeta meta)
    {
        this.meta = meta == null ? null : meta.clone();
    }

    public boolean isSimilar(ItemStack other)
    {
        return other != null && type == other.type && getItemMeta().equals(other.getItemMeta());
    }

    @Override
    public ItemStack clone()
    {
        ItemStack copy = new ItemStack(type);
        copy.amount = amount;
        copy.meta = meta;
        return copy;
    }
}
