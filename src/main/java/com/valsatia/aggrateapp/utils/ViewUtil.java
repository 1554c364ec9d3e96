package com.valsatia.aggrateapp.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtil {
    /**
     * Sums the heights of all items, each measured unconstrained. An empty or missing adapter
     * leaves the height unchanged. The list must already have layout params.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Uses the first item's height for every row. The row count is count divided by columns,
     * rounded up: 7 items in 3 columns give 3 rows. columnNum must be positive.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int columnNum) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = adapter.getCount();
        if (count <= 0) {
            return;
        }
        View itemView = adapter.getView(0, null, gridView);
        if (itemView == null) {
            return;
        }
        itemView.measure(0, 0);
        totalHeight = itemView.getMeasuredHeight();
        // When count is no more than columnNum, a single row's height is kept.
        if (count > columnNum) {
            int row = (count / columnNum);
            // 最后一行未排满时也占一行
            if (count % columnNum != 0) {
                row += 1;
            }
            totalHeight *= row;
        }
        // 80 extra pixels are added whatever the row count.
        totalHeight += 80;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}
