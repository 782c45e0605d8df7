// Stand-in for Minecraft's DispenserBlock: a facing, and a container of items.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class DispenserBlock extends Block {
    public static final EnumProperty<Direction> f_52659_ = BlockStateProperties.f_61372_;

    /**
     * Only facing; Minecraft's dispenser also has a triggered property.
     */
    public DispenserBlock() {
        super(f_52659_);
    }

    @Override
    public BlockEntity newBlockEntity() {
        return new DispenserBlockEntity();
    }
}
