/*
 * Handles the /FluctuatingShop subcommands help, info, rotate and reload, each behind its own
 * permission node. Senders that are not players get a line on standard output instead of a chat
 * reply. No arguments, two or more arguments, or an unknown subcommand all get the invalid-command
 * message. Every path returns false, which Bukkit treats as a failed command and answers with the
 * usage text registered for it, if any.
 */
package pribevel.fluctuatingshop.command;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.files.dailyShop;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class commands implements CommandExecutor
{
    /**
     * Both fields are read when the executor is constructed, which happens once in onEnable.
     * invalidCommand therefore keeps its startup value after a reload, while the no-permission
     * text is read fresh on each use.
     */
    private FluctuatingShop main = FluctuatingShop.getInstance();
    private String invalidCommand = main.getConfig().getString("invalid-command");
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // The console, or any other sender that is not a player, is answered on standard output
        // rather than in chat.
        if ( !(sender instanceof Player))
        {
            System.out.println(ChatColor.YELLOW + "Only Players can perform this these commands!");
            return false;
        }
        Player player = (Player) sender;
        // Only single-argument forms are accepted; for example, "/FluctuatingShop help" takes the
        // switch below, and "/FluctuatingShop help now" falls through to the invalid-command reply
        // at the end.
        if (args.length == 0)
        {
            sender.sendMessage(color(invalidCommand));
            return false;
        }
        else if (args.length == 1)
        {
            switch (args[0])
            {
                case "help":
                    if (player.hasPermission("FluctuatingShop.help"))
                    {
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "-- FluctuatingShop --");
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "To open the shop gui use /shop");
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "For plugin information do /FluctuatingShop info");
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "To rotate the stock of your daily shop do /FluctuatingShop rotate");
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "To reload configs do /FluctuatingShop reload" + ChatColor.YELLOW +
                                " This is not recommend , Restart the server for better results ");
                    }
                    else
                    {
                        sender.sendMessage(color(main.getConfig().getString("no-permission")));
                    }
                    return false;
                case "info":
                    if (player.hasPermission("FluctuatingShop.info"))
                    {
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "-- FluctuatingShop --");
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "Author: ShopMaker" );
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "Discord: " + main.dicordSupport);
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "Version: " + main.version);
                    }
                    else
                    {
                        sender.sendMessage(color(main.getConfig().getString("no-permission")));
                    }
                    return false;
                case "rotate":
                    if (player.hasPermission("FluctuatingShop.rotate"))
                    {
                        // Calls the same rotate that the scheduler runs, here on the thread that
                        // dispatched the command.
                        dailyShop.getInstance().rotate();
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "FluctuatingShop: DailyShop has been rotated!");
                    }
                    else
                    {
                        sender.sendMessage(color(main.getConfig().getString("no-permission")));
                    }
                    return false;
                case "reload":
                    if (player.hasPermission("FluctuatingShop.reload"))
                    {
                        // Rereads config.yml only. The dailyShop instance keeps the daily.yml
                        // contents it loaded, and this executor keeps its cached invalidCommand.
                        main.reloadConfig();
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "Config reloaded!");
                    }
                    else
                    {
                        sender.sendMessage(color(main.getConfig().getString("no-permission")));
                    }
                    return false;
                default:
                    sender.sendMessage(color(invalidCommand));
            }
            return false;
        }
        sender.sendMessage(color(invalidCommand));
        return false;
    }
    /**
     * Turns '&'-prefixed codes into Minecraft color codes; for example, "&aHi" becomes green "Hi".
     */
    private String color(String input)
    {
        return ChatColor.translateAlternateColorCodes('&', input);
    }
}
