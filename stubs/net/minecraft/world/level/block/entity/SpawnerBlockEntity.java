// Stand-in for Minecraft's spawner block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.BaseSpawner;

/**
 * The game's constructor takes a position and a block state; this one takes neither.
 */
public final class SpawnerBlockEntity extends BlockEntity {
    private final BaseSpawner spawner = new BaseSpawner();

    public BaseSpawner m_59801_() {
        return spawner;
    }
}
