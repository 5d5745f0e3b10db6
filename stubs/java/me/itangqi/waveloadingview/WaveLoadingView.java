// Stand-in for me.itangqi.waveloadingview.WaveLoadingView (0.3.x): a circle filled with a (static) sine wave up
// to progressValue percent, with a border and optional top/center/bottom titles.
// Optional layout attributes, read only when the app declares them: wlv_progressValue, wlv_waveColor,
// wlv_wave_background_Color, wlv_borderColor, wlv_borderWidth, wlv_waveAmplitude, wlv_titleTop, wlv_titleCenter,
// wlv_titleBottom.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaveLoadingView extends View {
    private int progressValue = 50;
    private int waveColor = 0xFF212121;
    private int waveBgColor = 0x00000000;
    private int borderColor = 0xFF212121;
    private float borderWidth;
    private float amplitudeRatio = 0.05f;
    private String topTitle, centerTitle, bottomTitle;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Titles are always white at 18sp here, whereas the library also reads title colour, size
        // and stroke attributes.
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        if (attrs != null) {
            TypedValue v;
            if ((v = attr(attrs, "wlv_progressValue")) != null) progressValue = v.data;
            if ((v = attr(attrs, "wlv_waveColor")) != null) waveColor = v.data;
            if ((v = attr(attrs, "wlv_wave_background_Color")) != null) waveBgColor = v.data;
            if ((v = attr(attrs, "wlv_borderColor")) != null) borderColor = v.data;
            if ((v = attr(attrs, "wlv_borderWidth")) != null) borderWidth = v.getDimension(getResources().getDisplayMetrics());
            if ((v = attr(attrs, "wlv_waveAmplitude")) != null) amplitudeRatio = Math.min(v.getFloat(), 100f) / 1000f;
            if ((v = attr(attrs, "wlv_titleTop")) != null) topTitle = String.valueOf(v.coerceToString());
            if ((v = attr(attrs, "wlv_titleCenter")) != null) centerTitle = String.valueOf(v.coerceToString());
            if ((v = attr(attrs, "wlv_titleBottom")) != null) bottomTitle = String.valueOf(v.coerceToString());
        }
    }

    // The resolved value of app attribute <name>, when the app's resources declare it (no attrs.xml ships here).
    private TypedValue attr(AttributeSet attrs, String name) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (id == 0)
            return null;
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        try {
            TypedValue v = new TypedValue();
            return a.getValue(0, v) ? v : null;
        } finally {
            a.recycle();
        }
    }

    /**
     * The new level is clamped and appears on the next draw with no transition, whereas the
     * library animates the water level towards it.
     */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setWaveColor(int color) {
        waveColor = color;
        invalidate();
    }

    public int getWaveColor() {
        return waveColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        int w = resolveSize(def, widthMeasureSpec), h = resolveSize(def, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float size = Math.min(w, h), cx = w / 2f, cy = h / 2f, radius = size / 2f - borderWidth / 2f;
        if (radius <= 0)
            return;
        clipPath.reset();
        // Only a circle is drawn, and the library's shape type attribute for triangle, square and
        // rectangle shapes is not read.
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        bgPaint.setColor(waveBgColor);
        canvas.drawPath(clipPath, bgPaint);

        // water level: progressValue percent of the circle's height, with a sine crest of amplitudeRatio * size
        float top = cy - radius, bottom = cy + radius;
        float level = bottom - (bottom - top) * progressValue / 100f;
        float amplitude = size * amplitudeRatio;
        wavePath.reset();
        wavePath.moveTo(cx - radius, bottom);
        for (float x = cx - radius; x <= cx + radius; x += 2f) {
            double phase = 2 * Math.PI * (x - (cx - radius)) / (2 * radius);
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(phase)));
        }
        wavePath.lineTo(cx + radius, bottom);
        wavePath.close();
        canvas.save();
        canvas.clipPath(clipPath);
        wavePaint.setColor(waveColor);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }
        if (topTitle != null) canvas.drawText(topTitle, cx, cy - radius / 2f, textPaint);
        if (centerTitle != null) canvas.drawText(centerTitle, cx, cy + textPaint.getTextSize() / 3f, textPaint);
        if (bottomTitle != null) canvas.drawText(bottomTitle, cx, cy + radius / 2f + textPaint.getTextSize() / 3f, textPaint);
    }
}
