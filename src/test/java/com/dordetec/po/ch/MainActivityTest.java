/*
 * Checks MainActivity's main screen, started offline so no config is fetched. The call button
 * plays the recording chosen by alLahjeh and then ends through Home. Exit opens the exit ad when
 * online, or asks first when its app is already installed. Offline Back asks and can stay. The
 * page and rate buttons open outside pages.
 */
package com.dordetec.po.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity main;

	@Before
	public void startOffline() {
		// Offline, the start fetches no config.
		Host.online(false);
		// Every test starts from this activity built offline. Tests that need the network switch
		// it on afterwards, so the checked code must read the network state when the button is
		// clicked.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void callPlaysTheChosenRecordingThenStopsAndBeginsTheExit() {
		MainActivity.alLahjeh = 4;
		// Registers a 5-second length for the raw resource's URI so the shadow player can prepare
		// and play it, and alLahjeh 4 is expected to pick sudia_good.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dordetec.po.ch/" + R.raw.sudia_good),
				new MediaInfo(5000, 0));
		ImageButton call = main.findViewById(R.id.imageButton1);
		call.performClick();
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume becomes three quarters of the stream maximum with integer halves: for a maximum
		// of 15 that is 7 + 3 = 10.
		assertEquals(max / 2 + max / 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		MediaPlayer player = main.mp1;
		assertEquals(R.raw.sudia_good, shadowOf(player).getSourceResId());
		assertTrue(player.isPlaying());
		// While playing, the button shows the stop image.
		assertEquals(R.drawable.stopcall_selector, shadowOf(call.getDrawable()).getCreatedFromResId());

		call.performClick();
		// A second press releases the player (END state), restores the call image and closes the
		// app through Home.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(R.drawable.call_button_selector, shadowOf(call.getDrawable()).getCreatedFromResId());
		Host.assertClosesThroughHome(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void exitOpensTheExitAdWhenOnline() {
		Host.online(true);
		main.findViewById(R.id.ExitBtn).performClick();
		assertEquals(ExitAdDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineBackAsksAndNoStays() {
		// Offline, Back shows a confirm dialog instead of the exit ad.
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("هل تريد الخروج ؟", shadowOf(dialog).getMessage().toString());
		// The positive button here only dismisses: nothing is started and the activity stays.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void installedExitAdAppAsksAndYesClosesThroughHome() {
		Host.online(true);
		MainActivity.isExitAdRandom = false;
		// A remote exit ad whose package is installed gets a question dialog instead of the ad
		// screen, and its negative button is the one that exits.
		MainActivity.exitAdPackage = "com.example.kidsgame";
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.kidsgame";
		shadowOf(main.getPackageManager()).installPackage(installed);
		main.findViewById(R.id.ExitBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("نعم", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Host.assertClosesThroughHome(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void facebookOpensTheAppPageElseTheWebPage() {
		main.findViewById(R.id.FaceBtn).performClick();
		// Without activity checking the app link starts as it is. Once checking is on and only a
		// browser answers the web URL, the same button opens the web page.
		assertEquals("fb://page/100000000000000", shadowOf(main).getNextStartedActivity().getDataString());
		Host.onlyBrowserFor("http://www.facebook.com/example.page");
		main.findViewById(R.id.FaceBtn).performClick();
		assertEquals("http://www.facebook.com/example.page", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateThanksAndOpensTheStorePage() {
		main.findViewById(R.id.Rate).performClick();
		// Rate shows a toast and opens the app's own store listing.
		assertEquals("شكرا لك", ShadowToast.getTextOfLatestToast());
		assertEquals("market://details?id=com.dordetec.po.ch", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
