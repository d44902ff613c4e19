package com.ralvetro;

public class NLK_Apsalar {
	public static boolean Init(RalveTroActivity main) { return false; }
	public static void Event(String name) {}
	public static void Exit() {}
}
