/*
 * Checks that Home answers the launcher intent, that its start button opens the dialect picker
 * Lhjat, and that a Home started with EXIT=true finishes at once.
 */
package com.dordetec.po.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void launcherOpensThePickerAndExitFinishesIt() {
		// Asks the package manager which activity answers the launcher intent, so the manifest
		// declaration is checked as well as the class.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Home.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name);

		Home home = Robolectric.buildActivity(Home.class, main).setup().get();
		home.findViewById(R.id.start).performClick();
		assertEquals(Lhjat.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// This is the intent every exit path sends, so a finishing Home is what closes the app.
		Home exiting = Robolectric.buildActivity(Home.class, new Intent().putExtra("EXIT", true)).setup().get();
		assertTrue(exiting.isFinishing());
	}
}
