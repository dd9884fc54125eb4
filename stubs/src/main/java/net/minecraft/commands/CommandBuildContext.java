// Stand-in for Minecraft (not the real game): command build context.
package net.minecraft.commands;

public interface CommandBuildContext {
}
