package com.ralrazo.CommData.fortune;

/**
 * 运势数据：运势标题与解释
 */
public class TITLE_EXP extends FortuneJsonData {
}
