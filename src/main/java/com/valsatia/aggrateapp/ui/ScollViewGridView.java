/*
 * A GridView that lays out all its rows at full height and does not scroll on drags, for use
 * inside a scrolling parent.
 */
package com.valsatia.aggrateapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ScollViewGridView extends GridView {

    public ScollViewGridView(Context context) {
        super(context);
    }

    public ScollViewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScollViewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two bits
     * hold the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded height so all rows are shown inside a ScrollView
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Moves are reported as handled without being passed on, so the grid never scrolls by itself.
     * Down and up events still reach it, so taps on items keep working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }
}
