/*
 * Writes each message to the Android log at warning level under one fixed tag.
 */
package com.utils;

import android.util.Log;

public class Logger
{
	static synchronized public void print(String str)
	{
		Log.w("CPPNDK", str);
	}
}
