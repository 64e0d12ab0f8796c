package com.velnolin.expensemanagementfreeapp;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
