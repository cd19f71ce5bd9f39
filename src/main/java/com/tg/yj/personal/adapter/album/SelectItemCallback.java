package com.tg.yj.personal.adapter.album;

import com.tg.yj.personal.entity.album.CloudFileInfo;

import java.util.List;

/**
 * 文件选择/取消选择回调
 *
 */
public interface SelectItemCallback{
    /**
     * Called when an item becomes selected in edit mode.
     */
    default void selectItem(CloudFileInfo fileInfo) {
        onSelectOne(fileInfo, true);
    }
    /**
     * Called when a selected item is tapped again to clear its selection.
     */
    default void removeItem(CloudFileInfo fileInfo) {
        onSelectOne(fileInfo, false);
    }
    /**
     * The album screens implement the selection in these forms.
     */
    default void onSelectOne(CloudFileInfo file, boolean isAdd) {
    }
    /**
     * Whether the item is in the selection, so that a cell bound again keeps its check mark.
     */
    default boolean isSelected(CloudFileInfo file) {
        return false;
    }
    default void init() {
    }
    default void operation(int position, List choseList) {
    }
}
