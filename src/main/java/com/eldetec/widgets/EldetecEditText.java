/*
 * An EditText subclass with no behaviour of its own: all three constructors just pass their
 * arguments to the matching EditText constructors.
 */
package com.eldetec.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's edit field, in the default font.
 */
public class EldetecEditText extends EditText {

	public EldetecEditText(Context context) {
		super(context);
	}

	public EldetecEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EldetecEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
