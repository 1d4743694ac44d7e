package com.solbebex.widget.circleprogress;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    /**
     * Density-independent pixels to pixels for the given resources.
     */
    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
