/*
 * Serves /shop for players. With no arguments it builds the main menu from shop.yml. With one
 * argument it opens the matching file in the shops folder, sending the name daily to a fresh
 * dailyShop and any other file to the shop inventory class at page 1. Two or more arguments get
 * the invalid-command reply, and a name with no matching file gets the invalid-shop-name reply.
 * Each item in the main menu is tagged with the plugin's shop key and the preventMove key from
 * clickEvent.
 */
package pribevel.fluctuatingshop.command;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.files.dailyShop;
import pribevel.fluctuatingshop.files.shopYML;
import pribevel.fluctuatingshop.inventory.shop;
import pribevel.fluctuatingshop.listener.clickEvent;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class shopCommand implements CommandExecutor
{
    private FluctuatingShop main = FluctuatingShop.getInstance();
    private String invalidCommand = main.getConfig().getString("invalid-command");
    private String invalidShopName = main.getConfig().getString("invalid-shop-name");
    /**
     * Kept as a field but reassigned on every one-argument call before it is read.
     */
    private String shopName;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if ( !(sender instanceof Player))
        {
            System.out.println(ChatColor.YELLOW + "Only Players can perform this these commands!");
            return false;
        }
        if (args.length == 1)
        {
            File[] shopsList = new File(main.getDataFolder() + File.separator + "shops").listFiles();
            // Accepts the name with or without its extension; for example, "armor" and "armor.yml"
            // both look for armor.yml.
            if (args[0].contains(".yml"))
            {
                shopName = args[0];
            }
            else
            {
                shopName = args[0] + ".yml";
            }
            for (File shop:shopsList)
            {
                // Comparison ignores case, so "ARMOR" matches armor.yml.
                if (shop.getName().equalsIgnoreCase(shopName))
                {
                    if (args[0].equalsIgnoreCase("daily"))
                    {
                        // Builds from a new dailyShop, which reloads daily.yml and starts with an
                        // empty inventory, not from the scheduled singleton.
                        new dailyShop().build((Player) sender);
                        return false;
                    }
                    new shop(shop.getName()).build(1, (Player) sender);
                    return false;
                }
            }
            sender.sendMessage(color(invalidShopName));
            return false;
        }
        if (args.length >= 2)
        {
            sender.sendMessage(color(invalidCommand));
            return false;
        }
        Player player = (Player) sender;
        openShopMenu(player);
        return false;
    }
    /**
     * Reads shop.yml anew on each call through a fresh shopYML. The inventory size comes from
     * gui.size and the title from gui.title. Each gui.items entry becomes an item at its
     * configured slot, and an entry whose lookups throw NullPointerException is left out.
     */
    public void openShopMenu(Player player)
    {
        shopYML shop = new shopYML();
        Inventory inv = Bukkit.createInventory(null,shop.getConfig().getInt("gui.size") , ChatColor.translateAlternateColorCodes('&', shop.getConfig().getString("gui.title")));
        for (String i : shop.getConfig().getConfigurationSection("gui.items").getKeys(false))
        {
            try
            {
                ItemStack item = new ItemStack(Material.getMaterial(shop.getConfig().getString("gui.items." + i + ".material").toUpperCase()));
                ItemMeta meta = item.getItemMeta();
                meta.setDisplayName(color(shop.getConfig().getString("gui.items." + i + ".display-name")));
                ArrayList<String> lore = new ArrayList<String>();
                for (String l:shop.getConfig().getStringList("gui.items." + i + ".lore"))
                {
                    lore.add(ChatColor.translateAlternateColorCodes('&', l));
                }
                meta.setLore(lore);
                // Both tags are stored in the item's persistent data so that click handling can
                // recognize menu items.
                meta.getPersistentDataContainer().set(main.getShopKey(), PersistentDataType.STRING, "shop");
                meta.getPersistentDataContainer().set(new clickEvent().preventMove(), PersistentDataType.STRING, "preventMove");
                item.setItemMeta(meta);
                inv.setItem(shop.getConfig().getInt("gui.items." + i+ ".slot"), item);
            }
            catch (NullPointerException e)
            {
            }
            player.openInventory(inv);
        }
    }
    private String color(String input)
    {
        return ChatColor.translateAlternateColorCodes('&', input);
    }
}
