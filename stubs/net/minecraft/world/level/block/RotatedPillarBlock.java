// Stand-in for Minecraft's RotatedPillarBlock: the axis it lies along.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class RotatedPillarBlock extends Block {
    public static final EnumProperty<Direction.Axis> f_55923_ = new EnumProperty<>("axis", Direction.Axis.values());

    public RotatedPillarBlock() {
        super(f_55923_);
    }
}
