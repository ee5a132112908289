/*
 * Writes each message to the Android log at info level under one fixed tag.
 */
package com.app.miyu.game;

import android.util.Log;

public class LogUtil {
	
	public static void showLog(String msg)
	{
		Log.i("miyusdk", msg);
	}
}
