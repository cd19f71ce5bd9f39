/*
 * Sorts day keys as plain strings with the arguments swapped, which gives descending order.
 */
package com.tg.yj.personal.adapter.album;

import java.util.Comparator;

/**
 * Orders the album's day keys ("yyyy-MM-dd") newest first.
 */
public class DateKeyComparator implements Comparator<Object> {

    private AlbumOderByDateAdapter adapter;

    public DateKeyComparator(AlbumOderByDateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Zero-padded yyyy-MM-dd text compares in the same order as the dates, so a later day
        // sorts first; a key that is not a String throws ClassCastException.
        return ((String) rhs).compareTo((String) lhs);
    }
}
