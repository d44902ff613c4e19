package com.ralvetro;

public class NLK_Flurry {
	public static boolean Init(RalveTroActivity main) { return false; }
	public static void onStart() {}
	public static void onStop() {}
	public static void Event(String name) {}
}
