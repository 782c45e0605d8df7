// Stand-in for Minecraft's shared block state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final BooleanProperty f_61366_ = new BooleanProperty("up");
    public static final BooleanProperty f_61367_ = new BooleanProperty("down");
    public static final BooleanProperty f_61368_ = new BooleanProperty("north");
    public static final BooleanProperty f_61369_ = new BooleanProperty("east");
    public static final BooleanProperty f_61370_ = new BooleanProperty("south");
    public static final BooleanProperty f_61371_ = new BooleanProperty("west");
    public static final EnumProperty<Direction> f_61372_ = new EnumProperty<>("facing", Direction.values());
    /**
     * The game's horizontal facing property lists these in the order north, east, south, west.
     */
    public static final EnumProperty<Direction> f_61374_ = new EnumProperty<>("facing",
        Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final BooleanProperty f_61435_ = new BooleanProperty("hanging");
    public static final EnumProperty<Direction> f_155997_ = new EnumProperty<>("vertical_direction",
        Direction.UP, Direction.DOWN);
    public static final EnumProperty<DripstoneThickness> f_155998_ = new EnumProperty<>("thickness",
        DripstoneThickness.values());

    private BlockStateProperties() {
    }
}
