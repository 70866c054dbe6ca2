// Stand-in for Vault's Economy service: the three members the plug-in calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy
{
    double getBalance(OfflinePlayer player);

    /** False, and nothing taken, when the balance is too low. */
    boolean withdrawPlayer(OfflinePlayer player, double amount);

    boolean depositPlayer(OfflinePlayer player, double amount);
}
