/*
 * A custom view that scatters a set number of copies of the small trash drawable around the centre
 * of a square area and lets messages sweep them away. init places each item in a random quadrant
 * near the centre, and onDraw paints every item whose position passes a height test. The handler
 * moves items whose y is below a message-driven threshold to a far position, then requests a
 * redraw. Every constructor runs init, so the setters affect placement only if init is called
 * again afterwards.
 */
package com.solbebex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solbebex.cleaner.R;

import java.util.Random;

public class RecycleWaterLayout extends View implements View.OnTouchListener {
    /**
     * Must not exceed the length of the array built by init, because both onDraw and the handler
     * index trashs up to this value.
     */
    private int count_trash = 20;
    /**
     * Side of the square placement area; init centres the items at width / 2 on both axes.
     */
    private int width = 300;
    private int height_water = 720;

    private long duration = 12 * 1000;

    /**
     * msg.what acts as a progress step. With the defaults 720 and 20, a value of 5 gives 5 * 720 /
     * 20 + 100 = 280, so every item with y under 280 is moved to x 0, y 10000. Multiplying before
     * dividing keeps integer precision.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            for (int i = 0; i < count_trash; i++) {
                if (trashs[i].y < (msg.what * height_water / count_trash) + 100) {
                    trashs[i].y = 10000;
                    trashs[i].x = 0;
                }
            }

            postInvalidate();
        }
    };

    private Trash[] trashs;
    private ImageView[] imgTrash;
    private int height;

    public void setCount_trash(int count_trash) {
        this.count_trash = count_trash;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight_water(int height_water) {
        this.height_water = height_water;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public RecycleWaterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOnTouchListener(this);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecycleWaterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setOnTouchListener(this);
        init();
    }

    public RecycleWaterLayout(Context context) {
        super(context);
        this.context = context;
        setOnTouchListener(this);
        init();
    }

    public RecycleWaterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnTouchListener(this);
        init();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < count_trash; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trash_small);
            // With the defaults 300 and 720, the test 300 - y <= 720 holds for any y of -420 or
            // more, so every placed item is drawn, including those moved to y 10000.
            if (width - trashs[i].y <= height_water) {
                Log.e("height_water",height_water + "");
                Log.e("trashs[i].y",trashs[i].y + "");
                canvas.drawBitmap(bitmap, trashs[i].x, trashs[i].y, paint);
            }
        }
    }

    /**
     * With width 300 the spread is (int)(150 / 1.5f) = 100, so each coordinate is 150 plus or
     * minus up to 99. Offsets to the right or down subtract the bitmap width or height. The bitmap
     * width must be below the spread, because otherwise nextInt receives a non-positive bound and
     * throws.
     */
    public void init() {
        trashs = new Trash[count_trash];
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.trash_small);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        for (int i = 0; i < trashs.length; i++) {
            Random random = new Random();
            // Picks one of four quadrants around the centre: 0 upper-left, 1 lower-left, 2
            // upper-right and 3 lower-right, in screen coordinates.
            int x = random.nextInt(4);
            if (x == 0) {
                trashs[i] = new Trash(width / 2 - random.nextInt((int) ((width / 2) / 1.5f)), width / 2 - random.nextInt((int) ((width / 2) / 1.5f)));
            } else if (x == 1) {
                trashs[i] = new Trash(width / 2 - random.nextInt((int) ((width / 2) / 1.5f)), width / 2 + random.nextInt((int) ((width / 2) / 1.5f)) - h);
            } else if (x == 2) {
                trashs[i] = new Trash(width / 2 + random.nextInt((int) ((width / 2) / 1.5f) - w), width / 2 - random.nextInt((int) ((width / 2) / 1.5f)));
            } else if (x == 3) {
                trashs[i] = new Trash(width / 2 + random.nextInt((int) ((width / 2) / 1.5f) - w), width / 2 + random.nextInt((int) ((width / 2) / 1.5f)) - h);
            }
        }
    }

    private Context context;

    /**
     * Only logs the current time; nothing is scheduled or animated here.
     */
    public void start() {
        Log.e(">>>>>", System.currentTimeMillis() + "");
    }


    /**
     * Returning true consumes every touch event delivered to this view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return true;
    }

    /**
     * Mutable pixel position of one item, which the handler rewrites in place.
     */
    class Trash {
        public Trash(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int x;
        public int y;
    }
}
