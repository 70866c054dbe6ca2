// Stand-in for Bukkit's PluginDescriptionFile: the name a plug-in's plugin.yml gives it.
package org.bukkit.plugin;

public class PluginDescriptionFile
{
    private final String name;

    public PluginDescriptionFile(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
