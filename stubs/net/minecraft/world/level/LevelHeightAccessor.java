// Stand-in for Minecraft's LevelHeightAccessor: the lowest build height and the height above
// the highest buildable block.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_();

    int m_151558_();
}
