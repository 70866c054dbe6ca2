/*
 * Checks what enabling does. The bundled config and shop files are copied into the data folder,
 * /FluctuatingShop and /shop both answer, and the plug-in disables itself without Vault. A second
 * boot over the same folder keeps files already on disk, so an edited shop.yml title is shown.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

public class enableTest extends serverTest
{
    @Test
    public void enableCopiesTheFilesAndRegistersTheCommands() throws Exception
    {
        boot(true);
        for (String file : List.of("config.yml", "shop.yml", "shops/armor.yml", "shops/blocks.yml", "shops/daily.yml", "shops/dyes.yml",
                "shops/misc.yml", "shops/mob_drops.yml", "shops/tools.yml", "shops/villager.yml", "shops/weapons.yml"))
        {
            assertTrue(data(file).isFile(), file);
        }
        run("/FluctuatingShop info");
        assertTrue(player.messages.contains("\u00a7dVersion: 1.0.8"));
        run("/shop");
        assertEquals("\u00a75\u00a7lFluctuating Shop", title());
    }

    @Test
    public void anEditedFileSurvivesARestart() throws Exception
    {
        boot(true);
        // Stopping disables the plug-in, so the next boot over the same folder behaves as a
        // restart.
        stop();
        File shop = data("shop.yml");
        Files.writeString(shop.toPath(), Files.readString(shop.toPath()).replace("&5&lFluctuating Shop", "My Shop"));
        boot(true);
        run("/shop");
        assertEquals("My Shop", title());
    }

    @Test
    public void withoutVaultThePluginDisablesItselfWithNoCommands() throws Exception
    {
        boot(false);
        // The severe line comes through the Minecraft logger, not the plug-in's own.
        assertTrue(printed("[SEVERE] [Minecraft] [FluctuatingShop] - Disabled due to no Vault dependency found!"));
        assertFalse(server.getPluginManager().getPlugin("FluctuatingShop").isEnabled());
        run("/shop", "/FluctuatingShop help");
        // With the plug-in disabled, both commands are reported as unknown.
        assertEquals(List.of("Unknown command: shop", "Unknown command: FluctuatingShop"), player.messages);
    }
}
