package com.ralrazo.CommData.fortune;

/**
 * 运势数据：简评与幸运物
 */
public class JIAN_PING_AND_LUCK extends FortuneJsonData {
}
