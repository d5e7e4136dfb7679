package com.eldetec.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * Checked text view in the app's regular font. A tap does not toggle it by itself: the screens
 * call toggle() or setChecked() from their own click listeners.
 */
public class EldetecCheckedTextView extends CheckedTextView {

	public EldetecCheckedTextView(Context context) {
		super(context);
	}

	public EldetecCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EldetecCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
