/*
 * Extends the Unity player activity so that one static callback sees activity results first. A
 * result counts as handled only when a callback is registered and returns true; otherwise it goes
 * on to the superclass.
 */
package com.velvoVio;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏的主Activity，把onActivityResult转交给注册的回调（如Google Play内购）
 */
public class overrideActivity extends UnityPlayerActivity {

	/** onActivityResult的回调 */
	public interface cbEvent {
		boolean cbEvent(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Static, so a callback registered once serves every instance of the activity, and registering
	 * again replaces the earlier one.
	 */
	private static cbEvent mCbEvent;

	public static void registerOnActivityResultCBFunc(cbEvent cb) {
		mCbEvent = cb;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mCbEvent == null || !mCbEvent.cbEvent(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
}
