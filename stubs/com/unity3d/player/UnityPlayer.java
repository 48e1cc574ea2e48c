// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which the Unity engine provides on the
// device. It keeps the current activity and writes each Unity message to the Android log (tag "Unity").
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Unity calls the method on the named object; this stub only logs it.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
