package com.eldetec.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading wheel: a faint ring with a yellow arc that turns around it between spin() and
 * stopSpinning(). While stopped nothing is drawn. The screens show and hide the view themselves.
 */
public class ProgressWheel extends View {

	private static final int BAR_COLOR = 0xFFF9A825;
	private static final int RIM_COLOR = 0x22000000;
	private static final int BAR_LENGTH = 90;
	/** Degrees turned per second. */
	private static final int SPIN_SPEED = 360;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();
	private boolean isSpinning;
	private long spinStartTime;

	public ProgressWheel(Context context) {
		super(context);
		init();
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float barWidth = 4 * getResources().getDisplayMetrics().density;
		barPaint.setColor(BAR_COLOR);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(RIM_COLOR);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
	}

	/**
	 * Starts turning the arc. Calling it again while it turns changes nothing.
	 */
	public void spin() {
		if (!isSpinning) {
			isSpinning = true;
			spinStartTime = SystemClock.uptimeMillis();
		}
		invalidate();
	}

	/**
	 * Stops the arc and clears the wheel.
	 */
	public void stopSpinning() {
		isSpinning = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The wheel is a circle centred in the padded area, inset by half the stroke.
		float half = barPaint.getStrokeWidth() / 2;
		int width = w - getPaddingLeft() - getPaddingRight();
		int height = h - getPaddingTop() - getPaddingBottom();
		float diameter = Math.min(width, height);
		float left = getPaddingLeft() + (width - diameter) / 2;
		float top = getPaddingTop() + (height - diameter) / 2;
		circleBounds.set(left + half, top + half, left + diameter - half, top + diameter - half);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isSpinning) {
			return;
		}
		long elapsed = SystemClock.uptimeMillis() - spinStartTime;
		float startAngle = (elapsed * SPIN_SPEED / 1000f) % 360 - 90;
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		canvas.drawArc(circleBounds, startAngle, BAR_LENGTH, false, barPaint);
		// Keeps drawing while shown; a hidden view is not drawn, so the loop pauses by itself.
		invalidate();
	}
}
