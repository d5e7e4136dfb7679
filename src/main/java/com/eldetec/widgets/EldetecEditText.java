package com.eldetec.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit field in the app's regular font: the sans-serif family in the style the layout asks for.
 */
public class EldetecEditText extends EditText {

	public EldetecEditText(Context context) {
		super(context);
		init();
	}

	public EldetecEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EldetecEditText(Context context, AttributeSet attrs, int defStyle) {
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
