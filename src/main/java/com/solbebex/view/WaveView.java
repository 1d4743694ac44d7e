package com.solbebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water in a circle or a square: two sine waves, the behind one a quarter wave ahead, over a
 * water level. waterLevelRatio (0 empty, 1 full), waveShiftRatio (0 to 1, one wave length) and
 * amplitudeRatio (of the height) are properties for ObjectAnimator.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private ShapeType mShapeType = ShapeType.CIRCLE;
    private float mWaterLevelRatio = 0.5f;
    private float mWaveShiftRatio = 0f;
    private float mAmplitudeRatio = 0.05f;
    private int mBehindWaveColor = Color.LTGRAY;
    private int mFrontWaveColor = Color.GRAY;
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWaveColor = behindWaveColor;
        mFrontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        mAmplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        if (size == 0) return;
        float border = mBorderPaint.getStrokeWidth();
        canvas.save();
        mPath.reset();
        if (mShapeType == ShapeType.CIRCLE) {
            mPath.addCircle(size / 2f, size / 2f, size / 2f - border, Path.Direction.CW);
        } else {
            mPath.addRect(border, border, size - border, size - border, Path.Direction.CW);
        }
        canvas.clipPath(mPath);
        drawWave(canvas, size, mWaveShiftRatio + 0.25f, mBehindWaveColor);
        drawWave(canvas, size, mWaveShiftRatio, mFrontWaveColor);
        canvas.restore();
        if (border > 0) {
            if (mShapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(size / 2f, size / 2f, (size - border) / 2f, mBorderPaint);
            } else {
                canvas.drawRect(border / 2f, border / 2f, size - border / 2f, size - border / 2f, mBorderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, int size, float shift, int color) {
        float level = size * (1 - mWaterLevelRatio);
        float amplitude = size * mAmplitudeRatio;
        mPath.reset();
        mPath.moveTo(0, size);
        for (int x = 0; x <= size; x += 4) {
            mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / size + shift)));
        }
        mPath.lineTo(size, size);
        mPath.close();
        mWavePaint.setColor(color);
        canvas.drawPath(mPath, mWavePaint);
    }
}
