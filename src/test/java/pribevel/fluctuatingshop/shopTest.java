/*
 * Checks the shop screens as the player sees them: the 27-slot main menu, opening a shop by name,
 * paging, and the back and close buttons. It also checks that clicks and drags inside a shop
 * screen are cancelled while the player's own crafting view is left alone. Every test boots first,
 * so the daily shop already has stock.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class shopTest extends serverTest
{
    @BeforeEach
    public void start() throws Exception
    {
        boot(true);
    }

    @Test
    public void shopOpensTheMainMenu()
    {
        run("/shop");
        assertEquals("\u00a75\u00a7lFluctuating Shop", title());
        assertEquals(27, player.getOpenInventory().getSize());
        ItemMeta blocks = slot(10).getItemMeta();
        assertEquals(Material.GRASS_BLOCK, slot(10).getType());
        assertEquals("\u00a7aBlocks", blocks.getDisplayName());
        assertEquals(List.of("\u00a77Building blocks"), blocks.getLore());
        assertEquals(Material.BARRIER, slot(22).getType());
    }

    @Test
    public void shopNameOpensThatShopAndDailyTheDailyShop()
    {
        // Names are expected to match regardless of case and with or without the .yml ending.
        run("/shop BLOCKS.yml");
        assertEquals("\u00a78Blocks", title());
        // Stone in the blocks shop costs 1.0 to buy and pays 0.25 when sold, figures the trade
        // tests rely on.
        assertEquals(List.of("\u00a7aBuy price: 1.0", "\u00a7cSell price: 0.25"), slot(10).getItemMeta().getLore());
        run("/shop mob_drops");
        // An item without a buy price shows the not-for-purchase text after the label.
        assertEquals("\u00a7aBuy price: \u00a7cNot available for purchase", slot(10).getItemMeta().getLore().get(0));
        run("/shop daily");
        assertEquals("\u00a7dDaily Shop", title());
        assertEquals(Material.ARROW, slot(18).getType());
    }

    @Test
    public void shopRefusesAnUnknownNameAndTwoArguments()
    {
        run("/shop blocks2", "/shop blocks armor");
        // An unknown name and two arguments get different refusals.
        assertEquals(List.of("\u00a7cThere is no shop with that name!", "\u00a7cInvalid command! Use /FluctuatingShop help"), player.messages);
    }

    @Test
    public void mainMenuItemsOpenTheirShopsAndCloseCloses()
    {
        run("/shop", "click 9");
        assertEquals("\u00a78Armor", title());
        run("/shop", "click 17");
        assertEquals("\u00a7dDaily Shop", title());
        run("/shop", "click 22");
        assertTrue(closed());
    }

    @Test
    public void pageButtonsMoveBetweenPagesAndBackToTheMenu()
    {
        // Slot 4 on the first page changes nothing, slot 26 goes to the next page, and slot 18
        // goes back a page or, from the first page, to the main menu.
        run("/shop blocks", "click 4");
        assertEquals("\u00a78Blocks", title());
        run("click 26");
        assertEquals(Material.BRICKS, slot(10).getType());
        // The second page is only partly filled, so slot 14 is empty.
        assertNull(slot(14));
        run("click 18");
        assertEquals(Material.STONE, slot(10).getType());
        run("click 18");
        assertEquals("\u00a75\u00a7lFluctuating Shop", title());
        run("/shop blocks", "click 26", "click 22");
        assertTrue(closed());
    }

    @Test
    public void shopItemsCanNotBeMovedButTheCraftingViewIsLeftAlone()
    {
        // A shift-click on an item, a click on slot 5 and a drag must all be cancelled while a
        // shop screen is open.
        run("/shop weapons", "click 12 shift_left");
        assertEquals("click cancelled: true", last());
        run("click 5");
        assertEquals("click cancelled: true", last());
        run("drag 11");
        assertEquals("drag cancelled: true", last());
        // Slot 22 closes the shop, so the later click and drag at slot 36 land in the crafting
        // view and stay uncancelled.
        run("give STONE 1", "click 22", "click 36");
        assertEquals("click cancelled: false", last());
        run("drag 36");
        assertEquals("drag cancelled: false", last());
    }
}
