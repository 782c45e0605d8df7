// Stand-in for Minecraft's Direction: the six block faces with their steps, quarter turns and
// serialized names.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, 0),
    UP(0, 0),
    NORTH(0, -1),
    SOUTH(0, 1),
    WEST(-1, 0),
    EAST(1, 0);

    /** The horizontal faces in 2D value order. */
    private static final List<Direction> BY_2D_VALUE = List.of(SOUTH, WEST, NORTH, EAST);

    private final int stepX;
    private final int stepZ;

    Direction(int stepX, int stepZ) {
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122431_() {
        return stepZ;
    }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** A quarter turn from +x toward +z: EAST becomes SOUTH, as the builder's rotation needs. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("No horizontal turn for " + this);
        };
    }

    /** Horizontal face for a 2D value; any int wraps into 0..3. */
    public static Direction m_122407_(int value) {
        return BY_2D_VALUE.get(Math.floorMod(value, 4));
    }

    @Override
    public String m_7912_() {
        return name().toLowerCase(Locale.ROOT);
    }

    public enum Axis implements StringRepresentable {
        X,
        Z;

        @Override
        public String m_7912_() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        public Direction m_235690_(RandomSource random) {
            return BY_2D_VALUE.get(random.m_188503_(4));
        }

        @Override
        public Iterator<Direction> iterator() {
            return List.of(NORTH, EAST, SOUTH, WEST).iterator();
        }
    }
}
