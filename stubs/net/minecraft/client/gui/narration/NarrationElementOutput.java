// Stand-in for Minecraft's NarrationElementOutput (not served by any registry): the type the widgets' narration
// hook takes; the host narrates nothing.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
