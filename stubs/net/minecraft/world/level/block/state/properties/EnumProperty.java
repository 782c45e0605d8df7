// Stand-in for Minecraft's EnumProperty: some or all constants of an enum, by serialized name.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.util.StringRepresentable;

public final class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    @SafeVarargs
    public EnumProperty(String name, T... values) {
        super(name, List.of(values));
    }

    @Override
    public String getName(T value) {
        return value.m_7912_();
    }
}
