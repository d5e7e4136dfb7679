package com.eldetec.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for the focused view inside a screen's main layout, and tells
 * the callback.
 */
public class SoftKeyboard {

	public interface SoftKeyboardChanged {
		void onSoftKeyboardHide();

		void onSoftKeyboardShow();
	}

	private final ViewGroup layout;
	private final InputMethodManager im;
	private SoftKeyboardChanged callback;

	public SoftKeyboard(ViewGroup layout, InputMethodManager im) {
		this.layout = layout;
		this.im = im;
	}

	public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
		this.callback = callback;
	}

	/**
	 * Shows the keyboard for the view that has focus in the layout. It runs after the current
	 * message, so a requestFocus made right after this call is already done.
	 */
	public void openSoftKeyboard() {
		layout.post(new Runnable() {
			@Override
			public void run() {
				View focused = layout.findFocus();
				im.showSoftInput(focused != null ? focused : layout, 0);
				callback.onSoftKeyboardShow();
			}
		});
	}

	/**
	 * Hides the keyboard, whichever view in the window opened it.
	 */
	public void closeSoftKeyboard() {
		im.hideSoftInputFromWindow(layout.getWindowToken(), 0);
		callback.onSoftKeyboardHide();
	}
}
