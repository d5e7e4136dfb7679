package com.eldetec.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's regular text view: the sans-serif family in the style the layout asks for.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Keeps a style set in XML (android:textStyle), only the family is fixed.
		Typeface current = getTypeface();
		int style = current != null ? current.getStyle() : Typeface.NORMAL;
		setTypeface(Typeface.create("sans-serif", style));
	}
}
