// Stand-in for Minecraft's Holder: a registered value with its key and the tags it is in.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public record Holder<T>(T value, Optional<ResourceKey<T>> key, Set<TagKey<T>> tags) {
    public boolean m_203656_(TagKey<T> tag) {
        return tags.contains(tag);
    }

    public Optional<ResourceKey<T>> m_203543_() {
        return key;
    }
}
