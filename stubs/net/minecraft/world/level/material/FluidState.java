// Stand-in for Minecraft's FluidState: the fluid a block holds, or none.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    public static final FluidState WATER = new FluidState(new Fluid("water"));
    public static final FluidState LAVA = new FluidState(new Fluid("lava"));

    private final Fluid fluid;

    private FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() {
        return fluid == null;
    }

    public Fluid m_76152_() {
        return fluid;
    }
}
