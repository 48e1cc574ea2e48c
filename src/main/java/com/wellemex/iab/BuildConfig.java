package com.wellemex.iab;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
