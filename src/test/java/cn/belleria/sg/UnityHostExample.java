package cn.belleria.sg;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.velvoVio.overrideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: plays Unity's part. It starts the game's activity as the Unity player does, calls the
 * plug-in as a C# script does, picks Alipay in the pay-method list and prints the Unity messages.
 * Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		// Creating the activity makes it UnityPlayer.currentActivity.
		Robolectric.buildActivity(overrideActivity.class).setup();
		new BelleriaPayPlugin().showPayList("0");
		// The pay list appears only after the main looper runs.
		shadowOf(getMainLooper()).idle();
		// In list 0, item 0 is Alipay.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		for (String message : UnityLog.messages()) {
			System.out.println("Unity message: " + message);
		}
	}
}
