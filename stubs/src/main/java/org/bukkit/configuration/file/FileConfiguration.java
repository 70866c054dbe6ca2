// Stand-in for Bukkit's FileConfiguration and its sections: '.'-separated paths over the maps that SnakeYAML reads and writes.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Paths split on '.' walk nested maps, falling back to a defaults configuration.
 */
public class FileConfiguration
{
    protected final Map<String, Object> map;
    private FileConfiguration defaults;

    public FileConfiguration()
    {
        this(new LinkedHashMap<>());
    }

    private FileConfiguration(Map<String, Object> map)
    {
        this.map = map;
    }

    /** The value at the path, else the defaults' value, else null. */
    public Object get(String path)
    {
        Object value = map;
        for (String part : path.split("\\."))
        {
            value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path)
    {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String path)
    {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path)
    {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path)
    {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path)
    {
        Object value = get(path);
        List<String> list = new ArrayList<>();
        if (value instanceof List)
        {
            for (Object item : (List<?>) value)
            {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public FileConfiguration getConfigurationSection(String path)
    {
        // This section has no defaults, so its reads never fall back, unlike Bukkit's sections,
        // which reach the root's defaults.
        Object value = get(path);
        return value instanceof Map ? new FileConfiguration((Map<String, Object>) value) : null;
    }

    /**
     * deep is ignored: only top-level keys come back, where Bukkit with true also lists nested
     * paths.
     */
    public Set<String> getKeys(boolean deep)
    {
        return new LinkedHashSet<>(map.keySet());
    }

    /** Sets the value, creating the sections on the path; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value)
    {
        String[] parts = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < parts.length - 1; i++)
        {
            if (!(section.get(parts[i]) instanceof Map))
            {
                section.put(parts[i], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(parts[i]);
        }
        if (value == null)
        {
            section.remove(parts[parts.length - 1]);
            return;
        }
        section.put(parts[parts.length - 1], value);
    }

    public FileConfiguration getDefaults()
    {
        return defaults;
    }

    public void setDefaults(FileConfiguration defaults)
    {
        this.defaults = defaults;
    }

    /**
     * Bukkit creates missing parent folders first; here a missing folder makes the write throw.
     */
    public void save(File file) throws IOException
    {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(map));
    }

    /** Keys as strings, so that an integer key such as 1: reads as "1". */
    protected static Map<String, Object> withStringKeys(Map<?, ?> source)
    {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : source.entrySet())
        {
            Object value = entry.getValue();
            result.put(String.valueOf(entry.getKey()), value instanceof Map ? withStringKeys((Map<?, ?>) value) : value);
        }
        return result;
    }
}
