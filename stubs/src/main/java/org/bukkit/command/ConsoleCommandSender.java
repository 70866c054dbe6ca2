// Stand-in for Bukkit's ConsoleCommandSender: the server console, whose messages are printed.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender
{
    @Override
    public void sendMessage(String message)
    {
        Bukkit.getServer().print(message);
    }
}
