package com.ralrazo.scenelib.activity.web;

/**
 * 注入网页的 JavaScript 接口对象的标记。
 */
public interface JavaScriptIFC {
}
