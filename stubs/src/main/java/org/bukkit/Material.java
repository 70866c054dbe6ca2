// Stand-in for Bukkit's Material: the materials that the plug-in's code and bundled files name, with their stack sizes.
package org.bukkit;

public enum Material
{
    BOW(1), CROSSBOW(1), DIAMOND_CHESTPLATE(1), DIAMOND_PICKAXE(1), DIAMOND_SWORD(1), IRON_AXE(1), IRON_BOOTS(1),
    IRON_CHESTPLATE(1), IRON_HELMET(1), IRON_LEGGINGS(1), IRON_PICKAXE(1), IRON_SHOVEL(1), IRON_SWORD(1),
    EGG(16), ENDER_PEARL(16),
    ARROW, BARRIER, BLUE_DYE, BLUE_STAINED_GLASS_PANE, BONE, BOOK, BREAD, BRICKS, CLOCK, COBBLESTONE, DIAMOND, EMERALD,
    EXPERIENCE_BOTTLE, GLASS, GOLDEN_APPLE, GOLD_INGOT, GRASS_BLOCK, GREEN_DYE, GREEN_STAINED_GLASS_PANE, GUNPOWDER,
    IRON_INGOT, OAK_LOG, OBSIDIAN, PAPER, QUARTZ_BLOCK, RED_DYE, RED_STAINED_GLASS_PANE, ROTTEN_FLESH, SAND, SPIDER_EYE,
    STONE, STRING, TORCH, WHEAT, WHITE_DYE, YELLOW_DYE;

    private final int maxStackSize;

    Material()
    {
        this(64);
    }

    Material(int maxStackSize)
    {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize()
    {
        return maxStackSize;
    }

    /** The constant of exactly that name, or null. */
    public static Material getMaterial(String name)
    {
        for (Material material : values())
        {
            if (material.name().equals(name))
            {
                return material;
            }
        }
        return null;
    }
}
