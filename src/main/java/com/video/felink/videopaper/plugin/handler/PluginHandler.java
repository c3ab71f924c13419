package com.video.felink.videopaper.plugin.handler;

/**
 * 插件在核心库中登记的处理者（HandlerRegistry.handler）
 */
public class PluginHandler {
}
