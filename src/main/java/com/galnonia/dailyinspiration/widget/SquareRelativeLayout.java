/*
 * Relative layout that measures itself as a square by picking one side length from the incoming
 * specs and passing it for both dimensions.
 */
package com.galnonia.dailyinspiration.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Width wins when it is exact and positive, or when height is not exact and width is
        // smaller; e.g. width EXACTLY 300 with height AT_MOST 500 gives 300 by 300, while width
        // AT_MOST 400 with height EXACTLY 200 keeps 200.
        if ((widthMode == MeasureSpec.EXACTLY && widthSize > 0) || ((heightMode != MeasureSpec.EXACTLY || heightSize <= 0) && widthSize < heightSize)) {
            heightSize = widthSize;
        }
        int newMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(newMeasureSpec, newMeasureSpec);
    }
}
