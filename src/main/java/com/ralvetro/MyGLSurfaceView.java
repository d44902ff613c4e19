package com.ralvetro;

import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The activity's GL view. It is what the soft keyboard types into: it offers the keyboard the
 * inputType that System_OpenVirtualKeyboard sets, and text committed on the keyboard reaches the
 * engine as CHAR events. Hardware keys go on to the activity's onKeyDown/onKeyUp, which report
 * them, so the view's key listener does not report them again.
 */
public class MyGLSurfaceView extends GLSurfaceView implements View.OnKeyListener {
	public int inputType = InputType.TYPE_NULL;
	private RalveTroActivity main;

	public MyGLSurfaceView(RalveTroActivity _main) {
		super(_main);
		main = _main;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		// Returning true lets the input method treat this view as a text editor, so the soft
		// keyboard can attach to it.
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Read each time a connection is made, so a new inputType applies from the next connection
		// on.
		outAttrs.inputType = inputType;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		// With no editable buffer, typed text arrives only through commitText.
		return new BaseInputConnection(this, false) {
			@Override
			public boolean commitText(CharSequence text, int newCursorPosition) {
				// One CHAR per UTF-16 unit, so "h" gives "@I104" and a character outside the BMP
				// gives two events.
				for (int i = 0; i < text.length(); i++)
					main.DoEvent("input", "CHAR", "@I" + String.valueOf((int) text.charAt(i)));
				return true;
			}
		};
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// False passes every key on to the activity, so it is reported once.
		return false;
	}
}
