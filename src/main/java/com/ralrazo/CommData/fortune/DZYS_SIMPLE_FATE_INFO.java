package com.ralrazo.CommData.fortune;

/**
 * 运势数据：命格简批
 */
public class DZYS_SIMPLE_FATE_INFO extends FortuneJsonData {
}
