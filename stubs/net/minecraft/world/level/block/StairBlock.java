// Stand-in for Minecraft's StairBlock: facing, half and shape.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;

public final class StairBlock extends Block {
    public static final EnumProperty<Direction> f_56841_ = BlockStateProperties.f_61374_;
    public static final EnumProperty<Half> f_56842_ = new EnumProperty<>("half", Half.values());
    public static final EnumProperty<StairsShape> f_56843_ = new EnumProperty<>("shape", StairsShape.values());

    /**
     * Lacks Minecraft's waterlogged property.
     */
    public StairBlock() {
        super(f_56841_, f_56842_, f_56843_);
    }
}
