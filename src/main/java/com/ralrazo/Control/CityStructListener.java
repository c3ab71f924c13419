/*
 * A single-method callback that receives the chosen CityStruct.
 */
package com.ralrazo.Control;

import com.ralrazo.CommData.CityStruct;

/**
 * 选中了一个城市（添加城市对话框）。
 */
public interface CityStructListener {
	void onCitySelected(CityStruct city);
}
