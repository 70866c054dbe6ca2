/*
 * Builds a chest menu for one shop from its YAML file in the plugin's shops folder and opens it
 * for a player. The constructor only stores the file name, and each build call reloads that file.
 * Each entry under gui.items becomes an ItemStack whose persistent data holds its buy and sell
 * prices, a page number and a marker that blocks moving it. The item is placed in its slot only if
 * it belongs to the requested page. Lore placeholders %buy% and %sell% become prices or configured
 * not-available text, and an entry whose setup throws is skipped.
 */
package pribevel.fluctuatingshop.inventory;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.listener.clickEvent;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class shop {
    public FluctuatingShop main = FluctuatingShop.getInstance();
    /**
     * Holds the sell price most recently read from an entry and supplies the %sell% lore
     * placeholder.
     */
    private double sellPrice;
    private double buyPrice;
    /**
     * File name relative to the shops folder, also passed to getCustomShopKey so items carry a key
     * tied to this shop.
     */
    private String file;

    public shop(String file) {
        this.file = file;
    }

    private String color(String input) {
        return ChatColor.translateAlternateColorCodes('&', input);
    }
    public void build(int page, Player player) {
        // The file is read again on every call, so edits to the YAML show the next time a menu is
        // opened.
        File shopFile = new File(main.getDataFolder() + File.separator + "shops", file);
        FileConfiguration shops = YamlConfiguration.loadConfiguration(shopFile);
        // Bukkit accepts only sizes that are multiples of 9 up to 54, and this call sits outside
        // the try, so a bad size is not skipped like a bad item.
        Inventory inv = Bukkit.createInventory(null, shops.getInt("gui.size"), color(shops.getString("gui.title")));
        for (String itemKey : shops.getConfigurationSection("gui.items").getKeys(false)) {
            try {
                // A missing material key makes toUpperCase throw NullPointerException, and an
                // unknown name gives a null Material that ItemStack rejects; the catch below
                // handles both.
                ItemStack item = new ItemStack(Material.getMaterial(shops.getString("gui.items." + itemKey + ".item.material").toUpperCase()));
                ItemMeta meta = item.getItemMeta();
                if (shops.getString("gui.items." + itemKey + ".item.display-name") != null) {
                    meta.setDisplayName(color(shops.getString("gui.items." + itemKey + ".item.display-name")));
                }
                // getString is only a presence test here, so a price of 0 still counts as set
                // because it reads back as "0".
                if (shops.getString("gui.items." + itemKey + ".buy") != null) {
                    meta.getPersistentDataContainer().set(new NamespacedKey(main, "buy"), PersistentDataType.DOUBLE, shops.getDouble("gui.items." + itemKey + ".buy"));
                    buyPrice = shops.getDouble("gui.items." + itemKey + ".buy");
                }
                if (shops.getString("gui.items." + itemKey + ".sell") != null) {
                    meta.getPersistentDataContainer()
                            .set(new NamespacedKey(main, "sell"), PersistentDataType.DOUBLE, shops.getDouble("gui.items." + itemKey + ".sell"));
                    sellPrice = shops.getDouble("gui.items." + itemKey + ".sell");
                }
                if (shops.getStringList("gui.items." + itemKey + ".item.lore") != null) {
                    ArrayList<String> lore = new ArrayList<>();
                    for (String loreLine : shops.getStringList("gui.items." + itemKey + ".item.lore")) {
                        // A placeholder with no matching price gets the configured "not available"
                        // text instead of a number; the line's other placeholder still gets its price.
                        if (loreLine.contains("%buy%") && shops.getString("gui.items." + itemKey + ".buy") == null) {
                            loreLine = loreLine.replaceAll("%buy%", color(main.getConfig().getString("not-available-for-purchase")));
                        }
                        if (loreLine.contains("%sell%") && shops.getString("gui.items." + itemKey + ".sell") == null) {
                            loreLine = loreLine.replaceAll("%sell%", color(main.getConfig().getString("not-available-for-sale")));
                        }
                        // String.valueOf on a double always shows a decimal part, so a buy price
                        // of 10 turns "Buy: %buy%" into "Buy: 10.0".
                        lore.add(color(loreLine.replaceAll("%buy%", String.valueOf(buyPrice)).replaceAll("%sell%", String.valueOf(sellPrice))));
                    }
                    meta.setLore(lore);
                }
                // The page is stored as text and defaults to "1", the same page an entry without a
                // page key is shown on.
                if (shops.getString("gui.items." + itemKey + ".item.page") != null) {
                    meta.getPersistentDataContainer().set(main.getCustomShopKey(file), PersistentDataType.STRING, shops.getString("gui.items." + itemKey + ".item.page"));
                } else {
                    meta.getPersistentDataContainer().set(main.getCustomShopKey(file), PersistentDataType.STRING, "1");
                }
                meta.getPersistentDataContainer().set(new clickEvent().preventMove(), PersistentDataType.STRING, "preventMove"); //Custom key that will prevent the item movement

                item.setItemMeta(meta);
                // For example, an entry with page 2 and slot 13 appears only when build is called
                // with page 2; an entry without a slot is never placed.
                if (shops.getString("gui.items." + itemKey + ".item.page") != null) {
                    if (shops.getInt("gui.items." + itemKey + ".item.page") != page || shops.getString("gui.items." + itemKey + ".item.slot") == null) {
                        continue;
                    }
                    // A slot outside the inventory throws IndexOutOfBoundsException, which is
                    // caught, so that item is simply left out.
                    inv.setItem(shops.getInt("gui.items." + itemKey + ".item.slot"), item);
                } else {
                    if (shops.getString("gui.items." + itemKey + ".item.slot") == null || page != 1) {
                        continue;
                    }
                    inv.setItem(shops.getInt("gui.items." + itemKey + ".item.slot"), item);
                }
            } catch (NullPointerException | IllegalArgumentException | IndexOutOfBoundsException er) {
                // Items with an invalid configuration are skipped
            }
        }
        // The menu opens even when no entry matched the page, so the player sees an empty
        // inventory.
        player.openInventory(inv);
    }
}
