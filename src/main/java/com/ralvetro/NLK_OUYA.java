package com.ralvetro;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class NLK_OUYA {
	public static void Init(RalveTroActivity main) {}
	public static boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
	public static boolean onKeyUp(int keyCode, KeyEvent event) { return false; }
	public static boolean onGenericMotionEvent(MotionEvent event) { return false; }
}
