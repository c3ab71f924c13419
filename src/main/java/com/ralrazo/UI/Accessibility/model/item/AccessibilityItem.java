package com.ralrazo.UI.Accessibility.model.item;

/**
 * 辅助功能引导项（插件设置页留有它的列表）。
 */
public class AccessibilityItem {
}
