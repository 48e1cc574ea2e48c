// Stand-in for the Unijoy bridge (cn.unijoy.plugin.UnijoyPlugin), which the host Unity project provides.
// It hands the Unity player's current activity and the Unity messages on to UnityPlayer.
package cn.unijoy.plugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class UnijoyPlugin {
	private static UnijoyPlugin instance;

	public static UnijoyPlugin instance() {
		if (instance == null) {
			instance = new UnijoyPlugin();
		}
		return instance;
	}

	public Activity getActivity() {
		return UnityPlayer.currentActivity;
	}

	public void UnitySendMessage(String gameObject, String method, String message) {
		UnityPlayer.UnitySendMessage(gameObject, method, message);
	}
}
