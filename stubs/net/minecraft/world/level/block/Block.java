// Stand-in for Minecraft's Block: the properties its states have, its fluid, and the block entity
// it holds, if any.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class Block {
    private final FluidState fluid;
    private final BlockState defaultState;

    public Block(Property<?>... properties) {
        this(FluidState.EMPTY, properties);
    }

    protected Block(FluidState fluid, Property<?>... properties) {
        this.fluid = fluid;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = new BlockState(this, values);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public FluidState getFluidState() {
        return fluid;
    }

    /** The block entity that a newly placed state of this block holds; none by default. */
    public BlockEntity newBlockEntity() {
        return null;
    }
}
