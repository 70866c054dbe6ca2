// Stand-in for Bukkit's Player: the stand-in server's one player, its inventory, open inventory, operator flag and the messages it got.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/**
 * Messages are recorded and printed; the open view is a plain Inventory, where Bukkit returns an
 * InventoryView.
 */
public class Player implements OfflinePlayer, CommandSender
{
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;
    /**
     * Starts as operator, unlike a Bukkit player.
     */
    private boolean op = true;

    public Player(String name)
    {
        this.name = name;
        closeInventory();
    }

    public UUID getUniqueId()
    {
        return uniqueId;
    }

    public String getName()
    {
        return name;
    }

    public PlayerInventory getInventory()
    {
        return inventory;
    }

    public Inventory getOpenInventory()
    {
        return openInventory;
    }

    public void openInventory(Inventory inventory)
    {
        openInventory = inventory;
    }

    /** Leaves the player in the own crafting view. */
    public void closeInventory()
    {
        openInventory = new Inventory(InventoryType.CRAFTING, 5, "Crafting");
    }

    @Override
    public void sendMessage(String message)
    {
        messages.add(message);
        Bukkit.getServer().print("[to " + name + "] " + message);
    }

    /** The plug-in's permissions default to op. */
    public boolean hasPermission(String permission)
    {
        // Any permission is answered by op alone.
        return op;
    }

    public boolean isOp()
    {
        return op;
    }

    public void setOp(boolean op)
    {
        this.op = op;
    }

    @Override
    public boolean isOnline()
    {
        return true;
    }
}
