// Stand-in for Minecraft's PotionUtils.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;

public final class PotionUtils {
    private PotionUtils() {
    }

    /** Gives the same stack, now carrying the potion. */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        stack.setPotion(potion);
        return stack;
    }
}
