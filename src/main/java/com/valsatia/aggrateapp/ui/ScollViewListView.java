/*
 * A ListView that swallows drag moves so it does not scroll by itself.
 */
package com.valsatia.aggrateapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScollViewListView extends ListView {
    public ScollViewListView(Context context) {
        super(context);
    }

    public ScollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScollViewListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ACTION_MOVE returns true before reaching the list, so neither the list nor its rows see
     * moves. Other actions, such as taps, pass through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }
}
