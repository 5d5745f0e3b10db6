// Stand-in for com.flask.colorpicker.ColorPickerView (QuadFlask colorpicker 0.0.15): a square wheel of colour
// circles drawn by its renderer; touching picks the nearest circle,
// OnColorSelectedListener on release. No lightness/alpha sliders.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.builder.ColorWheelRendererBuilder;
import com.flask.colorpicker.renderer.ColorWheelRenderer;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private int density = 8;
    /**
     * Nothing in this stub changes lightness, so every circle is drawn and picked at full
     * lightness; the library updates it from its lightness slider.
     */
    private float lightness = 1;
    private ColorWheelRenderer renderer = ColorWheelRendererBuilder.getRenderer(WHEEL_TYPE.FLOWER);
    private final List<float[]> circles = new ArrayList<>();
    private float[] currentCircle;
    private Integer initialColor;
    private final Paint selectorStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<OnColorSelectedListener> listeners = new ArrayList<>();

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (250 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height > 0 ? height : width);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = Math.min(getWidth(), getHeight()) / 2f;
        if (half <= 0 || renderer == null)
            return;
        renderer.draw(canvas, half, density, lightness, circles);
        if (currentCircle == null && initialColor != null)
            currentCircle = findNearestByColor(initialColor);
        if (currentCircle != null) {
            selectorStroke.setColor(0xFFFFFFFF);
            canvas.drawCircle(currentCircle[0], currentCircle[1], currentCircle[2] * 1.3f, selectorStroke);
            selectorFill.setColor(getSelectedColor());
            canvas.drawCircle(currentCircle[0], currentCircle[1], currentCircle[2], selectorFill);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                currentCircle = findNearestByPosition(event.getX(), event.getY());
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                int color = getSelectedColor();
                for (OnColorSelectedListener l : listeners)
                    l.onColorSelected(color);
                invalidate();
                break;
            }
        }
        return true;
    }

    private float[] findNearestByPosition(float x, float y) {
        float[] near = null;
        double minDist = Double.MAX_VALUE;
        for (float[] c : circles) {
            double dist = (c[0] - x) * (c[0] - x) + (c[1] - y) * (c[1] - y);
            if (dist < minDist) {
                minDist = dist;
                near = c;
            }
        }
        return near;
    }

    private float[] findNearestByColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        double x = hsv[1] * Math.cos(hsv[0] / 180 * Math.PI), y = hsv[1] * Math.sin(hsv[0] / 180 * Math.PI);
        float[] near = null;
        double minDiff = Double.MAX_VALUE;
        for (float[] c : circles) {
            double dx = x - c[4] * Math.cos(c[3] / 180 * Math.PI), dy = y - c[4] * Math.sin(c[3] / 180 * Math.PI);
            if (dx * dx + dy * dy < minDiff) {
                minDiff = dx * dx + dy * dy;
                near = c;
            }
        }
        return near;
    }

    public int getSelectedColor() {
        if (currentCircle != null)
            return Color.HSVToColor(new float[]{currentCircle[3], currentCircle[4], currentCircle[5]});
        return initialColor != null ? initialColor : 0xFFFFFFFF;
    }

    public Integer[] getAllColors() {
        return new Integer[]{getSelectedColor(), null, null, null, null};
    }

    /**
     * This stub ignores updateText and only clears the circle, so the nearest circle is found at
     * the next draw. The library also writes the colour into its hex edit field when updateText is
     * true.
     */
    public void setInitialColor(int color, boolean updateText) {
        initialColor = color;
        currentCircle = null;
        invalidate();
    }

    public void setRenderer(ColorWheelRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
