// Stand-in for Minecraft's SectionPos: chunks are 16 blocks on a side.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    public static int m_123171_(int block) {
        return block >> 4;
    }
}
