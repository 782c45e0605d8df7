// Stand-in for Minecraft's ItemStack: an item, a count and the potion it carries, if any.
package net.minecraft.world.item;

import net.minecraft.world.item.alchemy.Potion;

public final class ItemStack {
    private final Item item;
    private final int count;
    private Potion potion;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public Potion getPotion() {
        return potion;
    }

    public void setPotion(Potion potion) {
        this.potion = potion;
    }
}
