// Stand-in for Vault with an economy plug-in behind it: a plug-in named Vault that registers a working Economy, a balance per player starting at 0.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultStandIn extends JavaPlugin implements Economy
{
    private final Map<OfflinePlayer, Double> balances = new ConcurrentHashMap<>();

    @Override
    public void onEnable()
    {
        getServer().getServicesManager().register(Economy.class, this, this);
    }

    @Override
    public double getBalance(OfflinePlayer player)
    {
        return balances.getOrDefault(player, 0.0);
    }

    @Override
    public boolean withdrawPlayer(OfflinePlayer player, double amount)
    {
        if (getBalance(player) < amount)
        {
            return false;
        }
        balances.put(player, getBalance(player) - amount);
        return true;
    }

    @Override
    public boolean depositPlayer(OfflinePlayer player, double amount)
    {
        balances.put(player, getBalance(player) + amount);
        return true;
    }

    public void setBalance(OfflinePlayer player, double amount)
    {
        balances.put(player, amount);
    }
}
