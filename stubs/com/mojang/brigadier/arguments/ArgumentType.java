// Stand-in for Brigadier's ArgumentType: turns one word of a command line into an argument value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Throws when the word is not a value of this type, so the dispatcher tries no further. */
    T parse(String word) throws CommandSyntaxException;
}
