/*
 * Stand-in for the RangeSeekBar library (com.jaygoo.widget), which no registry serves: a small
 * two-thumb range bar written for this app. Only the members the app calls.
 *
 * The range is 0..100 unless the layout gives rsb_min / rsb_max attributes (read by name, in any
 * namespace; an app: attribute must be declared in res/values for aapt).
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 双滑块范围选择条。Dragging a thumb reports the new range to the listener with isFromUser true.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }

    private static final int THUMB_NONE = 0;
    private static final int THUMB_LEFT = 1;
    private static final int THUMB_RIGHT = 2;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float leftValue;
    private float rightValue;

    private final float thumbRadius;
    private final float trackHeight;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int touchedThumb = THUMB_NONE;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = dp(12);
        trackHeight = dp(3);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("rsb_min".equals(name)) {
                    minValue = parse(attrs.getAttributeValue(i), minValue);
                } else if ("rsb_max".equals(name)) {
                    maxValue = parse(attrs.getAttributeValue(i), maxValue);
                }
            }
        }
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        leftValue = minValue;
        rightValue = maxValue;

        trackPaint.setColor(0xFFD7D7D7);
        trackPaint.setStrokeWidth(trackHeight);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(0xFFFF7F24);
        rangePaint.setStrokeWidth(trackHeight);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbStrokePaint.setColor(0xFFBBBBBB);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(dp(1));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static float parse(String text, float fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedHeight = (int) Math.ceil(thumbRadius * 2 + dp(2)) + getPaddingTop() + getPaddingBottom();
        int wantedWidth = (int) Math.ceil(thumbRadius * 6) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackLength() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius - trackStart());
    }

    private float valueToX(float value) {
        float span = maxValue - minValue;
        float fraction = span <= 0 ? 0 : (value - minValue) / span;
        return trackStart() + fraction * trackLength();
    }

    private float xToValue(float x) {
        float fraction = (x - trackStart()) / trackLength();
        fraction = Math.max(0f, Math.min(1f, fraction));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftX = valueToX(leftValue);
        float rightX = valueToX(rightValue);
        canvas.drawLine(trackStart(), cy, trackStart() + trackLength(), cy, trackPaint);
        canvas.drawLine(leftX, cy, rightX, cy, rangePaint);
        canvas.drawCircle(leftX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(leftX, cy, thumbRadius, thumbStrokePaint);
        canvas.drawCircle(rightX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(rightX, cy, thumbRadius, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The nearer thumb follows the finger; on a tie the side of the finger decides.
                float leftDistance = Math.abs(x - valueToX(leftValue));
                float rightDistance = Math.abs(x - valueToX(rightValue));
                if (leftDistance < rightDistance
                        || (leftDistance == rightDistance && x < valueToX(leftValue))) {
                    touchedThumb = THUMB_LEFT;
                } else {
                    touchedThumb = THUMB_RIGHT;
                }
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(x);
                touchedThumb = THUMB_NONE;
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchedThumb = THUMB_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveThumb(float x) {
        if (touchedThumb == THUMB_NONE) {
            return;
        }
        float value = xToValue(x);
        float newLeft = leftValue;
        float newRight = rightValue;
        if (touchedThumb == THUMB_LEFT) {
            newLeft = Math.min(value, rightValue);
        } else {
            newRight = Math.max(value, leftValue);
        }
        if (newLeft == leftValue && newRight == rightValue) {
            return;
        }
        leftValue = newLeft;
        rightValue = newRight;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }
}
