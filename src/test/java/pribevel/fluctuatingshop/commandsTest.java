/*
 * Drives the /FluctuatingShop subcommands through the server's console lines and checks their
 * messages, permission refusals and the daily rotation's results. Each test boots the plug-in, and
 * booting also runs the first rotation. Some tests rewrite shops/daily.yml before boot, through
 * dailyFile or a text replace, so that this rotation meets an edge case. The price checks then
 * read the file back. Messages are compared after colour translation, so they carry section-sign
 * codes.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

public class commandsTest extends serverTest
{
    private static final String INVALID = "\u00a7cInvalid command! Use /FluctuatingShop help";
    private static final String NO_PERMISSION = "\u00a7cYou do not have permission to do that!";

    @Test
    public void helpShowsTheHelpLines() throws Exception
    {
        boot(true);
        run("/FluctuatingShop help");
        assertEquals(5, player.messages.size());
        assertEquals("\u00a7dTo open the shop gui use /shop", player.messages.get(1));
    }

    @Test
    public void infoShowsAuthorDiscordAndVersion() throws Exception
    {
        boot(true);
        run("/FluctuatingShop info");
        assertEquals(List.of("\u00a7d-- FluctuatingShop --", "\u00a7dAuthor: ShopMaker", "\u00a7dDiscord: https://discord.example/invite",
                "\u00a7dVersion: 1.0.8"), player.messages);
    }

    @Test
    public void eachSubcommandNeedsItsPermission() throws Exception
    {
        boot(true);
        // Once op is false, each of the four subcommands is expected to answer with the
        // no-permission text alone, giving four messages in all.
        run("op false", "/FluctuatingShop help", "/FluctuatingShop info", "/FluctuatingShop rotate", "/FluctuatingShop reload");
        assertEquals(Collections.nCopies(4, NO_PERMISSION), player.messages);
    }

    @Test
    public void rotatePicksDistinctItemsAndWritesTheirPricesWithinBounds() throws Exception
    {
        boot(true);
        run("/FluctuatingShop rotate");
        assertTrue(player.messages.contains("\u00a7dThe daily shop has new stock and prices! Use /shop daily"));
        assertEquals("\u00a7dFluctuatingShop: DailyShop has been rotated!", player.messages.get(player.messages.size() - 1));
        // The items list holds the ids picked by the last rotation, and the set size of 3 proves
        // the three picks are distinct.
        List<Integer> picked = FluctuatingShop.getInstance().items;
        assertEquals(3, new HashSet<>(picked).size());
        FileConfiguration daily = daily();
        for (int id : picked)
        {
            String item = "daily-items." + id + ".";
            double buy = daily.getDouble(item + "current-buy");
            assertTrue(buy >= daily.getDouble(item + "min-buy-price") && buy <= daily.getDouble(item + "max-buy-price"), item);
            // The price must already be rounded to cents. For example, 12.3456 rounds to 12.35 and
            // fails, while 12.35 stays 12.35 and passes.
            assertEquals(Math.round(buy * 100) / 100.0, buy);
            // Only items with a min-sell-price get a sell price, and that sell price must also not
            // exceed the buy price.
            if (daily.getString(item + "min-sell-price") != null)
            {
                double sell = daily.getDouble(item + "current-sell");
                assertTrue(sell >= daily.getDouble(item + "min-sell-price") && sell <= daily.getDouble(item + "max-sell-price"), item);
                assertTrue(sell <= buy, item);
            }
        }
    }

    @Test
    public void rotateEndsWhenTheSellRangeLiesAboveTheBuyPrice() throws Exception
    {
        // Keeps the first three candidates, so each of them is picked on boot.
        dailyFile(3, 86400);
        // String.replace changes every sell range written exactly as 20 to 40 into 130 to 150. The
        // assertion below expects item 1 to be among them, with its sell price ending equal to its
        // buy price.
        Files.writeString(data("shops/daily.yml").toPath(), Files.readString(data("shops/daily.yml").toPath())
                .replace("min-sell-price: 20\n    max-sell-price: 40", "min-sell-price: 130\n    max-sell-price: 150"));
        boot(true);
        // The success line shows the rotation finished instead of failing on the impossible range.
        assertTrue(printed("Daily Prices have been Updated!"));
        assertEquals(daily().getDouble("daily-items.1.current-buy"), daily().getDouble("daily-items.1.current-sell"));
    }

    @Test
    public void rotateWritesPricesUnderADecimalCommaLocale() throws Exception
    {
        Locale locale = Locale.getDefault();
        // Under the German locale, numbers formatted with the default locale use a decimal comma,
        // and rotation must still reach its success line.
        Locale.setDefault(Locale.GERMANY);
        try
        {
            boot(true);
        }
        finally
        {
            // The default is restored in finally, so only boot runs under the German locale and
            // later tests do not.
            Locale.setDefault(locale);
        }
        assertTrue(printed("Daily Prices have been Updated!"));
    }

    @Test
    public void rotateWithoutDailyFileWarnsTheLogAndOperators() throws Exception
    {
        boot(true);
        // The file is deleted after boot, so the boot rotation has already run and only the
        // command's rotation meets the missing file.
        data("shops/daily.yml").delete();
        run("/FluctuatingShop rotate");
        String warning = "\u00a7cshops/daily.yml is missing, so the daily shop can not rotate!";
        // The same text goes to the log as a warning and to the operator as a message.
        assertTrue(printed("[WARNING] [FluctuatingShop] " + warning));
        assertEquals(warning, player.messages.get(0));
    }

    @Test
    public void moreDailySlotsThanCandidatesDisablesThePlugin() throws Exception
    {
        // Two candidates are fewer than the picks a rotation needs, so boot must log the severe
        // error and leave the plug-in disabled.
        dailyFile(2, 86400);
        boot(true);
        assertTrue(printed("[SEVERE] [FluctuatingShop] MORE ITEMS NEEDED THAN AVAILABLE!!!!!"));
        assertFalse(FluctuatingShop.getInstance().isEnabled());
    }

    @Test
    public void reloadRereadsConfig() throws Exception
    {
        boot(true);
        // Replaces config.yml with only a custom no-permission text, in which &e must come back as
        // the yellow code.
        Files.writeString(data("config.yml").toPath(), "no-permission: '&eAsk an operator'\n");
        run("/FluctuatingShop reload", "op false", "/FluctuatingShop help");
        assertEquals(List.of("\u00a7dConfig reloaded!", "\u00a7eAsk an operator"), player.messages);
    }

    @Test
    public void wrongArgumentsAndTheConsoleAreRefused() throws Exception
    {
        boot(true);
        // No argument, a misspelt subcommand and an extra argument each get the invalid-command
        // text.
        run("/FluctuatingShop", "/FluctuatingShop rotat", "/FluctuatingShop help me");
        assertEquals(Collections.nCopies(3, INVALID), player.messages);
        // The console's replies are read from standard output, so System.out is swapped for a
        // buffer and restored in finally even if run throws.
        PrintStream standardOutput = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try
        {
            run("console FluctuatingShop help", "console shop");
        }
        finally
        {
            System.setOut(standardOutput);
        }
        // One refusal comes from each console line, both from the plug-in's command and from
        // /shop.
        assertEquals("\u00a7eOnly Players can perform this these commands!\n".repeat(2), console.toString());
    }
}
