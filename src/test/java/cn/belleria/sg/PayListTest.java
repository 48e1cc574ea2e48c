/*
 * Checks that showPayList shows a list dialog whose items depend on the index argument: 0 lists
 * Alipay then ShenZhouFu, 1 only Alipay, and 2 only ShenZhouFu. Picking an item or cancelling must
 * each send one Unity message, in order.
 */
package cn.belleria.sg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListAdapter;

import com.belleria.pay.R;
import com.velvoVio.overrideActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayListTest {

	/**
	 * Idling the main looper lets the dialog be shown first, so the latest dialog is the one this
	 * call opened.
	 */
	private AlertDialog show(String index) {
		new BelleriaPayPlugin().showPayList(index);
		shadowOf(getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static List<String> items(AlertDialog dialog) {
		ListAdapter adapter = dialog.getListView().getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	@Test
	public void payListShowsTheChosenMethodsAndReportsPickOrCancel() {
		Activity game = Robolectric.buildActivity(overrideActivity.class).setup().get();
		String alipay = game.getString(R.string.pay_alipay_name);
		String shenZhouFu = game.getString(R.string.pay_shenzhoufu_name);

		AlertDialog both = show("0");
		assertEquals(Arrays.asList(alipay, shenZhouFu), items(both));
		shadowOf(both).clickOnItem(0);
		// Item 1 of the index 0 list and item 0 of the index 2 list must both report ShenZhouFu,
		// so the message follows the listed method, not its position.
		shadowOf(show("0")).clickOnItem(1);
		AlertDialog onlyAlipay = show("1");
		assertEquals(Collections.singletonList(alipay), items(onlyAlipay));
		shadowOf(onlyAlipay).clickOnItem(0);
		AlertDialog onlyShenZhouFu = show("2");
		assertEquals(Collections.singletonList(shenZhouFu), items(onlyShenZhouFu));
		shadowOf(onlyShenZhouFu).clickOnItem(0);
		// Cancelling the dialog itself must give the Cancel message, which idling delivers before
		// the log is read.
		show("0").cancel();
		shadowOf(getMainLooper()).idle();

		assertEquals(Arrays.asList("BelleriaPayListener.BelleriaPayListAlipay()",
				"BelleriaPayListener.BelleriaPayListShenZhouFu()",
				"BelleriaPayListener.BelleriaPayListAlipay()",
				"BelleriaPayListener.BelleriaPayListShenZhouFu()",
				"BelleriaPayListener.BelleriaPayListCancel()"), UnityLog.messages());
	}
}
