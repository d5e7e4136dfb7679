package com.eldetec.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * Row layout that can be checked. Its state is that of the checked text view at child 0 (see
 * hotel_filter_by_checked_item_layout): setChecked and toggle are passed down to it, and isChecked
 * reads it, so the child toggled on its own is seen by the row too.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return ((Checkable) getChildAt(0)).isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		((Checkable) getChildAt(0)).setChecked(checked);
		refreshDrawableState();
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
