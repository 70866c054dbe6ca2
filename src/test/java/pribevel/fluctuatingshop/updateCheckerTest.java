/*
 * Exercises the join-time update notice end to end, using a file: URI as the update address.
 * config.yml is written before boot to point at a file whose first line is the latest version. The
 * boot's own join sends the first notice. Later joins are fired straight through the plugin
 * manager after changing the file, the op flag or the config.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.Test;

public class updateCheckerTest extends serverTest
{
    /** Points update-check-url at a local file holding the given first line, and boots. */
    private File bootWithLatest(String latest) throws Exception
    {
        File file = new File(folder, "latest.txt");
        Files.writeString(file.toPath(), latest + "\n");
        // An empty path gives the plug-in's data folder, which is made before boot so config.yml
        // can be written into it ahead of the plug-in.
        data("").mkdirs();
        Files.writeString(data("config.yml").toPath(), "update-check-url: '" + file.toURI() + "'\n");
        boot(true);
        return file;
    }

    private void join()
    {
        player.messages.clear();
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    @Test
    public void anOperatorWhoJoinsIsToldOfANewerVersionOnly() throws Exception
    {
        File latest = bootWithLatest("1.0.9");
        assertTrue(player.messages.contains("\u00a7dFluctuatingShop: version 1.0.9 is out, you are running 1.0.8. Discord: https://discord.example/invite"));
        // Once the file names the running version, a join sends nothing.
        Files.writeString(latest.toPath(), "1.0.8\n");
        join();
        assertEquals(List.of(), player.messages);
    }

    @Test
    public void otherPlayersAnEmptySettingAndAnUnreadableUrlGetNoNotice() throws Exception
    {
        File latest = bootWithLatest("1.0.9");
        player.setOp(false);
        join();
        assertEquals(List.of(), player.messages);
        player.setOp(true);
        // With the file gone the read fails, so the test expects a logged warning and no message
        // to the player.
        latest.delete();
        join();
        assertEquals(List.of(), player.messages);
        assertTrue(printed("[WARNING] [FluctuatingShop] Could not check for updates at " + latest.toURI()));
        // An empty setting, loaded by reload, turns the check off even though the file again names
        // a newer version.
        Files.writeString(data("config.yml").toPath(), "update-check-url: ''\n");
        run("/FluctuatingShop reload");
        Files.writeString(latest.toPath(), "1.0.9\n");
        join();
        assertEquals(List.of(), player.messages);
    }
}
