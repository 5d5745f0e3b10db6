// Stand-in for com.flask.colorpicker.renderer.FlowerColorWheelRenderer (QuadFlask colorpicker 0.0.15): rings of
// circles, hue by angle, saturation by distance from the centre, outer circles larger (sizeJitter).
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public class FlowerColorWheelRenderer implements ColorWheelRenderer {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float sizeJitter = 1.2f;

    @Override
    public void draw(Canvas canvas, float half, int density, float lightness, List<float[]> circles) {
        circles.clear();
        float maxRadius = half - half / density;
        float cSize = maxRadius / (density - 1) / 2;
        float[] hsv = new float[3];
        for (int i = 0; i < density; i++) {
            float p = (float) i / (density - 1);
            float jitter = (i - density / 2f) / density;
            float radius = maxRadius * p;
            float size = Math.max(1.5f, cSize + (i == 0 ? 0 : cSize * sizeJitter * jitter));
            int total = i == 0 ? 1 : Math.min(Math.max(1, (int) ((1f - GAP_PERCENTAGE) * Math.PI / Math.asin(Math.min(1f, size / radius)) + 0.5f)), density * 2);
            for (int j = 0; j < total; j++) {
                double angle = Math.PI * 2 * j / total + (Math.PI / total) * ((i + 1) % 2);
                float x = half + (float) (radius * Math.cos(angle));
                float y = half + (float) (radius * Math.sin(angle));
                hsv[0] = (float) (angle / Math.PI * 180);
                hsv[1] = radius / maxRadius;
                hsv[2] = lightness;
                fill.setColor(Color.HSVToColor(hsv));
                canvas.drawCircle(x, y, size * (1f - GAP_PERCENTAGE), fill);
                circles.add(new float[]{x, y, size, hsv[0], hsv[1], hsv[2]});
            }
        }
    }
}
