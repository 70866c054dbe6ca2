// Stand-in for Bukkit's static entry point: hands each call on to the running stand-in server.
package org.bukkit;

import java.util.Set;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public final class Bukkit
{
    private static Server server;

    public static Server getServer()
    {
        return server;
    }

    public static void setServer(Server server)
    {
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager()
    {
        return server.getPluginManager();
    }

    /** The owner is not kept: the plug-in always passes null. */
    public static Inventory createInventory(Object owner, int size, String title)
    {
        return new Inventory(InventoryType.CHEST, size, title);
    }

    public static int broadcastMessage(String message)
    {
        return server.broadcast(message);
    }

    public static Set<OfflinePlayer> getOperators()
    {
        return server.getOperators();
    }
}
