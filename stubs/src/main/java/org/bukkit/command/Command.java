// Stand-in for Bukkit's plug-in command: a command of plugin.yml, its owner and the executor set on it.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command
{
    private final String name;
    private final JavaPlugin plugin;
    private CommandExecutor executor;

    public Command(String name, JavaPlugin plugin)
    {
        this.name = name;
        this.plugin = plugin;
    }

    public String getName()
    {
        return name;
    }

    public void setExecutor(CommandExecutor executor)
    {
        this.executor = executor;
    }

    /** Runs the executor; false when there is none or its plug-in is disabled, as for an unknown command. */
    public boolean execute(CommandSender sender, String label, String[] args)
    {
        if (executor == null || !plugin.isEnabled())
        {
            return false;
        }
        executor.onCommand(sender, this, label, args);
        return true;
    }
}
