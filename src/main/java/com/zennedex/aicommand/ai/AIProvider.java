package com.zennedex.aicommand.ai;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * AI后端接口
 * 所有AI服务（规则引擎、云端大模型、本地Ollama等）都实现此接口
 */
public interface AIProvider {

    /** 后端唯一标识 */
    String getId();

    /** 后端显示名称 */
    String getDisplayName();

    /** 是否为云端服务 */
    boolean isCloud();

    /** 可用的模型列表 */
    List<String> getAvailableModels();

    /** 默认模型 */
    String getDefaultModel();

    /**
     * 异步生成Minecraft指令
     *
     * @param userInput    用户的自然语言输入
     * @param systemPrompt 系统提示词（描述可用指令和上下文）
     * @return 异步返回指令字符串
     */
    CompletableFuture<String> generateCommand(String userInput, String systemPrompt);
}
