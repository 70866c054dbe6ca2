// Stand-in for Bukkit's NamespacedKey: a plug-in's name and a key, both lower-cased, equal by them.
package org.bukkit;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey
{
    private final String namespace;
    private final String key;

    public NamespacedKey(JavaPlugin plugin, String key)
    {
        this.namespace = plugin.getDescription().getName().toLowerCase(Locale.ROOT);
        // Invalid key characters are accepted here, whereas Bukkit throws IllegalArgumentException
        // for them.
        this.key = key.toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof NamespacedKey && namespace.equals(((NamespacedKey) other).namespace) && key.equals(((NamespacedKey) other).key);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(namespace, key);
    }

    @Override
    public String toString()
    {
        return namespace + ":" + key;
    }
}
