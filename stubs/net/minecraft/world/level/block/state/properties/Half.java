// Stand-in for Minecraft's Half property values, each with its serialized name.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Half implements StringRepresentable {
    BOTTOM;

    @Override
    public String m_7912_() {
        return name().toLowerCase(Locale.ROOT);
    }
}
