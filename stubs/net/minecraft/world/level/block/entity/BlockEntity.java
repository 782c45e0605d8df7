// Stand-in for Minecraft's BlockEntity: the data a block keeps beside its state.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
    /** Marks the data as changed for saving; the stand-in saves no chunks. */
    public void m_6596_() {
    }
}
