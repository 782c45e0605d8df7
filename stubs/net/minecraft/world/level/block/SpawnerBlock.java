// Stand-in for Minecraft's SpawnerBlock: holds a spawner.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;

public final class SpawnerBlock extends Block {
    @Override
    public BlockEntity newBlockEntity() {
        return new SpawnerBlockEntity();
    }
}
