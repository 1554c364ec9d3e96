/*
 * A RelativeLayout measured as a square whose side is its own measured width.
 */
package com.valsatia.aggrateapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }
    public SquareLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    // height always follows the measured width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) gives the spec size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED. That width becomes an exact spec for both axes, so a 300-pixel-wide slot
        // measures 300 by 300 whatever height the parent offered.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int width = getMeasuredWidth();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = childWidthSpec;
        super.onMeasure(childWidthSpec, childHeightSpec);

    }
}
