// Stand-in for Brigadier's StringArgumentType, only its single-word form.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // An empty word throws here, unlike Brigadier, whose single-word parse returns an empty
        // string.
        if (word.isEmpty() || !word.chars().allMatch(StringArgumentType::isWordCharacter)) {
            throw new CommandSyntaxException("Invalid word: " + word);
        }
        return word;
    }

    private static boolean isWordCharacter(int c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
            || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
