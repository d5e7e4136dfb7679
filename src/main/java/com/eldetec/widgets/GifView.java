package com.eldetec.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Typing indicator for the chat: three grey dots that light up one after the other, drawn in
 * code (no GIF file is needed). The chat screen only shows or hides it; the dots move whenever it
 * is shown.
 */
public class GifView extends View {

	private static final int DOT_COUNT = 3;
	/** Time each dot stays lit, in milliseconds. */
	private static final int STEP_TIME = 300;
	private static final int FRAME_DELAY = 50;

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		// Each dot gets an equal slot across the width; the radius fits both slot and height.
		float slot = width / (float) DOT_COUNT;
		float radius = Math.min(slot, height) / 4f;
		float centerY = getPaddingTop() + height / 2f;
		int lit = (int) ((SystemClock.uptimeMillis() / STEP_TIME) % DOT_COUNT);
		for (int i = 0; i < DOT_COUNT; i++) {
			dotPaint.setColor(i == lit ? 0xFF616161 : 0xFFBDBDBD);
			float centerX = getPaddingLeft() + slot * i + slot / 2f;
			canvas.drawCircle(centerX, centerY - (i == lit ? radius / 2f : 0), radius, dotPaint);
		}
		// A hidden view is not drawn, so the animation stops while the indicator is gone.
		postInvalidateDelayed(FRAME_DELAY);
	}
}
