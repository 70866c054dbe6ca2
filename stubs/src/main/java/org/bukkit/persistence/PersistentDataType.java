// Stand-in for Bukkit's PersistentDataType: the three value types the plug-in stores on items.
package org.bukkit.persistence;

public final class PersistentDataType<T>
{
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Double> DOUBLE = new PersistentDataType<>(Double.class);
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);

    final Class<T> type;

    private PersistentDataType(Class<T> type)
    {
        this.type = type;
    }
}
