package com.ralrazo.CommData.fortune;

/**
 * 运势数据：各宫位吉凶值
 */
public class DZYS_PALACE_JXVALUE_FORMOBILE extends FortuneJsonData {
}
