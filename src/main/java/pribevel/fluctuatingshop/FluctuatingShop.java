/*
 * Starts the plugin and wires its parts together. onEnable stores the plugin in a static field,
 * writes the default config, copies any bundled shop YAML that is missing, and registers the
 * listeners. It then requires a Vault economy provider and disables the plugin if none is found.
 * Only after that does it attach both command executors, create the daily shop singleton and
 * schedule its rotation on a one-thread executor. Other classes reach this object through
 * getInstance and the economy through getEconomy. The amount, possibleItems and items fields are
 * working state that the daily rotation rewrites and the daily shop builder reads.
 */
package pribevel.fluctuatingshop;

import pribevel.fluctuatingshop.command.commands;
import pribevel.fluctuatingshop.command.shopCommand;
import pribevel.fluctuatingshop.files.dailyShop;
import pribevel.fluctuatingshop.listener.clickEvent;
import pribevel.fluctuatingshop.util.updateChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class FluctuatingShop extends JavaPlugin
{
    public String version = "1.0.8";
    public String dicordSupport = "https://discord.example/invite";
    /**
     * Assigned at the start of onEnable. The command and shop classes read it in their field
     * initializers, so they must not be constructed before onEnable runs.
     */
    public static FluctuatingShop instance;
    public Logger logger = Logger.getLogger("Minecraft");
    private static Economy econ = null;
    /**
     * Count of daily-item slots, recomputed on each rotation.
     */
    public int amount;
    /**
     * Keys of the daily-items section as read during the last rotation.
     */
    public ArrayList<String> possibleItems = new ArrayList<String>();
    /**
     * Distinct item ids picked by the last rotation, in draw order. The daily shop builder fills
     * its daily-item slots in this order.
     */
    public ArrayList<Integer> items = new ArrayList<Integer>();
    /**
     * Runs the daily rotation; created in onEnable and shut down in onDisable.
     */
    private ScheduledExecutorService scheduler;

    @Override
    public void onEnable()
    {
        // Set first, because the executors and the dailyShop created below read it while their
        // fields initialize.
        instance = this;
        getConfig().getDefaults();
        // saveDefaultConfig writes config.yml only when it does not already exist, so edited
        // settings survive a restart.
        saveDefaultConfig();
        loadConfigurations();
        Bukkit.getPluginManager().registerEvents(new clickEvent(), this);
        Bukkit.getPluginManager().registerEvents(new updateChecker(), this);
        // The listeners are registered before this check. The commands and the rotation are set up
        // only when an economy provider is present.
        if (!setupEconomy() )
        {
            logger.severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        getCommand("FluctuatingShop").setExecutor(new commands());
        getCommand("Shop").setExecutor(new shopCommand());
        // Its constructor loads shops/daily.yml, which loadConfigurations has already copied into
        // place if it was missing.
        dailyShop.instance = new dailyShop();
        scheduler = Executors.newScheduledThreadPool(1);
        // First run after 1 second, then every "interval" seconds read from daily.yml. A zero or
        // negative interval makes scheduleAtFixedRate throw IllegalArgumentException. The task
        // runs on the executor's own thread.
        scheduler.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                dailyShop.getInstance().rotate();
            }
        }, 1, dailyShop.getInstance().config.getInt("interval"), TimeUnit.SECONDS);
    }

    @Override
    public void onDisable()
    {
        // Null when the plugin disabled itself before scheduling, for lack of an economy.
        if (scheduler != null)
        {
            scheduler.shutdown();
        }
    }

    /**
     * Returns false when no plugin named Vault is loaded or no Economy service is registered.
     * Otherwise it keeps the provider in the static econ field.
     */
    private boolean setupEconomy()
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null)
        {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null)
        {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    public static Economy getEconomy()
    {
        return econ;
    }

    /**
     * Copies each bundled file only when its target is absent, and passes false to saveResource,
     * so existing edited files are never overwritten.
     */
    private void loadConfigurations()
    {
        if ( !(new File(getDataFolder(), "shop.yml").exists() ) )
        {
            saveResource("shop.yml", false);
        }
        if (!(new File(getDataFolder()+File.separator+"shops", "armor.yml").exists() ) )
        {
            saveResource("shops"+File.separator+"armor.yml", false);

        }
        if (!(new File(getDataFolder()+File.separator+"shops", "blocks.yml").exists() ) )
        {
            saveResource("shops"+File.separator+"blocks.yml", false);
        }
        if (!(new File(getDataFolder()+File.separator+"shops", "daily.yml").exists() ) )
        {
            saveResource("shops"+File.separator+"daily.yml", false);
        }
        if (!(new File(getDataFolder()+File.separator+"shops", "dyes.yml").exists() ) )
        {
            saveResource("shops"+File.separator+"dyes.yml", false);
        }
        if (!(new File(getDataFolder()+File.separator+"shops", "misc.yml").exists() ) )
        {
            saveResource("shops"+File.separator+"misc.yml", false);
        }
        if (!(new File(getDataFolder()+File.separator+"shops", "mob_drops.yml").exists() ) )
        {
            saveResource("shops"+File.separator+"mob_drops.yml", false);
        }
        if (!(new File(getDataFolder()+File.separator+"shops", "tools.yml").exists() ) )
        {
            saveResource("shops"+File.separator+"tools.yml", false);
        }
        if (!(new File(getDataFolder()+File.separator+"shops", "villager.yml").exists() ) )
        {
            saveResource("shops"+File.separator+"villager.yml", false);
        }
        if (!(new File(getDataFolder()+File.separator+"shops", "weapons.yml").exists() ) )
        {
            saveResource("shops"+File.separator+"weapons.yml", false);
        }
    }

    /**
     * Key in this plugin's namespace that tags the items of the main shop menu.
     */
    public NamespacedKey getShopKey()
    {
        return new NamespacedKey(this, "shop");
    }

    /**
     * Builds a key from the given name in this plugin's namespace; for example, the daily shop
     * tags its items with the key "daily".
     */
    public NamespacedKey getCustomShopKey(String key)
    {
        return new NamespacedKey(this, key);
    }
    public static FluctuatingShop getInstance()
    {
        return instance;
    }
}
