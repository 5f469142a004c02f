package com.albetia.yixin;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
