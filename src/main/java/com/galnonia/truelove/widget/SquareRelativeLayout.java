/*
 * Forces a RelativeLayout to a square by measuring it and its children with one EXACTLY spec for
 * both sides.
 */
package com.galnonia.truelove.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int wSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int hSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Use an exact width if given, else an exact height, else the smaller side
        boolean widthExact = wMode == View.MeasureSpec.EXACTLY && wSize > 0;
        boolean heightExact = hMode == View.MeasureSpec.EXACTLY && hSize > 0;
        // Examples: width EXACTLY 300 with height EXACTLY 400 gives 300; width UNSPECIFIED 0 with
        // height EXACTLY 200 gives 200; width AT_MOST 500 with height AT_MOST 800 gives 500.
        int size = !widthExact && (heightExact || wSize >= hSize) ? hSize : wSize;

        int squareMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        // Passing the same spec for both sides lays out the children inside a size-by-size square.
        super.onMeasure(squareMeasureSpec, squareMeasureSpec);
    }
}
