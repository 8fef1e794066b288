/*
 * Draws colored items as pie slices inside the largest centered square and spins the view so a
 * chosen slice lands at the top. The spin animates the View's own rotation property, so onDraw
 * never redraws during a spin, and the listener hears the index only when the animation ends.
 * Drawing and spinning both use the same slice width, 360 divided by the item count, which keeps
 * each landing angle in step with where onDraw put that slice.
 */
package com.belvilix.appscode6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of LuckyItems drawn as equal slices, item 0 first and clockwise from the top. Turning to a target
 * index spins the wheel the set number of whole rounds and stops with that item's slice under the top, then
 * tells the listener.
 */
public class LuckyWheelView extends View {
    private List<LuckyItem> mLuckyItemList = new ArrayList<>();
    /**
     * Whole turns added before landing; this also sets the spin length, at one second per turn.
     */
    private int mNumberOfRounds = 4;
    private boolean mTouchEnabled = true;
    private LuckyRoundItemSelectedListener mListener;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRange = new RectF();

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    public LuckyWheelView(Context context) {
        super(context);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LuckyItem> luckyItemList) {
        // The list is stored as given, not copied, so later changes to it show on the next redraw.
        mLuckyItemList = luckyItemList;
        invalidate();
    }

    public void setRound(int numberOfRounds) {
        mNumberOfRounds = numberOfRounds;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        mTouchEnabled = touchEnabled;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        mListener = listener;
    }

    /** Spins the whole rounds and stops with the slice of the given index at the top. */
    public void startLuckyWheelWithTargetIndex(final int index) {
        if (mLuckyItemList.isEmpty()) {
            return;
        }
        float sweep = 360f / mLuckyItemList.size();
        // Drops the partial turn of the current rotation, so 1665 becomes 1440; with one or more
        // rounds the target then always lies ahead of the current angle.
        float base = getRotation() - getRotation() % 360;
        // With 4 items the sweep is 90, and index 1 has its middle 135 degrees clockwise from the
        // top, so the wheel adds 360 - 135 = 225 degrees: from 0 with 4 rounds the target is 1440
        // + 225 = 1665.
        float target = base + mNumberOfRounds * 360f + (360f - (index * sweep + sweep / 2));
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", getRotation(), target);
        // 4 rounds give 4000 ms, slowing toward the end.
        animator.setDuration(mNumberOfRounds * 1000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch turned off, the event is reported as unhandled and View's own press handling
        // never runs.
        return mTouchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLuckyItemList.isEmpty()) {
            return;
        }
        // A 400 x 300 view gives radius 150 and a square from (50, 0) to (350, 300).
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        mRange.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(radius / 5);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float sweep = 360f / mLuckyItemList.size();
        for (int i = 0; i < mLuckyItemList.size(); i++) {
            LuckyItem item = mLuckyItemList.get(i);
            // Canvas angle -90 is the top, so slice 0 starts there and the rest follow clockwise.
            float start = -90 + i * sweep;
            mArcPaint.setColor(item.color);
            canvas.drawArc(mRange, start, sweep, true, mArcPaint);
            if (item.topText != null) {
                double middle = Math.toRadians(start + sweep / 2);
                float x = centerX + (float) (Math.cos(middle) * radius * 0.7);
                // Text sits at 70 percent of the radius on the slice's middle line, and a third of
                // the text size lowers the baseline so the letters center on that point; the text
                // is not turned with the slice.
                float y = centerY + (float) (Math.sin(middle) * radius * 0.7) + mTextPaint.getTextSize() / 3;
                canvas.drawText(item.topText, x, y, mTextPaint);
            }
        }
    }
}
