// Stand-in for Minecraft's TagKey: the id of a tag.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
    public static <T> TagKey<T> create(String namespace, String path) {
        return new TagKey<>(new ResourceLocation(namespace, path));
    }
}
