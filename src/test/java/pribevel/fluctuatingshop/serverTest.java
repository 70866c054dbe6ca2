package pribevel.fluctuatingshop;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the stand-in server with the plug-in's classes, as the start command does with its jar, and drives it
 * through the server's console lines.
 */
public abstract class serverTest
{
    @TempDir
    public File folder;
    public Server server;
    public Player player;

    public File data(String path)
    {
        return new File(folder, "plugins/FluctuatingShop/" + path);
    }

    /** With Vault, it waits for the first rotation's broadcast, one second after enable, so no rotation runs later in a test. */
    public void boot(boolean vault) throws Exception
    {
        server = new Server(folder);
        player = server.getPlayer();
        server.start(vault, new File("target/classes"));
        for (int i = 0; vault && i < 100 && !player.messages.contains("\u00a7dThe daily shop has new stock and prices! Use /shop daily"); i++)
        {
            Thread.sleep(50);
        }
    }

    public void run(String... lines)
    {
        player.messages.clear();
        for (String line : lines)
        {
            server.handle(line);
        }
    }

    /** Before boot: shops/daily.yml as bundled, with only its first candidates and the given interval. */
    public void dailyFile(int candidates, int interval) throws Exception
    {
        String daily = new String(getClass().getResourceAsStream("/shops/daily.yml").readAllBytes(), StandardCharsets.UTF_8);
        int cut = daily.indexOf("\n  " + (candidates + 1) + ":\n");
        data("shops").mkdirs();
        Files.writeString(data("shops/daily.yml").toPath(), (cut < 0 ? daily : daily.substring(0, cut + 1)).replace("interval: 86400", "interval: " + interval));
    }

    public FileConfiguration daily()
    {
        return YamlConfiguration.loadConfiguration(data("shops/daily.yml"));
    }

    /** The last line the server printed, such as "click cancelled: true". */
    public String last()
    {
        return server.output.get(server.output.size() - 1);
    }

    /** Back in the player's own crafting view: the shop screen was closed. */
    public boolean closed()
    {
        return player.getOpenInventory().getType() == InventoryType.CRAFTING;
    }

    public ItemStack slot(int slot)
    {
        return player.getOpenInventory().getItem(slot);
    }

    public boolean printed(String text)
    {
        return new ArrayList<>(server.output).stream().anyMatch(line -> line.contains(text));
    }

    public String title()
    {
        return player.getOpenInventory().getTitle();
    }

    @AfterEach
    public void stop()
    {
        server.stop();
    }
}
