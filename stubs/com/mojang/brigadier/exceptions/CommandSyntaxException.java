// Stand-in for Mojang's Brigadier (not served by any registry): a command that could not be parsed; the message says why.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
