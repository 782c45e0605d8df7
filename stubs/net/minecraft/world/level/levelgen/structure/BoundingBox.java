// Stand-in for Minecraft's BoundingBox: a box of blocks, inclusive at both corners.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

public final class BoundingBox {
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    /**
     * Inverted corners are kept as given here, whereas the game reports them and swaps each pair
     * so that each min is at most its max.
     */
    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** Reads the six corner values in the order toArray writes them. */
    public static BoundingBox fromArray(int[] corners) {
        return new BoundingBox(corners[0], corners[1], corners[2], corners[3], corners[4], corners[5]);
    }

    public int[] toArray() {
        return new int[] {minX, minY, minZ, maxX, maxY, maxZ};
    }

    public int m_162395_() {
        return minX;
    }

    public int m_162398_() {
        return minZ;
    }

    public int m_162399_() {
        return maxX;
    }

    public int m_162401_() {
        return maxZ;
    }

    public boolean m_71051_(BlockPos pos) {
        return pos.m_123341_() >= minX && pos.m_123341_() <= maxX
            && pos.m_123342_() >= minY && pos.m_123342_() <= maxY
            && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BoundingBox box && java.util.Arrays.equals(box.toArray(), toArray());
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(toArray());
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(toArray());
    }
}
