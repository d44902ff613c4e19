package com.ralvetro;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
