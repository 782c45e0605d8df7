// Stand-in for Minecraft's items: each field its own item, known as minecraft:<its field name>.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_42738_ = new Item();

    private Items() {
    }
}
