// Stand-in for Minecraft's ChunkPos: a 16 by 16 column of blocks.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
    public int m_151390_() {
        return (x << 4) + 8;
    }

    public int m_151393_() {
        return (z << 4) + 8;
    }
}
