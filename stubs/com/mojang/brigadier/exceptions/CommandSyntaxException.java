// Stand-in for Brigadier's CommandSyntaxException: a command line that cannot be run, and why.
package com.mojang.brigadier.exceptions;

public final class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
