package com.eldetec.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * Row layout that can be checked. Its state is shared with its checkable children (the checked
 * text view at child 0 in hotel_filter_by_checked_item_layout): setChecked and toggle are passed
 * down to them, and isChecked reads the first checkable child, so a child toggled on its own is
 * seen by the row too.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean checked;

	public CheckableRelativeLayout(Context context) {
		super(context);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isChecked() {
		Checkable child = firstCheckableChild();
		return child != null ? child.isChecked() : checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(checked);
			}
		}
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

	private Checkable firstCheckableChild() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Checkable) {
				return (Checkable) getChildAt(i);
			}
		}
		return null;
	}
}
