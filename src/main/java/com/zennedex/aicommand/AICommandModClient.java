package com.zennedex.aicommand;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端初始化
 */
public class AICommandModClient implements ClientModInitializer {

    /**
     * This uses AICommandMod.MOD_ID, so client and common logs share one logger name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AICommandMod.MOD_ID);

    @Override
    public void onInitializeClient() {
        LOGGER.info("AI指令模组 客户端初始化完成");
    }
}
