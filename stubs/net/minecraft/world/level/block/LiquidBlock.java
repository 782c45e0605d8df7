// Stand-in for Minecraft's LiquidBlock: a block made of a fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

public final class LiquidBlock extends Block {
    public LiquidBlock(FluidState fluid) {
        super(fluid);
    }
}
