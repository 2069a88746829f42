package com.utils;

import android.util.Log;

/**
 * Sends every message at warning level under one fixed tag.
 */
public class p
{
	static synchronized public void print(String str)
	{
		Log.w("CPPNDK", str);
	}
}
