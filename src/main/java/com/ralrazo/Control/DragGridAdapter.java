/*
 * An abstract base adapter that holds the drag and edit flags of a draggable grid. Subclasses
 * supply the data count, the live reorder, the committed move and the delete.
 */
package com.ralrazo.Control;

import android.widget.BaseAdapter;

/**
 * GragGridView 的适配器：可拖动换位、可删除的格子。
 */
public abstract class DragGridAdapter extends BaseAdapter {
	/**
	 * Starts true, meaning no drag is in progress.
	 */
	protected boolean dragComplete = true;
	protected boolean modifyMode = false;

	/** 手指抬起（true）或开始拖动（false） */
	public void setDragComplete(boolean complete) {
		dragComplete = complete;
	}

	/** 编辑模式：格子显示删除按钮 */
	public void setModifyMode(boolean modifyMode) {
		this.modifyMode = modifyMode;
	}

	/** 数据格数（不含加号格） */
	public abstract int getDataCount();

	/** 拖动中把 from 的格子挪到 to（只改显示的顺序） */
	public abstract void moveItem(int from, int to);

	/** 拖动结束，把 from 到 to 的换位交出去保存 */
	public abstract void commitMove(int from, int to);

	/** 删除一格 */
	public abstract void removeItem(int index);
}
