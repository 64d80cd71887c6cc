package com.zennedex.aicommand.mixin;

import net.minecraft.client.gui.components.EditBox;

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
        // Runs after every constructor, so each new EditBox starts at Short.MAX_VALUE (32767)
        // whatever the constructor set.
        this.maxLength = Short.MAX_VALUE;
    }

    @Inject(method = "setMaxLength", at = @At("TAIL"))
    private void enforceMaxLength(int length, CallbackInfo ci) {
        // Runs after setMaxLength and overwrites it, so any requested limit, smaller or larger,
        // ends as 32767.
        this.maxLength = Short.MAX_VALUE;
    }
}
