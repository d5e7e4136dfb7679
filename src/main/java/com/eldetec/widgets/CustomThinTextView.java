/*
 * A TextView that always draws in the light sans-serif family in plain style, which init applies
 * at the end of each constructor.
 */
package com.eldetec.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view in the light sans-serif face, for counts and secondary lines.
 */
public class CustomThinTextView extends TextView {

	public CustomThinTextView(Context context) {
		super(context);
		init();
	}

	public CustomThinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomThinTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Because this runs after super, this face replaces any typeface the XML attributes set.
	 */
	private void init() {
		setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}
}
