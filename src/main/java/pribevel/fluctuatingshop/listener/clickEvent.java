/*
 * Handles clicks and drags in a set of chest-style shop screens: the main menu, the daily shop,
 * the per-file shops in the plugin's shops folder, a confirmation screen that sets a quantity, and
 * a screen for buying several full stacks. onClick works out which screen a click belongs to from
 * persistent-data tags on the clicked item, and checks each section in turn. A shop item click
 * records the chosen price and action (bought or sold) through confirm() into per-player maps.
 * Each later click copies them back into the shared buyPrice, sellPrice and function fields. buy,
 * sell and buyStack then move money through the Vault Economy and move items in the player's
 * inventory.
 */
package pribevel.fluctuatingshop.listener;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.command.shopCommand;
import pribevel.fluctuatingshop.files.dailyShop;
import pribevel.fluctuatingshop.files.shopYML;
import pribevel.fluctuatingshop.inventory.shop;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * A single listener instance serves every player, so the per-click fields below are shared scratch
 * values and the UUID maps hold what must survive between a player's clicks.
 */
@SuppressWarnings("deprecation")
public class clickEvent implements Listener {

    /**
     * Plugin instance captured once when the listener is constructed; it supplies the config
     * messages, the data folder and the namespaced keys used to tag GUI items.
     */
    private FluctuatingShop main = FluctuatingShop.getInstance();
    /**
     * Unit buy price for the click being handled. It is reloaded from buyPrices at the start of
     * every click, and a shop item click may then overwrite it.
     */
    public double buyPrice;
    /**
     * Unit sell price for the click being handled, reloaded from sellPrices in the same way as
     * buyPrice.
     */
    public double sellPrice;
    /**
     * Either "bought" or "sold" once a shop item has been left- or right-clicked. It is null for a
     * player who has not yet reached confirm(), and it is also the %action% text in buy and sell
     * announcements.
     */
    public String function;
    /**
     * Scratch counter that is overwritten by every call to getAvaibleSlotNumber.
     */
    private int availableSlots;
    /**
     * Written only by confirm(), keyed by player UUID, so the price chosen on the shop screen is
     * still known when the same player clicks on the confirmation or stacks screen.
     */
    private final Map<UUID, Double> buyPrices = new HashMap<>();
    /**
     * Sell-side counterpart of buyPrices, filled at the same moment in confirm().
     */
    private final Map<UUID, Double> sellPrices = new HashMap<>();
    /**
     * Action chosen per player, stored by confirm() and read back when the confirm pane at slot 17
     * is clicked.
     */
    private final Map<UUID, String> functions = new HashMap<>();

    /**
     * The sections run in order: main menu, daily shop, file shops, stacks screen, confirmation
     * screen. Each is entered only when the clicked item carries that section's tag, and the
     * sections with buttons return early once they have acted. Raw slot numbers are compared with
     * the slot values in the config files, so those values count from the first slot of the top
     * inventory.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) { // this event is huge :/

        // Clicking an empty slot or outside the window leaves getCurrentItem() null, and the first
        // getItemMeta() call then throws. The catch at the end turns that into a silent end of the
        // handler.
        try { // just for handling events that are outside the slot range.
            Player player = (Player) e.getWhoClicked();
            int slot = e.getRawSlot();
            // Main menu layout, read only by the main shop section below.
            shopYML shopFILE = new shopYML();

            // restores the price and action chosen by this player
            UUID playerId = player.getUniqueId();
            // A player who has never reached the confirmation screen gets 0.0 for both prices and
            // a null function.
            buyPrice = buyPrices.getOrDefault(playerId, 0.0);
            sellPrice = sellPrices.getOrDefault(playerId, 0.0);
            function = functions.get(playerId);

            // retrieves the main economy
            Economy economy = FluctuatingShop.getEconomy();

            // retrieves my custom daily shop GUI
            dailyShop ds = dailyShop.getInstance();

            File shopsFolder = new File(main.getDataFolder(), "shops"); // gets a list of the different shop files
            // listFiles returns null when the shops folder does not exist. The loop below then
            // throws a NullPointerException, which the catch swallows, so no section runs.
            File[] shopsList = shopsFolder.listFiles();

            // File names including the extension, such as "daily.yml", used to check that a main
            // menu entry points at an existing shop file.
            ArrayList<String> shopNames = new ArrayList<>();

            for (File name : shopsList) {
                shopNames.add(name.getName());
            }

            // clicks in the player's own crafting inventory are left alone
            if (e.getInventory().getType() == InventoryType.CRAFTING) {
                // Leaving before the cancel loop means normal inventory handling is never blocked
                // while only the player inventory is open.
                return;
            }

            // prevents moving the items
            for (int i = 0; i < e.getInventory().getSize(); i++) {
                if (e.getInventory().getItem(i) == null) continue;
                if (e.getInventory().getItem(i).getItemMeta().getPersistentDataContainer().has(preventMove(), PersistentDataType.STRING)) {
                    e.setCancelled(true);
                    break;
                }
            }

            /*
             **************************************************************************
             *                         Beginning of main shop menu                    *
             **************************************************************************
             */

            if (e.getCurrentItem().getItemMeta().getPersistentDataContainer().has(main.getShopKey(), PersistentDataType.STRING)) {

                // Main menu items are always locked in place, whatever the entry turns out to do.
                e.setCancelled(true);

                // The configured entry whose slot equals the clicked raw slot decides the action.
                // Entries whose slot does not match are skipped.
                for (String i : shopFILE.getConfig().getConfigurationSection("gui.items").getKeys(false)) {

                    if (shopFILE.getConfig().getInt("gui.items." + i + ".slot") == slot) {

                        // An entry with a button value is treated only as a button and never opens
                        // a shop. Any button value other than "close" ends the handler without
                        // doing anything.
                        if (shopFILE.getConfig().getString("gui.items." + i + ".button") != null) {

                            switch (shopFILE.getConfig().getString("gui.items." + i + ".button").toLowerCase()) {

                                case "close":
                                    // The clicked stack is kept before closing because the
                                    // shift-click branch needs it afterwards.
                                    ItemStack invalid = e.getCurrentItem();
                                    player.closeInventory();
                                    // On a shift-click, every stack equal to the clicked menu item
                                    // is also removed from the player's own inventory.
                                    if (e.getClick() == ClickType.SHIFT_LEFT || e.getClick() == ClickType.SHIFT_RIGHT)
                                        player.getInventory().remove(invalid);
                                    return;
                                default:
                                    return;
                            }

                        }

                        // opens the shop file linked to the clicked slot
                        if (shopFILE.getConfig().getString("gui.items." + i + ".shop") != null && shopNames.contains(shopFILE.getConfig().getString("gui.items." + i + ".shop"))) {
                            // "daily.yml" is matched without regard to case and opens the daily
                            // shop GUI instead of a regular page.
                            if (shopFILE.getConfig().getString("gui.items." + i + ".shop").equalsIgnoreCase("daily.yml")) {
                                ds.build(player);
                                return;
                            }
                            // Other shop files always open on page 1; the page buttons in the file
                            // shop section below move from there.
                            new shop(shopFILE.getConfig().getString("gui.items." + i + ".shop")).build(1, player);
                        }
                    }
                }

            }

            /*
             ********************************************************
             *                  Beginning of daily shop             *
             ********************************************************
             */

            if (e.getCurrentItem().getItemMeta().getPersistentDataContainer().has(main.getCustomShopKey("daily"), PersistentDataType.INTEGER)) {

                // finds the configured entry for the clicked slot
                for (String x : ds.config.getConfigurationSection("gui.items").getKeys(false)) {

                    // Daily shop entries store their slot under item.slot. The click is cancelled
                    // only when a configured entry matches the slot.
                    if (ds.config.getInt("gui.items." + x + ".item.slot") == slot) {
                        e.setCancelled(true);

                        // A missing function or "none" marks a decorative item that only blocks
                        // movement.
                        if (ds.config.getString("gui.items." + x + ".function") == null || ds.config.getString("gui.items." + x + ".function").equalsIgnoreCase("none")) {
                            return;
                        }
                        // Returns the player to the main shop menu built by shopCommand.
                        if (ds.config.getString("gui.items." + x + ".function").equalsIgnoreCase("previous_page")) {
                            new shopCommand().openShopMenu(player);
                            return;
                        }

                        // Only "daily-item" entries can be traded; other function values fall
                        // through with nothing done.
                        if (ds.config.getString("gui.items." + x + ".function").equalsIgnoreCase("daily-item")) {

                            // The integer stored under the daily key is the item's id, which
                            // selects its section under daily-items.
                            Integer ItemID = e.getCurrentItem().getItemMeta().getPersistentDataContainer().get(main.getCustomShopKey("daily"), PersistentDataType.INTEGER);

                            // A price is copied only when present. An absent one leaves the value
                            // restored at the start of the click, and the click-type checks below
                            // refuse that side anyway.
                            if (ds.config.getString("daily-items." + ItemID + ".current-buy") != null) {
                                buyPrice = ds.config.getDouble("daily-items." + ItemID + ".current-buy");
                            }
                            if (ds.config.getString("daily-items." + ItemID + ".current-sell") != null) {
                                sellPrice = ds.config.getDouble("daily-items." + ItemID + ".current-sell");
                            }

                            // only a left (buy) or right (sell) click opens the confirmation
                            if (e.getClick() != ClickType.LEFT && e.getClick() != ClickType.RIGHT) {
                                // Shift, middle, number-key and other click types are ignored
                                // here.
                                return;
                            }
                            // A left click means buy and needs a current-buy price. Without one
                            // the player is told it is not for sale and the screen closes.
                            if (e.getClick() == ClickType.LEFT) {
                                if (ds.config.getString("daily-items." + ItemID + ".current-buy") == null) {
                                    player.sendMessage(color(main.getConfig().getString("not-available-for-purchase")));
                                    player.closeInventory();
                                    return;
                                }
                                function = "bought";
                            }
                            // A right click means sell and needs current-sell, with the matching
                            // message when it is missing.
                            if (e.getClick() == ClickType.RIGHT) {
                                if (ds.config.getString("daily-items." + ItemID + ".current-sell") == null) {
                                    player.sendMessage(color(main.getConfig().getString("not-available-for-sale")));
                                    player.closeInventory();
                                    return;
                                }
                                function = "sold";
                            }

                            // confirm() saves the price and action just chosen under the player's
                            // UUID before opening the confirmation screen, because the next click
                            // reloads the fields from those maps.
                            confirm(player, e.getCurrentItem());
                            return;
                        }

                    }

                }

            }

            /*
             **************************************************************************
             *                         Beginning of miscellaneous shop                *
             **************************************************************************
             */

            for (File shopFile : shopsList) {
                // Each shop file tags its items with a key built from the full file name, so the
                // loop finds the file the clicked item came from.
                String fileName = shopFile.getName();
                if (e.getCurrentItem().getItemMeta().getPersistentDataContainer().has(main.getCustomShopKey(fileName), PersistentDataType.STRING)) {

                    // Any item from a file shop is locked in place, including buttons and
                    // decorations.
                    e.setCancelled(true);

                    // The shop file is re-read from disk on every click, so edits to it take
                    // effect without a reload.
                    FileConfiguration shopConfig = YamlConfiguration.loadConfiguration(shopFile);

                    for (String itemKey : shopConfig.getConfigurationSection("gui.items").getKeys(false)) {

                        // Entries store their slot under item.slot, compared with the raw clicked
                        // slot.
                        if (shopConfig.getInt("gui.items." + itemKey + ".item.slot") == slot) {

                            // The config only decides whether a buy price exists. The value itself
                            // comes from the "buy" double tag on the clicked item, written when
                            // the shop page was built.
                            if (shopConfig.getString("gui.items." + itemKey + ".buy") != null) {
                                buyPrice = e.getCurrentItem().getItemMeta().getPersistentDataContainer().get(main.getCustomShopKey("buy"), PersistentDataType.DOUBLE);
                            }
                            // Same pattern for the sell price, read from the item's "sell" tag.
                            if (shopConfig.getString("gui.items." + itemKey + ".sell") != null) {
                                sellPrice = e.getCurrentItem().getItemMeta().getPersistentDataContainer().get(main.getCustomShopKey("sell"), PersistentDataType.DOUBLE);
                            }

                            ItemStack item = new ItemStack(Material.getMaterial(shopConfig.getString("gui.items." + itemKey + ".item.material").toUpperCase()));
                            ItemMeta meta = item.getItemMeta();
                            if (shopConfig.getString("gui.items." + itemKey + ".item.display-name") != null) {
                                meta.setDisplayName(color(shopConfig.getString("gui.items." + itemKey + ".item.display-name")));
                            }
                            if (shopConfig.getStringList("gui.items." + itemKey + ".item.lore") != null) {
                                ArrayList<String> lore = new ArrayList<>();
                                for (String l : shopConfig.getStringList("gui.items." + itemKey + ".item.lore")) {
                                    lore.add(l);
                                }
                                meta.setLore(lore);
                            }

                            item.setItemMeta(meta);

                            // Entries without a button are the goods being traded.
                            if (shopConfig.getString("gui.items." + itemKey + ".button") == null) {

                                // only a left (buy) or right (sell) click opens the confirmation
                                if (e.getClick() != ClickType.LEFT && e.getClick() != ClickType.RIGHT) {
                                    return;
                                }
                                // Here a left click needs the item's "buy" tag rather than a
                                // config value. Without it the player gets the not-for-purchase
                                // message and the screen closes.
                                if (e.getClick() == ClickType.LEFT) {
                                    if (!e.getCurrentItem().getItemMeta().getPersistentDataContainer().has(main.getCustomShopKey("buy"), PersistentDataType.DOUBLE)) {
                                        player.sendMessage(color(main.getConfig().getString("not-available-for-purchase")));
                                        player.closeInventory();
                                        return;
                                    }
                                    function = "bought";
                                }
                                // A right click needs the "sell" tag in the same way.
                                if (e.getClick() == ClickType.RIGHT) {
                                    if (!e.getCurrentItem().getItemMeta().getPersistentDataContainer().has(main.getCustomShopKey("sell"), PersistentDataType.DOUBLE)) {
                                        player.sendMessage(color(main.getConfig().getString("not-available-for-sale")));
                                        player.closeInventory();
                                        return;
                                    }
                                    function = "sold";
                                }

                                // Opens the confirmation screen after storing the price and action
                                // for this player.
                                confirm(player, e.getCurrentItem());
                            }

                            // Button entries compare their button value in lower case, so
                            // "Next_Page" and "next_page" behave the same.
                            if (shopConfig.getString("gui.items." + itemKey + ".button") != null) {

                                String button = shopConfig.getString("gui.items." + itemKey + ".button").toLowerCase();

                                // "close" closes the screen, and the return at the end of this
                                // block then stops the handler.
                                if (button.equalsIgnoreCase("close")) {
                                    player.closeInventory();
                                }

                                if (button.equalsIgnoreCase("none")) {
                                    return;
                                }
                                // The file's key on a button holds the current page number as a
                                // string. A button tagged "2" builds page 3 of the same file.
                                if (button.equalsIgnoreCase("next_page")) {

                                    if (e.getCurrentItem().getItemMeta().getPersistentDataContainer().has(main.getCustomShopKey(fileName), PersistentDataType.STRING)) {
                                        new shop(fileName).build(Integer.valueOf(e.getCurrentItem().getItemMeta().getPersistentDataContainer().get(main.getCustomShopKey(fileName), PersistentDataType.STRING)) + 1, player);
                                    }

                                }
                                // From page 1 the previous button goes back to the main menu;
                                // otherwise it goes down one page, so a button tagged "3" builds
                                // page 2.
                                if (button.equalsIgnoreCase("previous_page")) {

                                    if (e.getCurrentItem().getItemMeta().getPersistentDataContainer().has(main.getCustomShopKey(fileName), PersistentDataType.STRING)) {

                                        if (Integer.valueOf(e.getCurrentItem().getItemMeta().getPersistentDataContainer().get(main.getCustomShopKey(fileName), PersistentDataType.STRING)) == 1) {
                                            new shopCommand().openShopMenu(player);
                                            return;
                                        }

                                        new shop(fileName).build(Integer.valueOf(e.getCurrentItem().getItemMeta().getPersistentDataContainer().get(main.getCustomShopKey(fileName), PersistentDataType.STRING)) - 1, player);
                                    }

                                }

                                // Every button click ends here, so the stacks and confirmation
                                // sections are never reached for file shop items.
                                return;
                            }

                        }

                    }

                }
            }

            /*
             *************************************************************************
             *                          Beginning of Stacks                          *
             *************************************************************************
             */

            if (e.getCurrentItem().getItemMeta().getPersistentDataContainer().has(main.getCustomShopKey("stacks"), PersistentDataType.STRING)) {

                // Every item on the stacks screen carries this tag, including the cancel pane, so
                // all its clicks are locked.
                e.setCancelled(true); // stacks

                // Slot 13 holds the cancel pane built by stacks().
                if (slot == 13) {
                    player.closeInventory();
                    return;
                }

                // A full inventory is refused before anything is bought.
                if (player.getInventory().firstEmpty() == -1) {
                    player.sendMessage(color(main.getConfig().getString("not-enough-inventory-space")));
                    player.closeInventory();
                    return;
                }

                // Slot 0 holds the item being bought. Clearing its meta drops the stacks and
                // preventMove tags, so the stacks handed out are plain items of that type.
                ItemStack confirmationItem = e.getInventory().getItem(0);
                confirmationItem.setItemMeta(null);

                // Slot n sells n + 1 stacks, matching the amounts stacks() displayed. Clicking
                // slot 4 buys 5 stacks at buyPrice for this player.
                if (slot == 0) {
                    buyStack(player, economy, confirmationItem, 1);
                    return;
                }

                if (slot == 1) {
                    buyStack(player, economy, confirmationItem, 2);
                    return;
                }

                if (slot == 2) {
                    buyStack(player, economy, confirmationItem, 3);
                    return;
                }

                if (slot == 3) {
                    buyStack(player, economy, confirmationItem, 4);
                    return;
                }

                if (slot == 4) {
                    buyStack(player, economy, confirmationItem, 5);
                    return;
                }

                if (slot == 5) {
                    buyStack(player, economy, confirmationItem, 6);
                    return;
                }

                if (slot == 6) {
                    buyStack(player, economy, confirmationItem, 7);
                    return;
                }

                if (slot == 7) {
                    buyStack(player, economy, confirmationItem, 8);
                    return;
                }

                if (slot == 8) {
                    buyStack(player, economy, confirmationItem, 9);
                    return;
                }

            }

            /*
            *********************************************************************
            *                       Beginning of confirmation GUI               *
            *********************************************************************
             */

            if (e.getCurrentItem().getItemMeta().getPersistentDataContainer().has(new NamespacedKey(main, "confirm"), PersistentDataType.STRING)) {

                // Reached for every pane built in confirm(), which tags them with
                // getCustomShopKey("confirm"). This check builds the key directly from the plugin
                // and the name "confirm", so both must produce the same key for the panes to be
                // recognised.
                e.setCancelled(true);

                // The quantity lives in the stack at slot 13. Each button click reads it from
                // there, and the amount at the moment of confirming is what buy or sell uses.
                ItemStack confirmationItem = e.getInventory().getItem(13);
                confirmationItem.getItemMeta().getLocalizedName();
                // With meta removed, the stack compares as a plain item of its type. sell then
                // matches ordinary items in the player's inventory, and buy gives untagged items.
                confirmationItem.setItemMeta(null);

                // Cancel closes the screen. None of the slot checks after it match slot 9.
                if (slot == 9) {
                    player.closeInventory();
                }

                // Minus ten never goes below 1. An amount of 25 becomes 15, while 10 or less, for
                // example 7, becomes 1.
                if (slot == 10) {
                    if (confirmationItem.getAmount() <= 10) {
                        confirmationItem.setAmount(1);
                        return;
                    }
                    confirmationItem.setAmount(confirmationItem.getAmount() - 10);
                }

                // Minus one stops at 1, so the amount never reaches 0.
                if (slot == 11) {
                    if (confirmationItem.getAmount() == 1) {
                        return;
                    }
                    confirmationItem.setAmount(confirmationItem.getAmount() - 1);
                }

                // Plus one stops at the item's max stack size, so 64 stays at 64 for most blocks.
                if (slot == 15) {
                    if (confirmationItem.getAmount() == confirmationItem.getMaxStackSize()) {
                        return;
                    }
                    confirmationItem.setAmount(confirmationItem.getAmount() + 1);
                }

                // Plus ten is capped at the max stack size. With a max of 64, an amount of 54
                // becomes 64 through the add, and 55 or more is set straight to 64. For a 16-stack
                // item, 7 becomes 16.
                if (slot == 16) {
                    if (confirmationItem.getAmount() >= confirmationItem.getMaxStackSize() - 9) {
                        confirmationItem.setAmount(confirmationItem.getMaxStackSize());
                        return;
                    }
                    confirmationItem.setAmount(confirmationItem.getAmount() + 10);
                }

                // Opens the multiple-stacks screen with the plain item; the price stays in the
                // player's map entry.
                if (slot == 22) {
                    stacks(player, confirmationItem);
                    return;
                }

                // The action stored by confirm() decides the trade. A player without one has a
                // null function, and the call throws into the catch with nothing traded.
                if (slot == 17) {
                    if (function.equalsIgnoreCase("sold")) {
                        sell(player, economy, confirmationItem);
                        player.closeInventory();
                    }
                    if (function.equalsIgnoreCase("bought")) {
                        buy(player, economy, confirmationItem);
                        player.closeInventory();
                    }
                }
            }


        } catch (NullPointerException | ArrayIndexOutOfBoundsException ex) { /* just for handling events that are outside the slot range.*/ }
        catch (IndexOutOfBoundsException ex) { }

    }

    /**
     * Each call builds a new key, but keys with the same namespace and name are equal, so has()
     * and set() calls across methods agree.
     */
    public NamespacedKey preventMove() {
        return new NamespacedKey(main, "preventMove");
    }

    /**
     * Counts storage slots that are completely empty. Partly filled stacks of the same item are
     * not counted, and the count is also left in availableSlots.
     */
    private int getAvaibleSlotNumber(Player player) {
        availableSlots = 0;
        for (ItemStack i : player.getInventory().getStorageContents()) {
            if (i == null) {
                availableSlots++;
            }
        }
        return availableSlots;
    }

    /**
     * Total cost is buyPrice × stackAmount × max stack size. For a price of 2.5 and 3 stacks of a
     * 64-stack item, that is 2.5 × 3 × 64 = 480, shown as "480.00".
     */
    private void buyStack(Player player, Economy economy, ItemStack confirmationItem, int stackAmount) {
        String itemname = confirmationItem.getType().name();

        if (player.getInventory().firstEmpty() == -1) {
            player.sendMessage(color(main.getConfig().getString("not-enough-inventory-space")));
            player.closeInventory();
            return;
        }

        // Requiring at least stackAmount empty slots lets each full stack added below fit in a
        // slot of its own.
        if (getAvaibleSlotNumber(player) < stackAmount) {
            player.sendMessage(color(main.getConfig().getString("not-enough-inventory-space")));
            player.closeInventory();
            return;
        }

        if (economy.getBalance(player) < (buyPrice * stackAmount * confirmationItem.getMaxStackSize())) {
            player.sendMessage(color(main.getConfig().getString("not-enough-money")));
            player.closeInventory();
            return;
        }

        // Money is withdrawn before the items are added, after the balance check above has passed.
        economy.withdrawPlayer(player, (buyPrice * stackAmount * confirmationItem.getMaxStackSize()));
        // "#,###.00" always prints two decimals and groups thousands, so 1234.5 shows as
        // "1,234.50" and 0.5 as ".50".
        player.sendMessage(color(main.getConfig().getString("buy-success").replaceAll("%cost%", new DecimalFormat("#,###.00").format(buyPrice * stackAmount * confirmationItem.getMaxStackSize())).replaceAll("%item%", itemname)));

        // The same stack object is set to a full stack and added once per loop pass, giving
        // stackAmount full stacks.
        for (int i = 0; i < stackAmount; i++) {
            confirmationItem.setAmount(confirmationItem.getMaxStackSize());
            player.getInventory().addItem(confirmationItem);
        }

        // The announcement hard-codes "bought" for %action%, while buy and sell use the function
        // field.
        if (main.getConfig().getBoolean("announce-sales")) {
            Bukkit.broadcastMessage(color(main.getConfig().getString("sale-announcement").replaceAll("%cost%", new DecimalFormat("#,###.00").format(buyPrice * stackAmount * confirmationItem.getMaxStackSize())).replaceAll("%action%", "bought").replaceAll("%player%", player.getName()).replaceAll("%item%", itemname)));
        }
        if (main.getConfig().getBoolean("console-sales")) {
            main.getLogger().log(Level.INFO, color(main.getConfig().getString("console-sales-message").replaceAll("%cost%", new DecimalFormat("#,###.00").format(buyPrice * stackAmount * confirmationItem.getMaxStackSize())).replaceAll("%action%", "bought").replaceAll("%player%", player.getName()).replaceAll("%item%", itemname)));
        }

        player.closeInventory();
    }

    /**
     * Cost is buyPrice times the quantity chosen on the confirmation screen, so 12 items at 4.0
     * cost 48.00. Only one empty slot is required before paying.
     */
    private void buy(Player player, Economy economy, ItemStack confirmationItem) {
        String itemname = confirmationItem.getType().name();

        if (player.getInventory().firstEmpty() == -1) {
            player.sendMessage(color(main.getConfig().getString("not-enough-inventory-space")));
            player.closeInventory();
            return;
        }

        if (economy.getBalance(player) < (buyPrice * confirmationItem.getAmount())) {
            player.sendMessage(color(main.getConfig().getString("not-enough-money")));
            player.closeInventory();
            return;
        }

        economy.withdrawPlayer(player, (buyPrice * confirmationItem.getAmount()));
        player.sendMessage(color(main.getConfig().getString("buy-success").replaceAll("%cost%", new DecimalFormat("#,###.00").format(buyPrice * confirmationItem.getAmount())).replaceAll("%item%", itemname)));
        // The meta-less stack at its chosen amount is given as a single addItem call.
        player.getInventory().addItem(confirmationItem);

        if (main.getConfig().getBoolean("announce-sales")) {
            // %action% comes from function, which is "bought" on this path.
            Bukkit.broadcastMessage(color(main.getConfig().getString("sale-announcement").replaceAll("%cost%", new DecimalFormat("#,###.00").format(buyPrice * confirmationItem.getAmount())).replaceAll("%action%", function).replaceAll("%player%", player.getName()).replaceAll("%item%", itemname)));
        }
        if (main.getConfig().getBoolean("console-sales")) {
            main.getLogger().log(Level.INFO, color(main.getConfig().getString("console-sales-message").replaceAll("%cost%", new DecimalFormat("#,###.00").format(buyPrice * confirmationItem.getAmount())).replaceAll("%action%", function).replaceAll("%player%", player.getName()).replaceAll("%item%", itemname)));
        }
    }

    /**
     * The player is paid only if they hold at least the chosen amount of an item equal to the
     * meta-less stack. For example, selling 10 at 1.5 removes 10 items and deposits 15.00.
     */
    private void sell(Player player, Economy economy, ItemStack confirmationItem) {
        String itemname = confirmationItem.getType().name();

        if (player.getInventory().containsAtLeast(confirmationItem, confirmationItem.getAmount())) {
            // Items are removed before the deposit. The caller closes the screen afterwards.
            player.getInventory().removeItem(confirmationItem);
            economy.depositPlayer(player, (sellPrice * confirmationItem.getAmount()));
            player.sendMessage(color(main.getConfig().getString("sell-success").replaceAll("%item%", itemname).replaceAll("%cost%", new DecimalFormat("#,###.00").format(sellPrice * confirmationItem.getAmount()))));
            if (main.getConfig().getBoolean("announce-sales")) {
                Bukkit.broadcastMessage(color(main.getConfig().getString("sale-announcement").replaceAll("%cost%", new DecimalFormat("#,###.00").format(sellPrice * confirmationItem.getAmount())).replaceAll("%action%", function).replaceAll("%player%", player.getName()).replaceAll("%item%", itemname)));
            }
            if (main.getConfig().getBoolean("console-sales")) {
                main.getLogger().log(Level.INFO, color(main.getConfig().getString("console-sales-message").replaceAll("%cost%", new DecimalFormat("#,###.00").format(sellPrice * confirmationItem.getAmount())).replaceAll("%action%", function).replaceAll("%player%", player.getName()).replaceAll("%item%", itemname)));
            }
        } else {
            // On failure nothing is removed or paid, and only the not-enough-item message is sent.
            player.sendMessage(color(main.getConfig().getString("not-enough-item")));
        }
    }

    /**
     * Drags are blocked under the same rule as clicks: any preventMove-tagged item in the top
     * inventory cancels the drag.
     */
    @EventHandler
    public void drag(InventoryDragEvent e) {

        for (int i = 0; i < e.getInventory().getSize(); i++) {
            if (e.getInventory().getItem(i) == null) continue;
            if (e.getInventory().getItem(i).getItemMeta().getPersistentDataContainer().has(preventMove(), PersistentDataType.STRING)) {
                e.setCancelled(true);
                break;
            }
        }

    }

    /**
     * The current fields are saved first, because every later click reloads them from these maps.
     * Without this step, confirming would use whatever values the player had stored before.
     */
    private void confirm(Player player, ItemStack item) {

        UUID playerId = player.getUniqueId();
        buyPrices.put(playerId, buyPrice);
        sellPrices.put(playerId, sellPrice);
        functions.put(playerId, function);

        // Layout of the 27-slot screen: 9 cancel, 10 minus ten, 11 minus one, 13 the item, 15 plus
        // one, 16 plus ten, 17 confirm, 22 multiple stacks. onClick acts on those slot numbers.
        Inventory confirm = Bukkit.createInventory(null, 27, "");

        ItemStack cancel = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta cancelMeta = cancel.getItemMeta();
        cancelMeta.getPersistentDataContainer().set(main.getCustomShopKey("confirm"), PersistentDataType.STRING, "confirm");
        // Only the cancel pane carries preventMove. Since it is always placed at slot 9, its
        // presence makes onClick cancel every click while this screen is open.
        cancelMeta.getPersistentDataContainer().set(preventMove(), PersistentDataType.STRING, "preventMove");
        cancelMeta.setDisplayName(ChatColor.RED + "Cancel");
        ArrayList<String> lore1 = new ArrayList<>(); lore1.add(ChatColor.GRAY + "Click to Cancel!");
        cancelMeta.setLore(lore1);
        cancel.setItemMeta(cancelMeta);

        ItemStack confirmItem = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        ItemMeta confirmMeta = confirmItem.getItemMeta();
        confirmMeta.getPersistentDataContainer().set(main.getCustomShopKey("confirm"), PersistentDataType.STRING, "confirm");
        confirmMeta.setDisplayName(ChatColor.GREEN + "Confirm");
        ArrayList<String> lore2 = new ArrayList<>(); lore2.add(ChatColor.GRAY + "Click to Confirm!");
        confirmMeta.setLore(lore2);
        confirmItem.setItemMeta(confirmMeta);

        ItemStack addOne = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
        ItemMeta addOneMeta = addOne.getItemMeta();
        addOneMeta.getPersistentDataContainer().set(main.getCustomShopKey("confirm"), PersistentDataType.STRING, "confirm");
        addOneMeta.setDisplayName(ChatColor.GREEN + "+1");
        ArrayList<String> lore3 = new ArrayList<>(); lore3.add(ChatColor.GRAY + "Click to add 1!");
        addOneMeta.setLore(lore3);
        addOne.setItemMeta(addOneMeta);

        ItemStack addTen = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
        ItemMeta addTenMeta = addTen.getItemMeta();
        addTenMeta.getPersistentDataContainer().set(main.getCustomShopKey("confirm"), PersistentDataType.STRING, "confirm");
        addTenMeta.setDisplayName(ChatColor.GREEN + "+10");
        ArrayList<String> lore4 = new ArrayList<>(); lore4.add(ChatColor.GRAY + "Click to add 10!");
        addTenMeta.setLore(lore4);
        addTen.setItemMeta(addTenMeta);

        ItemStack minusOne = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
        ItemMeta minusOneMeta = minusOne.getItemMeta();
        minusOneMeta.getPersistentDataContainer().set(main.getCustomShopKey("confirm"), PersistentDataType.STRING, "confirm");
        minusOneMeta.setDisplayName(ChatColor.GREEN + "-1");
        ArrayList<String> lore5 = new ArrayList<>(); lore5.add(ChatColor.GRAY + "Click to minus 1!");
        minusOneMeta.setLore(lore5);
        minusOne.setItemMeta(minusOneMeta);

        ItemStack minusTen = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
        ItemMeta minusTenMeta = minusTen.getItemMeta();
        minusTenMeta.getPersistentDataContainer().set(main.getCustomShopKey("confirm"), PersistentDataType.STRING, "confirm");
        minusTenMeta.setDisplayName(ChatColor.GREEN + "-10");
        ArrayList<String> lore6 = new ArrayList<>(); lore6.add(ChatColor.GRAY + "Click to minus 10!");
        minusTenMeta.setLore(lore6);
        minusTen.setItemMeta(minusTenMeta);

        // ItemStack Stacks is going to open another inventory where the items can buy up to 9 stacks
        ItemStack stacks = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        ItemMeta stacksMeta = stacks.getItemMeta();
        stacksMeta.getPersistentDataContainer().set(main.getCustomShopKey("confirm"), PersistentDataType.STRING, "confirm");
        stacksMeta.setDisplayName(ChatColor.GREEN + "Click to buy multiple stacks");
        stacks.setItemMeta(stacksMeta);

        // Quantity buttons appear only for stackable items. An item with max stack size 1 can only
        // be traded one at a time.
        if (item.getMaxStackSize() != 1) {
            confirm.setItem(10, minusTen);
            confirm.setItem(11, minusOne);
            confirm.setItem(15, addOne);
            confirm.setItem(16, addTen);
        }
        // The multiple-stacks option is offered only for purchases of stackable items.
        if (function.equalsIgnoreCase("bought") && item.getMaxStackSize() > 1) {
            confirm.setItem(22, stacks);
        }
        confirm.setItem(9, cancel);
        // Removing meta drops every shop tag from the displayed item, so clicking it matches no
        // section in onClick.
        item.setItemMeta(null);
        confirm.setItem(13, item);
        confirm.setItem(17, confirmItem);

        player.openInventory(confirm);

    }

    /**
     * Builds an 18-slot screen where slots 0 to 8 show the item with amounts 1 to 9, each amount
     * being the number of full stacks that slot buys, plus a cancel pane at slot 13.
     */
    private void stacks(Player player, ItemStack item) {
        Inventory stacks = Bukkit.createInventory(null, 18, "Buy Multiple Stacks");

        ItemMeta meta = item.getItemMeta();
        // Both tags go on the displayed item: preventMove locks the screen, and the stacks key
        // routes its clicks to the stacks section in onClick.
        meta.getPersistentDataContainer().set(preventMove(), PersistentDataType.STRING, "stacks");
        meta.getPersistentDataContainer().set(main.getCustomShopKey("stacks"), PersistentDataType.STRING, "stacks");
        item.setItemMeta(meta);

        ItemStack cancel = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta cancelMeta = cancel.getItemMeta();
        cancelMeta.getPersistentDataContainer().set(main.getCustomShopKey("stacks"), PersistentDataType.STRING, "stacks");
        cancelMeta.getPersistentDataContainer().set(preventMove(), PersistentDataType.STRING, "preventMove");
        cancelMeta.setDisplayName(ChatColor.RED + "Cancel");
        ArrayList<String> lore1 = new ArrayList<>(); lore1.add(ChatColor.GRAY + "Click to Cancel!");
        cancelMeta.setLore(lore1);
        cancel.setItemMeta(cancelMeta);

        // One stack object is reused with a new amount before each setItem, so slot n ends up
        // showing n + 1.
        item.setAmount(1);
        stacks.setItem(0, item);
        item.setAmount(2);
        stacks.setItem(1, item);
        item.setAmount(3);
        stacks.setItem(2, item);
        item.setAmount(4);
        stacks.setItem(3, item);
        item.setAmount(5);
        stacks.setItem(4, item);
        item.setAmount(6);
        stacks.setItem(5, item);
        item.setAmount(7);
        stacks.setItem(6, item);
        item.setAmount(8);
        stacks.setItem(7, item);
        item.setAmount(9);
        stacks.setItem(8, item);
        stacks.setItem(13, cancel);

        player.openInventory(stacks);

    }

    /**
     * Turns '&' colour codes from the config messages into chat colours, for example "&a" into
     * green.
     */
    private String color(String input) {
        return ChatColor.translateAlternateColorCodes('&', input);
    }

}
