// Stand-in for Bukkit's ClickType: the clicks the plug-in tells apart.
package org.bukkit.event.inventory;

public enum ClickType
{
    LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT
}
