// Stand-in for Bukkit's PluginManager: enables and disables plug-ins and hands each event to the @EventHandler methods of their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Listener, JavaPlugin> listeners = new ConcurrentHashMap<>();

    public JavaPlugin getPlugin(String name)
    {
        for (JavaPlugin plugin : plugins)
        {
            if (plugin.getDescription().getName().equals(name))
            {
                return plugin;
            }
        }
        return null;
    }

    public List<JavaPlugin> getPlugins()
    {
        return plugins;
    }

    /** Runs onEnable; a plug-in that throws there is disabled again, as a server does. */
    public void enablePlugin(JavaPlugin plugin)
    {
        plugins.add(plugin);
        try
        {
            plugin.setEnabled(true);
        }
        catch (RuntimeException e)
        {
            Bukkit.getServer().print(e);
            disablePlugin(plugin);
        }
    }

    /** Runs onDisable, marks the plug-in disabled and drops its listeners. */
    public void disablePlugin(JavaPlugin plugin)
    {
        plugin.setEnabled(false);
        listeners.values().removeIf(plugin::equals);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin)
    {
        listeners.put(listener, plugin);
    }

    /** Calls each listener method whose parameter takes this event; what one throws is printed and the others still run. */
    public void callEvent(Object event)
    {
        for (Listener listener : listeners.keySet())
        {
            for (Method method : listener.getClass().getMethods())
            {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                {
                    try
                    {
                        method.invoke(listener, event);
                    }
                    catch (InvocationTargetException e)
                    {
                        Bukkit.getServer().print(e.getCause());
                    }
                    catch (IllegalAccessException e)
                    {
                        Bukkit.getServer().print(e);
                    }
                }
            }
        }
    }
}
