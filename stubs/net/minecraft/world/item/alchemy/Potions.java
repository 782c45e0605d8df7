// Stand-in for Minecraft's potions: each field its own potion, known as minecraft:<its field name>.
package net.minecraft.world.item.alchemy;

public final class Potions {
    public static final Potion f_43584_ = new Potion();

    private Potions() {
    }
}
