// Stand-in for Minecraft's RailBlock: its shape.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.RailShape;

public final class RailBlock extends Block {
    public static final EnumProperty<RailShape> f_55392_ = new EnumProperty<>("shape", RailShape.values());

    /**
     * Lacks Minecraft's waterlogged property.
     */
    public RailBlock() {
        super(f_55392_);
    }
}
