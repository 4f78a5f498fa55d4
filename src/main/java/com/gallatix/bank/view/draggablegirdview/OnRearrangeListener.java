/*
 * DraggableGridView calls this after a dropped cell has been moved to its new index.
 */
package com.gallatix.bank.view.draggablegirdview;

/**
 * 拖动排序结束：oldIndex 处的格子移到了 newIndex（按移除后再插入计）
 */
public interface OnRearrangeListener {
	void onRearrange(int oldIndex, int newIndex);
}
