// Stand-in for Minecraft's ChestBlock: a facing, and a container that keeps its loot table.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class ChestBlock extends Block {
    public static final EnumProperty<Direction> f_51478_ = BlockStateProperties.f_61374_;

    public ChestBlock() {
        super(f_51478_);
    }

    @Override
    public BlockEntity newBlockEntity() {
        return new RandomizableContainerBlockEntity();
    }
}
