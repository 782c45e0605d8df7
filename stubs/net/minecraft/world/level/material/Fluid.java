// Stand-in for Minecraft's Fluid.
package net.minecraft.world.level.material;

/**
 * Only a name; Minecraft's Fluid is an abstract class.
 */
public final class Fluid {
    private final String name;

    public Fluid(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
