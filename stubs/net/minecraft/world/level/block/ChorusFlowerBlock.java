// Stand-in for Minecraft's ChorusFlowerBlock: its age, 0 to 5.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class ChorusFlowerBlock extends Block {
    public static final IntegerProperty f_51647_ = new IntegerProperty("age", 0, 5);

    public ChorusFlowerBlock() {
        super(f_51647_);
    }
}
