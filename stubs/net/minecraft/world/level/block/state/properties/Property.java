// Stand-in for Minecraft's block state Property: a name and the values it may take, each with
// its serialized name.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String m_61708_() {
        return name;
    }

    /** The possible values; the first is a new block's default. */
    public List<T> getPossibleValues() {
        return values;
    }

    public abstract String getName(T value);

    /** The value with the given serialized name, if this property has one. */
    public Optional<T> m_6215_(String valueName) {
        return values.stream().filter(value -> getName(value).equals(valueName)).findFirst();
    }

    @Override
    public String toString() {
        return name;
    }
}
