package pribevel.fluctuatingshop;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Server;
import org.bukkit.entity.Player;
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

    /** With Vault, it waits for the first rotation, one second after enable, so no rotation runs later in a test. */
    public void boot(boolean vault) throws Exception
    {
        server = new Server(folder);
        player = server.getPlayer();
        server.start(vault, new File("target/classes"));
        for (int i = 0; vault && i < 100 && !printed("Daily Prices have been Updated!"); i++)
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
