/*
 * Loads the saved configuration before anything else, then hooks the /ai and /ai-config command
 * trees into Fabric's command-registration event and logs which backend the loaded config selects.
 * The event fires later, whenever a dispatcher is built, so the registration log appears after the
 * initialization-complete message.
 */
package com.zennedex.aicommand;

import com.zennedex.aicommand.command.AICommand;
import com.zennedex.aicommand.command.AIConfigCommand;
import com.zennedex.aicommand.config.AIConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AICommandMod implements ModInitializer {

    public static final String MOD_ID = "ai-command";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("AI指令模组 正在初始化...");

        // 加载配置文件
        AIConfig.load();

        // 注册指令
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Both trees go onto the same dispatcher on every firing of the event, so each newly
            // built dispatcher gets both commands.
            AICommand.register(dispatcher);
            AIConfigCommand.register(dispatcher);
            LOGGER.info("AI指令已注册: /ai, /ai-config");
        });

        LOGGER.info("AI指令模组 初始化完成! 当前后端: {}", AIConfig.getInstance().getProviderDisplayName());
    }

    /**
     * Builds a namespaced identifier under this mod's ID, e.g. id("foo") gives ai-command:foo.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
