/*
 * Runs the daily shop defined in shops/daily.yml. rotate counts the GUI entries whose function is
 * daily-item and picks that many distinct ids at random from the daily-items keys. It then draws a
 * buy and a sell price for each picked id within its configured bounds, stores them as current-buy
 * and current-sell, saves the file and can broadcast a message. build copies the plugin's list of
 * picked ids and hands them out in order to the daily-item entries, filling their lore with the
 * stored prices, while other entries become fixed items. Until a rotation has filled the plugin's
 * items list, the daily-item entries stay empty.
 */
package pribevel.fluctuatingshop.files;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.listener.clickEvent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class dailyShop
{
    /**
     * Assigned by the plugin in onEnable and used by the scheduler and the rotate command; /shop
     * daily builds from separate instances.
     */
    public static dailyShop instance;

    public static dailyShop getInstance()
    {
        return instance;
    }

    private String color(String input)
    {
        return ChatColor.translateAlternateColorCodes('&', input);
    }
    /**
     * Field initializers run top to bottom: main is needed for file, file for config, and config
     * for the inventory size and title.
     */
    private FluctuatingShop main = FluctuatingShop.getInstance();
    public File file = new File(main.getDataFolder() + File.separator + "shops", "daily.yml");
    public FileConfiguration config = YamlConfiguration.loadConfiguration(file);
    /**
     * Created once per instance. build only sets slots, so an item placed by an earlier build
     * stays until a later one overwrites that slot.
     */
    private Inventory dailyShop = Bukkit.createInventory(null, config.getInt("gui.size"), color(config.getString("gui.title")));
    private boolean active;
    /**
     * Both prices are reused from item to item. An item without a given pair of bounds or stored
     * price leaves the previous item's value in place.
     */
    public double currentSell;
    public double currentBuy;
    /**
     * Kept as fields so the sell redraw below can reuse the current item's bounds.
     */
    private double maxSell ;
    private double minSell;

    public void rotate()
    {
        if (isActive())
        {
            // A NullPointerException, such as from a missing gui.items or daily-items section, or
            // an IOException from saving, ends the rotation with a severe log line.
            try
            {
                // Resets the plugin's shared state so that each rotation counts, lists and picks
                // from scratch.
                main.amount = 0;
                main.items = new ArrayList<Integer>();
                main.possibleItems = new ArrayList<String>();
                for (String s : config.getConfigurationSection("gui.items").getKeys(false))
                {
                    // The null check lets entries without a function key be skipped instead of
                    // failing.
                    if (config.getString("gui.items." + s + ".function") != null && config.getString("gui.items." + s + ".function").equalsIgnoreCase("daily-item"))
                    {
                        main.amount++;
                    }
                }
                // These keys are the candidate ids. They must parse as integers, since
                // Integer.valueOf reads them below.
                for (String x : config.getConfigurationSection("daily-items").getKeys(false))
                {
                    main.possibleItems.add(x);
                }
                // Guarantees the distinct-pick loop below can finish; for example, 5 daily-item
                // slots with only 4 ids could never find a fifth unused id.
                if (main.amount > main.possibleItems.size())
                {
                    main.getLogger().log(Level.SEVERE, "MORE ITEMS NEEDED THAN AVAILABLE!!!!!");
                    Bukkit.getPluginManager().disablePlugin(main);
                    return;
                }
                // Each pass draws a random index and redraws while that id is already picked. For
                // example, with ids 1, 2, 3 and amount 2, if the first pick is 1, the second pass
                // keeps drawing until it lands on 2 or 3.
                for (int i = 1; i <= main.amount; i++)
                {
                    int slot = new Random().nextInt(main.possibleItems.size());
                    if (!main.items.isEmpty())
                    {
                        while (main.items.contains(Integer.valueOf(main.possibleItems.get(slot))))
                        {
                            slot = new Random().nextInt(main.possibleItems.size());
                        }
                    }
                    main.items.add(Integer.valueOf(main.possibleItems.get(slot)));
                }
                for (Integer x : main.items)
                {
                    // Presence is tested with getString, so a price pair is used only when both
                    // bounds exist.
                    if (config.getString("daily-items." + x + ".max-sell-price") != null && config.getString("daily-items." + x + ".min-sell-price") != null)
                    {
                        maxSell = config.getDouble("daily-items." + x + ".max-sell-price");
                        minSell = config.getDouble("daily-items." + x + ".min-sell-price");
                        // Math.random is in [0, 1), so the price falls in [min, max); for example,
                        // with min 10, max 20 and a draw of 0.25, the price is 12.5.
                        currentSell = Math.random() * (maxSell - minSell) + minSell;
                    }
                    if (config.getString("daily-items." + x + ".max-buy-price") != null && config.getString("daily-items." + x + ".min-buy-price") != null)
                    {
                        double maxBuy = config.getDouble("daily-items." + x + ".max-buy-price");
                        double minBuy = config.getDouble("daily-items." + x + ".min-buy-price");
                        currentBuy = Math.random() * (maxBuy - minBuy) + minBuy;
                    }
                    // With prevent-higher-sell and all four bounds set, the sell price is redrawn
                    // until it does not exceed the buy price. When the minimum sell price is not below
                    // the buy price, no draw can succeed, and the sell price takes the buy price.
                    if (config.getBoolean("prevent-higher-sell") && (config.getString("daily-items." + x + ".max-sell-price") != null && config.getString("daily-items." + x + ".min-sell-price") != null && config.getString("daily-items." + x + ".max-buy-price") != null && config.getString("daily-items." + x + ".min-buy-price") != null))
                    {
                        while (currentSell > currentBuy && minSell < currentBuy)
                        {
                            currentSell = Math.random() * (maxSell - minSell) + minSell;
                        }
                        currentSell = Math.min(currentSell, currentBuy);
                    }
                    // Keeps two decimals with a '.' in any locale, so Double.valueOf can read it back;
                    // for example, 3.14159 is stored as 3.14.
                    DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    if (config.getString("daily-items." + x + ".max-sell-price") != null && config.getString("daily-items." + x + ".min-sell-price") != null)
                    {
                        // A price is written only for a pair that has both bounds, so build can
                        // treat a missing current-sell or current-buy as not offered.
                        config.set("daily-items." + x + ".current-sell", Double.valueOf(df.format(currentSell)));
                    }
                    if (config.getString("daily-items." + x + ".max-buy-price") != null && config.getString("daily-items." + x + ".min-buy-price") != null)
                    {
                        config.set("daily-items." + x + ".current-buy", Double.valueOf(df.format(currentBuy)));
                    }
                    // Saves daily.yml once per picked id, so the ids handled before an exception
                    // keep their new prices on disk.
                    config.save(file);
                }
                main.getLogger().log(Level.INFO, "Daily Prices have been Updated!");
                if (config.getBoolean("broadcast-rotate") && (config.getStringList("broadcast-message") != null))
                {
                    for (String x : config.getStringList("broadcast-message"))
                    {
                        Bukkit.broadcastMessage(color(x));
                    }
                }
            }
            catch (NullPointerException | IOException e)
            {
                main.getLogger().log(Level.SEVERE, "The daily rotation failed", e);
            }
            return;
        }
        // Without daily.yml, rotation only logs the no-daily-shop text and sends it to each
        // operator who is online.
        main.getLogger().log(Level.WARNING, color(main.getConfig().getString("no-daily-shop")));
        for (OfflinePlayer ops:Bukkit.getOperators())
        {
            if (ops.isOnline())
            {
                Player player = (Player) ops;
                player.sendMessage(color(main.getConfig().getString("no-daily-shop")));
            }
        }
    }

    /**
     * Copies the picked ids so that removing from the copy leaves the plugin's list intact.
     * Entries are taken in the key order of gui.items, and each daily-item entry consumes the next
     * id.
     */
    public void build(Player player)
    {
        ArrayList<Integer> idList = new ArrayList<Integer>();
        for (Integer ItemID : main.items)
        {
            idList.add(ItemID);
        }
        for (String i : config.getConfigurationSection("gui.items").getKeys(false))
        {
            // An entry that throws NullPointerException, IllegalArgumentException or
            // IndexOutOfBoundsException is skipped, and the rest still build.
            try
            {
                // An entry without a function throws NullPointerException here and is skipped by
                // the catch below.
                if (config.getString("gui.items." + i + ".function").equalsIgnoreCase("daily-item"))
                {
                    // If there are more daily-item entries than picked ids, get(0) throws
                    // IndexOutOfBoundsException and the remaining daily-item entries stay empty.
                    int id = idList.get(0);
                    ItemStack dailyItem = new ItemStack(Material.getMaterial(config.getString("daily-items." + id + ".item.material").toUpperCase()));
                    ItemMeta dailyItemMeta = dailyItem.getItemMeta();
                    // A stored price is reloaded only when present; otherwise the value from an
                    // earlier item or rotation remains in the field.
                    if (config.getString("daily-items." + id + ".current-buy") != null)
                    {
                        currentBuy =  config.getDouble("daily-items." + id + ".current-buy");
                    }
                    if (config.getString("daily-items." + id + ".current-sell") != null)
                    {
                        currentSell =  config.getDouble("daily-items." + id + ".current-sell");
                    }
                    if ((config.getString("daily-items." + id + ".item.display-name") != null) && !(config.getString("daily-items." + id + ".item.display-name").equalsIgnoreCase("none")))
                    {
                        dailyItemMeta.setDisplayName(color(config.getString("daily-items." + id + ".item.display-name")));
                    }
                    if (config.getStringList("daily-items." + id + ".item.lore") != null)
                    {
                        ArrayList<String> lore = new ArrayList<String>();
                        for (String l : config.getStringList("daily-items." + id + ".item.lore"))
                        {
                            // A missing current price shows the configured not-available text, and
                            // that line's other placeholder still gets its price.
                            if (l.contains("%buy%") && (config.getString("daily-items." + id + ".current-buy") == null))
                            {
                                l = l.replaceAll("%buy%", main.getConfig().getString("not-available-for-purchase"));
                            }
                            if (l.contains("%sell%") && (config.getString("daily-items." + id + ".current-sell") == null))
                            {
                                l = l.replaceAll("%sell%", main.getConfig().getString("not-available-for-sale"));
                            }
                            // Doubles print through String.valueOf; for example, 12.5 shows as
                            // "12.5" and 3.0 as "3.0".
                            lore.add(color(l.replaceAll("%buy%",String.valueOf(currentBuy)).replaceAll("%sell%",String.valueOf(currentSell))));
                        }
                        dailyItemMeta.setLore(lore);
                    }
                    // Stores the id under the "daily" key so that a click can tell which daily
                    // item was chosen. Entries that are not daily items store a fixed integer
                    // under the same key instead.
                    dailyItemMeta.getPersistentDataContainer().set(main.getCustomShopKey("daily"), PersistentDataType.INTEGER, id );
                    dailyItemMeta.getPersistentDataContainer().set(new clickEvent().preventMove(), PersistentDataType.STRING, "preventMove");
                    dailyItem.setItemMeta(dailyItemMeta);
                    if (config.getString("gui.items." + i + ".item.slot") != null)
                    {
                        dailyShop.setItem(config.getInt("gui.items." + i + ".item.slot"), dailyItem);
                    }
                    // Reached only when the item was built without an exception, so an id whose
                    // entry failed goes to the next daily-item entry.
                    idList.remove(0);
                    continue;
                }
                ItemStack item = new ItemStack(Material.getMaterial((config.getString("gui.items." + i + ".item.material").toUpperCase())));
                ItemMeta meta = item.getItemMeta();
                if ((config.getString("gui.items." + i + ".item.display-name") != null) && !(config.getString("gui.items." + i + ".item.display-name").equalsIgnoreCase("none")))
                {
                    meta.setDisplayName(color(config.getString("gui.items." + i + ".item.display-name")));
                }
                if (config.getStringList("gui.items." + i + ".item.lore") != null)
                {
                    ArrayList<String> lore = new ArrayList<String>();
                    for (String l : config.getStringList("gui.items." + i + ".item.lore"))
                    {
                        lore.add(color(l));
                    }
                    meta.setLore(lore);
                }
                meta.getPersistentDataContainer().set(main.getCustomShopKey("daily"), PersistentDataType.INTEGER, 8008);
                meta.getPersistentDataContainer().set(new clickEvent().preventMove(), PersistentDataType.STRING, "preventMove");
                item.setItemMeta(meta);
                // Entries that are not daily items are placed only for the functions previous_page
                // and none; others are built but never placed.
                if (config.getString("gui.items." + i + ".function").equalsIgnoreCase("previous_page") || config.getString("gui.items." + i + ".function").equalsIgnoreCase("none"))
                {
                    if (config.getString("gui.items." + i + ".item.slot") != null)
                    {
                        dailyShop.setItem(config.getInt("gui.items." + i + ".item.slot"), item);
                    }
                }
            }
            catch (NullPointerException | IllegalArgumentException | IndexOutOfBoundsException e)
            {
            }
        }
        player.openInventory(dailyShop);
    }
    /**
     * Checks whether daily.yml exists on each call and logs the result every time.
     */
    public boolean isActive()
    {
        if (file.exists())
        {
            main.getLogger().log(Level.INFO,"daily.yml found");
            return true;
        }
        main.getLogger().log(Level.INFO,"daily.yml not found");
        return false;
    }
}
