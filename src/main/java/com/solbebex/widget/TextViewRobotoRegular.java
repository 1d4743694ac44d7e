package com.solbebex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solbebex.utils.Utils;

/** A TextView that displays its text with the Roboto Regular typeface.
 */
public class TextViewRobotoRegular extends TextView {

    /**
     * Every constructor applies the typeface after the superclass has finished, so it replaces any
     * typeface set through XML attributes or a style.
     */
    public TextViewRobotoRegular(Context context) {
        super(context);
        setTypeface( Utils.getTypefaceRobotoRegular( context ) );
    }

    public TextViewRobotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface( Utils.getTypefaceRobotoRegular( context ) );
    }

    public TextViewRobotoRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface( Utils.getTypefaceRobotoRegular( context ) );
    }

    /**
     * This constructor exists only on Lollipop and later, because the matching TextView
     * constructor was added there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewRobotoRegular(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface( Utils.getTypefaceRobotoRegular( context ) );
    }

}
