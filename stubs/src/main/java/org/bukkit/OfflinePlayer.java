// Stand-in for Bukkit's OfflinePlayer: what the operators list and the economy take.
package org.bukkit;

public interface OfflinePlayer
{
    boolean isOnline();
}
