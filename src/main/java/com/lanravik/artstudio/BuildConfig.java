package com.lanravik.artstudio;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
