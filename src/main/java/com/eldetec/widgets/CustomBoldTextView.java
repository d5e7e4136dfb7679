/*
 * Keeps a text view in the bold sans-serif face: each of the three constructors calls init after
 * the superclass has set it up.
 */
package com.eldetec.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for titles and names, always in the bold sans-serif face.
 */
public class CustomBoldTextView extends TextView {

	public CustomBoldTextView(Context context) {
		super(context);
		init();
	}

	public CustomBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * This runs after the superclass has applied any XML attributes, so it replaces a typeface or
	 * text style set in the layout.
	 */
	private void init() {
		setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
	}
}
