// Stand-in for Minecraft's MouseButtonEvent (not served by any registry): where the pointer was when a mouse
// button was pressed, released or dragged.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y) {
}
