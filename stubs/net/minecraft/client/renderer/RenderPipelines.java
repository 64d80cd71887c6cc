// Stand-in for Minecraft's RenderPipelines (not served by any registry): names the pipeline a fill is drawn with.
package net.minecraft.client.renderer;

public enum RenderPipelines {
    GUI
}
