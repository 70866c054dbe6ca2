/*
 * Tells an operator who joins when the published version differs from the running one. On each
 * join it reads update-check-url from the plug-in's config and opens that URL. It takes the first
 * line of the reply, trimmed, as the latest version and compares it with main.version. Because the
 * check is plain string inequality, an older or oddly written version also triggers the notice. A
 * failed read is logged as a warning, and the join goes on without a message.
 */
package pribevel.fluctuatingshop.util;

import pribevel.fluctuatingshop.FluctuatingShop;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class updateChecker implements Listener {

    private FluctuatingShop main = FluctuatingShop.getInstance();

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        String url = main.getConfig().getString("update-check-url");

        // only operators hear of updates, and an empty update-check-url turns the check off
        if (!player.isOp() || url.isEmpty()) {
            return;
        }

        // the first line of what the URL answers is the newest version
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            String latest = reader.readLine();
            if (latest != null && !latest.trim().equals(main.version)) {
                player.sendMessage(ChatColor.LIGHT_PURPLE + "FluctuatingShop: version " + latest.trim() + " is out, you are running " + main.version + ". Discord: " + main.dicordSupport);
            }
        } catch (IOException ex) {
            main.getLogger().log(Level.WARNING, "Could not check for updates at " + url + ": " + ex);
        }
    }

}
