// Stand-in for Minecraft's dispenser block entity: nine slots of items.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.item.ItemStack;

public final class DispenserBlockEntity extends RandomizableContainerBlockEntity {
    private final ItemStack[] items = new ItemStack[9];

    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }
}
