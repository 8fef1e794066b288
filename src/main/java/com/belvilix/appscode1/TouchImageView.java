/*
 * The image is always drawn through fitMatrix followed by zoomMatrix. fitMatrix centres the whole
 * drawable in the view, and zoomMatrix holds the user's pinch and pan on top of it. fitImage
 * rebuilds the fit and resets the zoom whenever the drawable or the view size changes, and
 * showMatrix applies the product of the two. Each touch event goes to the ScaleGestureDetector
 * first. A move with an unchanged finger count then pans, but only while the image is zoomed in.
 */
package com.belvilix.appscode1;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView whose image fits the view and zooms with two fingers (up to 4x) and pans with one. */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix fitMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Current zoom relative to the fit, kept between 1 and MAX_SCALE by onScale.
     */
    private float scale = 1f;
    private float lastX, lastY;
    private int lastPointerCount;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so that scale stays in range. For example, at scale 3 a
                // pinch factor of 2 is cut to 4/3, which lands exactly on 4.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                showMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can set an image before this class's fields exist.
        if (fitMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning follows the average point of all fingers on the screen.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // No pan when the finger count just changed, because lastX and lastY then belong to a
        // different set of fingers and the image would jump. No pan at 1x either, so the fitted
        // image never moves.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastPointerCount
                && !scaleDetector.isInProgress() && scale > 1f) {
            zoomMatrix.postTranslate(x - lastX, y - lastY);
            showMatrix();
        }
        lastX = x;
        lastY = y;
        // After ACTION_UP the stored count is 0, so no count from the finished gesture carries
        // over.
        lastPointerCount = event.getActionMasked() == MotionEvent.ACTION_UP ? 0 : count;
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Returns early until layout has given the view a width and the drawable has real
        // dimensions. onSizeChanged calls fitImage again once the view is measured.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        fitMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        scale = 1f;
        showMatrix();
    }

    private void showMatrix() {
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }
}
