/*
 * Checks the dialect picker Lhjat: each button sets MainActivity.alLahjeh to a code, starts
 * MainActivity and finishes. The first button picks code 1 at once. Each of the other three asks
 * first with a two-button dialog, and the answer picks the code.
 */
package com.dordetec.po.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LhjatTest {
	@Test
	public void firstButtonTakesTheDefaultVoice() {
		// alLahjeh is static, so it is reset first to keep an earlier value from passing the
		// check.
		MainActivity.alLahjeh = 0;
		Lhjat lhjat = Robolectric.buildActivity(Lhjat.class).setup().get();
		lhjat.findViewById(R.id.lhj1).performClick();
		assertOpensMainWith(lhjat, 1);
	}

	@Test
	public void eachDialectAsksTheStyle() {
		int[] buttons = { R.id.lhj2, R.id.lhj3, R.id.lhj4 };
		for (int i = 0; i < buttons.length; i++) {
			for (int answer : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
				MainActivity.alLahjeh = 0;
				Lhjat lhjat = Robolectric.buildActivity(Lhjat.class).setup().get();
				lhjat.findViewById(buttons[i]).performClick();
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("ترغيب", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
				assertEquals("ترهيب", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
				dialog.getButton(answer).performClick();
				// Dialog button clicks are delivered through the main looper, so it is idled
				// before the checks.
				shadowOf(Looper.getMainLooper()).idle();
				// Codes come in pairs from 2: dialect button i gives 2+2i for the positive answer
				// and one more for the negative, so lhj3 (i=1) with the negative answer gives
				// 2+2+1 = 5.
				assertOpensMainWith(lhjat, 2 + 2 * i + (answer == DialogInterface.BUTTON_POSITIVE ? 0 : 1));
			}
		}
	}

	private static void assertOpensMainWith(Lhjat lhjat, int code) {
		assertEquals(code, MainActivity.alLahjeh);
		assertEquals(MainActivity.class.getName(), shadowOf(lhjat).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lhjat.isFinishing());
	}
}
