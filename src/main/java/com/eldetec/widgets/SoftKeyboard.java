package com.eldetec.widgets;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for the focused view inside a screen's main layout, and tells
 * the callback when the keyboard shows or hides. Besides the open and close calls it watches the
 * layout: when the visible part of the window shrinks by more than a quarter the keyboard counts
 * as shown, so closing it with the back key is reported too.
 */
public class SoftKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Told when the keyboard state changes; each change is reported once.
	 */
	public interface SoftKeyboardChanged {
		void onSoftKeyboardHide();

		void onSoftKeyboardShow();
	}

	private final ViewGroup layout;
	private final InputMethodManager im;
	private SoftKeyboardChanged callback;
	private boolean isKeyboardShow;
	private boolean lastMeasuredShow;
	private final Rect visibleFrame = new Rect();

	public SoftKeyboard(ViewGroup layout, InputMethodManager im) {
		this.layout = layout;
		this.im = im;
		layout.getViewTreeObserver().addOnGlobalLayoutListener(this);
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
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				View focused = layout.findFocus();
				if (!im.showSoftInput(focused != null ? focused : layout, 0) && !lastMeasuredShow) {
					im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
				setKeyboardShow(true);
			}
		});
	}

	/**
	 * Hides the keyboard, whichever view in the window opened it.
	 */
	public void closeSoftKeyboard() {
		im.hideSoftInputFromWindow(layout.getWindowToken(), 0);
		setKeyboardShow(false);
	}

	@Override
	public void onGlobalLayout() {
		View root = layout.getRootView();
		root.getWindowVisibleDisplayFrame(visibleFrame);
		int rootHeight = root.getHeight();
		if (rootHeight == 0) {
			return;
		}
		boolean measuredShow = rootHeight - visibleFrame.bottom > rootHeight / 4;
		// Only a change of what the window shows counts, so the open and close calls above are
		// not undone while the keyboard is still sliding in or out.
		if (measuredShow != lastMeasuredShow) {
			lastMeasuredShow = measuredShow;
			setKeyboardShow(measuredShow);
		}
	}

	private void setKeyboardShow(boolean show) {
		if (show == isKeyboardShow) {
			return;
		}
		isKeyboardShow = show;
		if (callback != null) {
			if (show) {
				callback.onSoftKeyboardShow();
			} else {
				callback.onSoftKeyboardHide();
			}
		}
	}
}
