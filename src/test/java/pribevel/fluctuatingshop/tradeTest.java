/*
 * Walks through buying and selling on the confirmation screen, checking the Vault balance and the
 * player's storage slots. A left click on a shop item buys and a right click sells, and both open
 * the confirmation screen with the amount in slot 13. There slot 15 adds one, 16 adds ten, 11
 * takes one, 10 takes ten, 17 confirms and 22 opens the stacks screen. Each test boots first, and
 * the balance starts at zero unless money sets it.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class tradeTest extends serverTest
{
    @BeforeEach
    public void start() throws Exception
    {
        boot(true);
    }

    private double balance()
    {
        return server.getVault().getBalance(player);
    }

    private int count(Material material)
    {
        int amount = 0;
        for (ItemStack item : player.getInventory().getStorageContents())
        {
            // Counts only storage slots, so armour and off-hand items are left out of the sum.
            amount += item != null && item.getType() == material ? item.getAmount() : 0;
        }
        return amount;
    }

    @Test
    public void buyingTakesPriceTimesAmountAndGivesTheItems()
    {
        // An oak log costs 2, as the balance of 94.0 after buying three shows.
        run("money 100", "/shop blocks", "click 11");
        // These eight slots hold the amount buttons, confirm and the stacks button; all must be
        // filled for a stackable item.
        for (int slot : new int[] {9, 10, 11, 13, 15, 16, 17, 22})
        {
            assertTrue(slot(slot) != null, "slot " + slot);
        }
        run("click 15", "click 15", "click 17");
        assertEquals(94.0, balance());
        assertEquals(3, count(Material.OAK_LOG));
        // The buyer gets a green receipt and a purple notice, and the same notice text is expected
        // in the plug-in's log.
        assertEquals(List.of("\u00a7aYou bought OAK_LOG for $6.00", "\u00a7dPlayer bought OAK_LOG for $6.00"), player.messages);
        assertTrue(printed("[INFO] [FluctuatingShop] Player bought OAK_LOG for $6.00"));
        assertTrue(closed());
    }

    @Test
    public void theConfirmationAmountStaysWithinOneAndTheStackSize()
    {
        run("/shop misc", "click 10", "click 16", "click 16");
        // Ender pearls stack to 16, so 1 + 10 + 10 stops at 16, and a further +1 changes nothing.
        assertEquals(16, slot(13).getAmount());
        run("click 15");
        assertEquals(16, slot(13).getAmount());
        // Taking one and then ten gives 16 − 1 − 10 = 5.
        run("click 11", "click 10");
        assertEquals(5, slot(13).getAmount());
        // Taking ten from 5 would go below one, so the amount rests at 1, and taking one more
        // keeps it there.
        run("click 10", "click 11");
        assertEquals(1, slot(13).getAmount());
        // Swords stack to one, so the screen shows neither the +1 button at 15 nor the stacks
        // button at 22.
        run("/shop weapons", "click 10");
        assertNull(slot(15));
        assertNull(slot(22));
    }

    @Test
    public void buyingIsRefusedWithoutPriceMoneyOrSpace()
    {
        run("/shop mob_drops", "click 10");
        assertEquals(List.of("\u00a7cNot available for purchase"), player.messages);
        // Two logs at 2 each cost 4, more than the 1.5 held, so the purchase is refused and the
        // balance is untouched.
        run("money 1.5", "/shop blocks", "click 11", "click 15", "click 17");
        assertEquals(List.of("\u00a7cYou do not have enough money!"), player.messages);
        assertEquals(1.5, balance());
        // 2304 stones are 36 full stacks, filling every storage slot, so even one log has no room.
        run("give STONE 2304", "/shop blocks", "click 11", "click 17");
        assertEquals(List.of("\u00a7cYou do not have enough inventory space!"), player.messages);
        assertEquals(0, count(Material.OAK_LOG));
        assertEquals(1.5, balance());
    }

    @Test
    public void sellingTakesTheItemsAndPaysPriceTimesAmount()
    {
        // The amount is raised to three, and three stones at 0.25 pay 0.75 and leave 7 of the 10.
        run("give STONE 10", "/shop blocks", "click 10 right", "click 15", "click 15", "click 17");
        assertEquals(0.75, balance());
        assertEquals(7, count(Material.STONE));
        // The amount is expected without a leading zero, as $.75.
        assertEquals("\u00a7aYou sold STONE for $.75", player.messages.get(0));
    }

    @Test
    public void sellingIsRefusedWithoutPriceOrEnoughItems()
    {
        run("/shop misc", "click 10 right");
        assertEquals(List.of("\u00a7cNot available for sale"), player.messages);
        // One click on 15 asks for two stones while only one is held.
        run("give STONE 1", "/shop blocks", "click 10 right", "click 15", "click 17");
        assertEquals(List.of("\u00a7cYou do not have enough of that item!"), player.messages);
        assertEquals(1, count(Material.STONE));
        assertEquals(0.0, balance());
        // after that sale, a shift-click on the buy-only ender pearl trades nothing
        run("give ENDER_PEARL 1", "/shop misc", "click 10 shift_left");
        assertEquals("\u00a78Miscellaneous", title());
    }

    @Test
    public void buyingStacksBuysFullStacks()
    {
        run("money 1000", "/shop blocks", "click 10", "click 22");
        assertEquals("Buy Multiple Stacks", title());
        // The stacks screen offers one to nine stacks, and the slot at index n buys n + 1; slot 8
        // shows nine.
        assertEquals(9, slot(8).getAmount());
        run("click 2");
        // Slot 2 buys three stacks of stone at 1.0 each: 3 × 64 = 192.
        assertEquals(1000 - 3 * 64, balance());
        assertEquals(3 * 64, count(Material.STONE));
        assertEquals("\u00a7aYou bought STONE for $192.00", player.messages.get(0));
    }

    @Test
    public void buyingStacksIsRefusedWithoutSpaceOrMoneyAndCancelCloses()
    {
        // Slot 1 asks for two stacks, costing 128, which is more than the 100 held.
        run("money 100", "/shop blocks", "click 10", "click 22", "click 1");
        assertEquals(List.of("\u00a7cYou do not have enough money!"), player.messages);
        // 2176 logs are 34 stacks, leaving two free slots, which is one too few for three stacks
        // of stone.
        run("give OAK_LOG 2176", "/shop blocks", "click 10", "click 22", "click 2");
        assertEquals(List.of("\u00a7cYou do not have enough inventory space!"), player.messages);
        assertEquals(0, count(Material.STONE));
        assertEquals(100.0, balance());
        // Slot 13 on the stacks screen closes it.
        run("/shop blocks", "click 10", "click 22", "click 13");
        assertTrue(closed());
    }
}
