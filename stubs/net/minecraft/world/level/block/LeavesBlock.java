// Stand-in for Minecraft's LeavesBlock: whether the leaves stay without a log.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class LeavesBlock extends Block {
    public static final BooleanProperty f_54419_ = new BooleanProperty("persistent");

    public LeavesBlock() {
        super(f_54419_);
    }
}
