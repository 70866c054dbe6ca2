/*
 * Checks the daily shop screen against shops/daily.yml after the boot rotation. Each pick's slot
 * lore must show the file's current prices. Buying the golden apple and selling a diamond must
 * then move the balance by exactly those prices. Slots are looked up by material, since the
 * rotation decides which pick lands in slots 11, 13 and 15.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

public class dailyShopTest extends serverTest
{
    @Test
    public void dailySlotsSellThePicksAtTheirCurrentPrices() throws Exception
    {
        // three candidates for three slots: diamond, gold ingot and the golden apple, which has no sell price
        dailyFile(3, 86400);
        boot(true);
        FileConfiguration daily = daily();
        // A thousand to spend, and one diamond to sell later.
        run("money 1000", "give DIAMOND 1", "/shop daily");
        Map<Material, Integer> slots = new HashMap<>();
        for (int slot : new int[] {11, 13, 15})
        {
            slots.put(slot(slot).getType(), slot);
        }
        for (int id = 1; id <= 3; id++)
        {
            String item = "daily-items." + id + ".";
            // A missing current-sell shows as the not-for-sale text in the lore.
            String sell = daily.getString(item + "current-sell") == null ? "\u00a7cNot available for sale" : daily.getString(item + "current-sell");
            assertEquals(List.of("\u00a7aBuy price: " + daily.getString(item + "current-buy"), "\u00a7cSell price: " + sell),
                    slot(slots.get(Material.getMaterial(daily.getString(item + "item.material")))).getItemMeta().getLore());
        }
        // A right click asks to sell, which the buy-only apple refuses with a message.
        run("click " + slots.get(Material.GOLDEN_APPLE) + " right");
        assertEquals(List.of("\u00a7cNot available for sale"), player.messages);
        // A left click opens the confirmation screen, and slot 17 confirms one item.
        run("/shop daily", "click " + slots.get(Material.GOLDEN_APPLE), "click 17");
        double balance = 1000 - daily.getDouble("daily-items.3.current-buy");
        // Prices are doubles, so balances are compared with a 1e-9 tolerance.
        assertEquals(balance, server.getVault().getBalance(player), 1e-9);
        run("/shop daily", "click " + slots.get(Material.DIAMOND) + " right", "click 17");
        assertEquals(balance + daily.getDouble("daily-items.1.current-sell"), server.getVault().getBalance(player), 1e-9);
        // after that sale, a shift-click on the buy-only apple trades nothing
        run("/shop daily", "click " + slots.get(Material.GOLDEN_APPLE) + " shift_left");
        assertEquals("\u00a7dDaily Shop", title());
        // Slot 4 leaves the daily screen open, while slot 18, the arrow, returns to the main menu.
        run("/shop daily", "click 4");
        assertEquals("\u00a7dDaily Shop", title());
        run("click 18");
        assertEquals("\u00a75\u00a7lFluctuating Shop", title());
    }
}
