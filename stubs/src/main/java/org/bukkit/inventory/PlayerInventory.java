// Stand-in for Bukkit's PlayerInventory: the 36 storage slots and the members the plug-in calls on them.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

/**
 * Only the 36 storage slots exist, so getSize gives 36 where Bukkit's player inventory also counts
 * armour and off-hand slots, 41 in all.
 */
public class PlayerInventory extends Inventory
{
    public PlayerInventory()
    {
        super(InventoryType.PLAYER, 36, "Inventory");
    }

    public ItemStack[] getStorageContents()
    {
        return items.clone();
    }

    public int firstEmpty()
    {
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] == null)
            {
                return i;
            }
        }
        return -1;
    }

    /** Fills similar stacks up to the stack size, then empty slots, with copies; gives back what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks)
    {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < stacks.length; n++)
        {
            // A null stack throws NullPointerException here, where Bukkit throws
            // IllegalArgumentException.
            int amount = stacks[n].getAmount();
            for (boolean emptySlots : new boolean[] {false, true})
            {
                for (int i = 0; i < items.length && amount > 0; i++)
                {
                    if (emptySlots ? items[i] == null : stacks[n].isSimilar(items[i]))
                    {
                        if (emptySlots)
                        {
                            items[i] = stacks[n].clone();
                            items[i].setAmount(0);
                        }
                        int added = Math.max(0, Math.min(amount, stacks[n].getMaxStackSize() - items[i].getAmount()));
                        items[i].setAmount(items[i].getAmount() + added);
                        amount -= added;
                    }
                }
            }
            putLeftover(leftover, n, stacks[n], amount);
        }
        return leftover;
    }

    /** Takes the amount of each stack from similar stacks; gives back what was missing. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks)
    {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < stacks.length; n++)
        {
            // Likewise a null stack gives NullPointerException, not Bukkit's
            // IllegalArgumentException.
            int amount = stacks[n].getAmount();
            for (int i = 0; i < items.length && amount > 0; i++)
            {
                if (items[i] != null && items[i].isSimilar(stacks[n]))
                {
                    int taken = Math.min(amount, items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() - taken);
                    amount -= taken;
                    if (items[i].getAmount() == 0)
                    {
                        items[i] = null;
                    }
                }
            }
            putLeftover(leftover, n, stacks[n], amount);
        }
        return leftover;
    }

    private static void putLeftover(HashMap<Integer, ItemStack> leftover, int index, ItemStack stack, int amount)
    {
        if (amount > 0)
        {
            leftover.put(index, stack.clone());
            leftover.get(index).setAmount(amount);
        }
    }

    public boolean containsAtLeast(ItemStack item, int amount)
    {
        for (ItemStack stack : items)
        {
            if (stack != null && stack.isSimilar(item))
            {
                amount -= stack.getAmount();
            }
        }
        return amount <= 0;
    }

    /** Removes every stack of the same item and amount. */
    public void remove(ItemStack item)
    {
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] != null && items[i].isSimilar(item) && items[i].getAmount() == item.getAmount())
            {
                items[i] = null;
            }
        }
    }
}
