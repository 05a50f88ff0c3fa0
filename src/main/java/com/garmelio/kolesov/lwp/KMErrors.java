/*
 * Forwards error and info messages to the Android log only while the static switch, which starts
 * off, is enabled.
 */
package com.garmelio.kolesov.lwp;

import android.util.Log;

public class KMErrors {
	private static boolean logIsEnabled = false;

	public static void LogError(String message)
	{
		if(logIsEnabled)
			Log.d("KMError", message);
	}

	public static void LogInfo(String message)
	{
		if(logIsEnabled)
			Log.i("KM", message);
	}
}
