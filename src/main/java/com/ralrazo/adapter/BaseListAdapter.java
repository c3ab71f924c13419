/*
 * An abstract BaseAdapter that adds only a no-argument constructor.
 */
package com.ralrazo.adapter;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类。
 */
public abstract class BaseListAdapter extends BaseAdapter {

	public BaseListAdapter() {
	}
}
