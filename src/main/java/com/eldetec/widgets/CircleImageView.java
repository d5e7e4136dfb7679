package com.eldetec.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its picture clipped to the largest circle that fits in the view, e.g. the
 * user's profile picture. The picture is centre-cropped, so it fills the circle.
 */
public class CircleImageView extends ImageView {

	private Paint clearPaint;
	private Path outsidePath;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
		clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		outsidePath = new Path();
		outsidePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		outsidePath.reset();
		outsidePath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		outsidePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The picture is drawn into its own layer, then everything outside the circle is cleared.
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawPath(outsidePath, clearPaint);
		canvas.restoreToCount(saveCount);
	}
}
