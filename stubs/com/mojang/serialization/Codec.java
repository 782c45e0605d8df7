// Stand-in for DataFixerUpper's Codec: only decoding a value from its JSON form.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    /** Throws IllegalArgumentException when the JSON does not describe a value. */
    A parse(JsonElement json);
}
