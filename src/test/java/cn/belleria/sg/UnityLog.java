package cn.belleria.sg;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** Reads back the Unity messages that the UnityPlayer stand-in writes to the log (tag "Unity"). */
public final class UnityLog {

	public static List<String> messages() {
		List<String> messages = new ArrayList<String>();
		// Holds every Unity message logged so far in this test, oldest first.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Idles the main looper until count messages have come, as worker threads post their results to it. */
	public static List<String> await(int count) throws InterruptedException {
		// Gives up after about 10 s (1000 tries of 10 ms) and returns what has come, so callers
		// still check the count.
		for (int i = 0; i < 1000 && messages().size() < count; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		return messages();
	}
}
