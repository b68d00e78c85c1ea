// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt here.
// A message sent to the game is written to the Android log, so that a run shows
// what the game receives.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + ": " + message);
	}
}
