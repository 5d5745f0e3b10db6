/*
 * Builds plain background drawables from color strings and turns color resources into six-digit
 * hex strings.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.galnonia.truelove.R;

import androidx.core.content.ContextCompat;

public class GradientUtils {

    public static int[] colorIds = {R.color.color11, R.color.color12,R.color.color13,
            R.color.color14,R.color.color15,R.color.color16,R.color.color17,R.color.color18,R.color.color27};

    /**
     * A missing "#" is added, so "ff8800" becomes "#ff8800"; Color.parseColor throws
     * IllegalArgumentException for strings it cannot read, and this method does not catch it.
     */
    public static GradientDrawable createGradient(String color) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;

        if (!color.contains("#"))
            color = "#".concat(color);

        int from = Color.parseColor(color);
        float[] hsv = new float[3];

        if (!color.contains("#"))
            color = "#".concat(color);

        int to = Color.parseColor(color);
        Color.colorToHSV(to, hsv);

        // hsv[2] is the brightness of the end color; multiplying it by 1.0 leaves the end color
        // the same as the parsed start color.
        hsv[2] *= 1.0f;

        to = Color.HSVToColor(hsv);

        int[] backgrdColor = new int[]{from, to};

        GradientDrawable bgDrawable = new GradientDrawable(orientation, backgrdColor);
        bgDrawable.setCornerRadius(0f);
        return bgDrawable;
    }

    public static String colorToHex(Context context, int id) {
        // Masking with 16777215 (0xFFFFFF) removes the alpha byte, and %06x pads to six digits, so
        // opaque red 0xFFFF0000 becomes "#ff0000".
        return String.format("#%06x", ContextCompat.getColor(context, id) & 16777215);
    }

}
