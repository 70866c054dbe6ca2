// Stand-in for a Bukkit server: loads a plug-in jar as a server does, enables the Vault stand-in and the plug-in, lets one operator join and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

import standin.VaultStandIn;

public class Server
{
    /** Every line printed: log lines, messages to the player, broadcasts and what the console commands show. */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Player player = new Player("Player");
    private VaultStandIn vault;

    /** A server run in the given folder; plug-ins keep their data in its plugins folder. */
    public Server(File folder)
    {
        this.folder = folder;
        // Each new server replaces the one Bukkit hands out, whereas Bukkit's own setServer throws
        // once a server is set.
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers())
        {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                print("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        });
    }

    public static void main(String[] args) throws Exception
    {
        Server server = new Server(new File("."));
        server.start(true, new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            server.handle(line);
        }
        server.stop();
        System.exit(0);
    }

    /** Enables the Vault stand-in (when asked for), then the plug-in of the jar or classes folder, then lets the player join. */
    public void start(boolean withVault, File pluginFile) throws Exception
    {
        if (withVault)
        {
            vault = new VaultStandIn();
            vault.init(this, new PluginDescriptionFile("Vault"), new File(folder, "plugins/Vault"), Server.class.getClassLoader());
            pluginManager.enablePlugin(vault);
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, Server.class.getClassLoader());
        FileConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(yml.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new PluginDescriptionFile(yml.getString("name")), new File(folder, "plugins/" + yml.getString("name")), loader);
        // Only command names are registered, whereas Bukkit also maps each alias listed under a
        // command.
        for (String name : yml.getConfigurationSection("commands").getKeys(false))
        {
            commands.put(name.toLowerCase(), new Command(name, plugin));
        }
        print("Enabling " + yml.getString("name") + " " + yml.getString("version"));
        pluginManager.enablePlugin(plugin);
        print(player.getName() + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void stop()
    {
        for (JavaPlugin plugin : new ArrayList<>(pluginManager.getPlugins()))
        {
            pluginManager.disablePlugin(plugin);
        }
    }

    /**
     * One console line: /command [args] (the player types it), console command [args], click slot [left|right|shift_left|shift_right],
     * drag slot, give MATERIAL amount, money amount, op true|false, show. What a command or listener throws is printed.
     */
    public void handle(String line)
    {
        String[] words = line.trim().split("\\s+");
        try
        {
            switch (words[0])
            {
                case "console" -> dispatch(console, Arrays.copyOfRange(words, 1, words.length));
                case "click" -> {
                    InventoryClickEvent event = new InventoryClickEvent(player, Integer.parseInt(words[1]),
                            words.length > 2 ? ClickType.valueOf(words[2].toUpperCase()) : ClickType.LEFT);
                    pluginManager.callEvent(event);
                    print("click cancelled: " + event.isCancelled());
                }
                case "drag" -> {
                    InventoryDragEvent event = new InventoryDragEvent(player);
                    pluginManager.callEvent(event);
                    print("drag cancelled: " + event.isCancelled());
                }
                case "give" -> {
                    ItemStack item = new ItemStack(Material.valueOf(words[1].toUpperCase()));
                    item.setAmount(Integer.parseInt(words[2]));
                    player.getInventory().addItem(item);
                }
                case "money" -> vault.setBalance(player, Double.parseDouble(words[1]));
                case "op" -> player.setOp(Boolean.parseBoolean(words[1]));
                case "show" -> show();
                default -> {
                    if (!words[0].startsWith("/"))
                    {
                        print("Unknown line; see the README for the console's lines");
                        return;
                    }
                    words[0] = words[0].substring(1);
                    dispatch(player, words);
                }
            }
        }
        catch (Exception e)
        {
            print(e);
        }
    }

    private void dispatch(CommandSender sender, String[] words)
    {
        Command command = commands.get(words[0].toLowerCase());
        // A false from execute is reported as an unknown command here. In Bukkit a registered
        // command never yields that, and a false result sends the command's usage text instead.
        if (command == null || !command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)))
        {
            sender.sendMessage("Unknown command: " + words[0]);
        }
    }

    private void show()
    {
        Inventory open = player.getOpenInventory();
        print("Open inventory: " + open.getTitle() + " (" + open.getType() + ", " + open.getSize() + " slots)");
        showSlots(open);
        print("Player inventory:");
        showSlots(player.getInventory());
        print("Balance: " + (vault == null ? "no economy" : vault.getBalance(player)));
    }

    private void showSlots(Inventory inventory)
    {
        for (int slot = 0; slot < inventory.getSize(); slot++)
        {
            ItemStack item = inventory.getItem(slot);
            if (item != null)
            {
                ItemMeta meta = item.getItemMeta();
                print("  " + slot + ": " + item.getType() + " x" + item.getAmount()
                        + (meta.getDisplayName() == null ? "" : " \"" + meta.getDisplayName() + "\"")
                        + (meta.getLore() == null ? "" : " " + meta.getLore()));
            }
        }
    }

    public synchronized void print(String line)
    {
        output.add(line);
        System.out.println(line);
    }

    public void print(Throwable error)
    {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        print(trace.toString().trim());
    }

    public Player getPlayer()
    {
        return player;
    }

    public VaultStandIn getVault()
    {
        return vault;
    }

    public Command getCommand(String name)
    {
        return commands.get(name.toLowerCase());
    }

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    public ServicesManager getServicesManager()
    {
        return servicesManager;
    }

    public int broadcast(String message)
    {
        print("[Broadcast] " + message);
        player.messages.add(message);
        // Always returns 1 for the single player, who is also recorded as a recipient. Bukkit
        // returns the number of players the message reached.
        return 1;
    }

    public Set<OfflinePlayer> getOperators()
    {
        return player.isOp() ? Set.of(player) : new HashSet<>();
    }
}
