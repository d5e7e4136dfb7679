package com.eldetec.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** Typing indicator for the chat, which only shows or hides it: a plain grey placeholder. */
public class GifView extends View {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}
}
