package com.zennedex.aicommand.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EditBox.class)
public class ChatLengthMixin {

    @Shadow
    private int maxLength;

    @Inject(method = "<init>*", at = @At("TAIL"))
    private void initMaxLength(CallbackInfo ci) {
        // Runs after every constructor; a box made while the chat screen is open, its input line,
        // starts at Short.MAX_VALUE (32767) whatever the constructor set.
        if (Minecraft.getInstance().screen instanceof ChatScreen) this.maxLength = Short.MAX_VALUE;
    }

    @Inject(method = "setMaxLength", at = @At("TAIL"))
    private void enforceMaxLength(int length, CallbackInfo ci) {
        // Runs after setMaxLength and overwrites it while the chat screen is open, so the chat
        // line's limit ends as 32767; every other text field keeps the limit it asked for.
        if (Minecraft.getInstance().screen instanceof ChatScreen) this.maxLength = Short.MAX_VALUE;
    }
}
