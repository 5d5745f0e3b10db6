// Stand-in for com.fuzzproductions.ratingbar.RatingBar (com.fuzzproductions:ratingbar 1.0.x): a View drawing
// numStars stars (filled gold / empty grey, painted in code), set by touch in steps of stepSize.
// Optional layout attributes, read only when the app declares them: numStars, starSize, starSpacing, rating,
// stepSize, minAllowedStars, isIndicator.
package com.fuzzproductions.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {
    private int mMaxCount = 5;
    private float mRating;
    private int mMinSelectionAllowed = 0;
    private int mStarSize;
    private int mMargin;
    private boolean isIndicator = false;
    private float mStepSize = 1;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private OnRatingBarChangeListener mRatingBarListener = null;

    public RatingBar(Context context) {
        super(context);
        init(null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        emptyPaint.setColor(0xFFBDBDBD);
        filledPaint.setColor(0xFFFFC107);
        mStarSize = dp(20);
        mMargin = dp(5);
        if (attrs != null) {
            mMaxCount = (int) attr(attrs, "numStars", mMaxCount, false);
            mStarSize = (int) attr(attrs, "starSize", mStarSize, true);
            mMargin = (int) attr(attrs, "starSpacing", mMargin, true);
            mMinSelectionAllowed = (int) attr(attrs, "minAllowedStars", mMinSelectionAllowed, false);
            mStepSize = attr(attrs, "stepSize", mStepSize, false);
            mRating = attr(attrs, "rating", mMinSelectionAllowed, false);
            isIndicator = attr(attrs, "isIndicator", 0, false) != 0;
        }
    }

    // Reads app attribute <name> when the app's resources declare it (no attrs.xml ships with this stand-in).
    private float attr(AttributeSet attrs, String name, float def, boolean dimension) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (id == 0)
            return def;
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        try {
            TypedValue v = a.peekValue(0);
            if (v == null)
                return def;
            if (dimension)
                return a.getDimensionPixelSize(0, (int) def);
            if (v.type == TypedValue.TYPE_INT_BOOLEAN)
                return a.getBoolean(0, false) ? 1 : 0;
            return a.getFloat(0, def);
        } finally {
            a.recycle();
        }
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setRating(float newRating, boolean fromUser) {
        mRating = newRating - newRating % mStepSize;
        if (mRating < mMinSelectionAllowed)
            mRating = mMinSelectionAllowed;
        else if (mRating > mMaxCount)
            mRating = mMaxCount;
        if (mRatingBarListener != null)
            mRatingBarListener.onRatingChanged(this, mRating, fromUser);
        postInvalidate();
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.mRatingBarListener = listener;
    }

    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return mRatingBarListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mMargin * 2 + mStarSize;
        setMeasuredDimension(height * mMaxCount, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cell = mMargin * 2 + mStarSize;
        for (int i = 0; i < mMaxCount; i++) {
            float left = i * cell + mMargin;
            buildStar(left, mMargin, mStarSize);
            canvas.drawPath(star, emptyPaint);
            float fill = Math.max(0, Math.min(1, mRating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, mMargin, left + mStarSize * fill, mMargin + mStarSize);
                canvas.drawPath(star, filledPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2f, cy = top + size / 2f, outer = size / 2f, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (k == 0)
                star.moveTo(x, y);
            else
                star.lineTo(x, y);
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator || !isEnabled())
            return true;
        float x = event.getX();
        int cell = mMargin * 2 + mStarSize;
        float selected;
        if (x < 0)
            selected = 0;
        else if (x > getWidth())
            selected = mMaxCount;
        else if (x < cell * .25f)
            selected = 0;
        else
            selected = (float) Math.ceil(x / cell / mStepSize) * mStepSize;
        setRating(selected, true);
        return true;
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser);
    }
}
