package com.tg.yj.personal.adapter.album;

import com.tg.yj.personal.entity.album.CloudFileInfo;

/**
 * 文件选择/取消选择回调
 *
 */
public interface SelectItemCallback{
    /**
     * Called when an item becomes selected in edit mode.
     */
    void selectItem(CloudFileInfo fileInfo);
    /**
     * Called when a selected item is tapped again to clear its selection.
     */
    void removeItem(CloudFileInfo fileInfo);
}
