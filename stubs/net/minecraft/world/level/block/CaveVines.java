// Stand-in for Minecraft's CaveVines: whether a vine bears berries.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public interface CaveVines {
    BooleanProperty f_152949_ = new BooleanProperty("berries");
}
