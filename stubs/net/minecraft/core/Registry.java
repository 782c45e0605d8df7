// Stand-in for Minecraft's registries: ids mapped to objects, both ways. One registry per key.
package net.minecraft.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new HashMap<>();

    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idOf = new LinkedHashMap<>();

    /** The one registry that a registry key names, made on first use. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BY_KEY.computeIfAbsent(key, ignored -> new Registry<>());
    }

    /** Registers each static field of the given type under minecraft:<field name>. */
    public static <T> Registry<T> ofFields(Class<?> holder, Class<T> type) {
        Registry<T> registry = new Registry<>();
        for (Field field : holder.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
                try {
                    registry.register(new ResourceLocation("minecraft", field.getName()), type.cast(field.get(null)));
                } catch (IllegalAccessException unreachable) {
                    throw new IllegalStateException(unreachable);
                }
            }
        }
        return registry;
    }

    public void register(ResourceLocation id, T value) {
        if (byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        idOf.put(value, id);
    }

    /** The object's id, or null for an object nobody registered. */
    public ResourceLocation m_7981_(T value) {
        return idOf.get(value);
    }

    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }
}
