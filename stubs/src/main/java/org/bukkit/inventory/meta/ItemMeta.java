// Stand-in for Bukkit's ItemMeta: display name, lore and persistent data, equal when all three are.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * A concrete class here, where Bukkit's ItemMeta is an interface made by the item factory.
 */
public class ItemMeta implements Cloneable
{
    private String displayName;
    private List<String> lore;
    private PersistentDataContainer container = new PersistentDataContainer();

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public List<String> getLore()
    {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore)
    {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public String getLocalizedName()
    {
        return "";
    }

    public PersistentDataContainer getPersistentDataContainer()
    {
        return container;
    }

    @Override
    public ItemMeta clone()
    {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.container = container.copy();
        return copy;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) other).displayName)
                && Objects.equals(lore, ((ItemMeta) other).lore) && container.equals(((ItemMeta) other).container);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(displayName, lore, container);
    }
}
