package com.ralrazo.CommData.fortune;

/**
 * 运势数据：单项吉凶值
 */
public class DZYS_EVERY_JX_VALUE extends FortuneJsonData {
}
