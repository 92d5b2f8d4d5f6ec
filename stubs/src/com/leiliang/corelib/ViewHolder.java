/*
 * Small stand-in for a helper of the "corelib" utility library, written from the app's callers:
 * ViewHolder.get(convertView, id) finds a child view once and keeps it in a SparseArray stored as
 * the row's tag.
 */
package com.leiliang.corelib;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
