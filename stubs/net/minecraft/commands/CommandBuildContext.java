// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext: the registry access handed to command
// registration; the mod does not use it.
package net.minecraft.commands;

public class CommandBuildContext {
}
