/*
 * Checks the exit-ad screen that ExitAdDialog builds from MainActivity's static fields. In random
 * mode it shows a bundled title and drawable chosen by exitAdPackage. In remote mode it shows
 * exitAdText and loads exitAdImage over HTTP through Picasso. Its buttons open the store listing
 * for exitAdPackage, or the web store page when no store app resolves, and Back leaves it open.
 * Each test sets the static fields before building the activity, since the assertions follow right
 * after setup.
 */
package com.dordetec.po.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StaticServer;

@RunWith(RobolectricTestRunner.class)
public class ExitAdDialogTest {
	@Test
	public void randomModeShowsTheBundledAdOfThePackage() {
		MainActivity.isExitAdRandom = true;
		// Each row pairs a package with the start of its expected title, and images holds the
		// drawable for the same index, so both arrays must keep the same length and order.
		String[][] ads = { { "com.real_dream.abc123", "تعليم الحروف" }, { "com.realdream.alphabetzoo", "حديقة الحيوانات" },
				{ "com.realdream.kidsmobile2", "موبايل الأطفال" }, { "com.realDream.kidsdua", "أدعية الأطفال" } };
		int[] images = { R.drawable.abc, R.drawable.animals_ad, R.drawable.kids_mob, R.drawable.kids_dua };
		for (int i = 0; i < ads.length; i++) {
			MainActivity.exitAdPackage = ads[i][0];
			// A fresh activity per package, since the title and image are only checked right after
			// setup.
			ExitAdDialog dialog = Robolectric.buildActivity(ExitAdDialog.class).setup().get();
			// startsWith, so the title may carry more text after the name.
			assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().startsWith(ads[i][1]));
			ImageView image = dialog.findViewById(R.id.exitAdimageView);
			// Compares the resource id the drawable was created from, not its pixels.
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void remoteModeShowsTheConfiguredAd() throws Exception {
		// Serves the stubs folder on loopback port 80, where the request for exitAdImage is
		// answered.
		HttpServer server = StaticServer.start(new File("stubs"));
		try {
			// Picasso takes its Context from this provider, which Robolectric does not create on
			// its own.
			Robolectric.setupContentProvider(PicassoProvider.class);
			MainActivity.isExitAdRandom = false;
			MainActivity.exitAdText = "لعبة جديدة";
			MainActivity.exitAdImage = "http://config.example/exit_ad.png";
			MainActivity.exitAdPackage = "com.example.kidsgame";
			ExitAdDialog dialog = Robolectric.buildActivity(ExitAdDialog.class).setup().get();
			assertEquals("لعبة جديدة", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
			ImageView image = dialog.findViewById(R.id.exitAdimageView);
			// The image loads off the main thread, so right after setup there is no drawable yet.
			assertNull(image.getDrawable());
			// Polls the main looper until Picasso delivers the bitmap, failing after 20 seconds.
			Host.idleUntil(() -> image.getDrawable() != null);
			dialog.findViewById(R.id.downloadBtn).performClick();
			// The store link is built from exitAdPackage, not from the image URL.
			assertEquals("market://details?id=com.example.kidsgame", shadowOf(dialog).getNextStartedActivity().getDataString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void buttonsOpenTheStoreCloseOrExitAndBackDoesNothing() {
		MainActivity.isExitAdRandom = true;
		MainActivity.exitAdPackage = "com.realdream.alphabetzoo";
		ExitAdDialog dialog = Robolectric.buildActivity(ExitAdDialog.class).setup().get();
		// Both the download button and the ad image lead to the same store listing.
		for (int view : new int[] { R.id.downloadBtn, R.id.exitAdimageView }) {
			dialog.findViewById(view).performClick();
			assertEquals("market://details?id=com.realdream.alphabetzoo", shadowOf(dialog).getNextStartedActivity().getDataString());
		}
		// A full down and up Back press must not finish the dialog.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isFinishing());

		// This button leaves the app by starting Home with EXIT and CLEAR_TOP.
		dialog.findViewById(R.id.hideTheDialogForEver).performClick();
		Host.assertClosesThroughHome(shadowOf(dialog).getNextStartedActivity());

		// okBtn only finishes the dialog itself.
		dialog.findViewById(R.id.okBtn).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void withoutAStoreAppDownloadOpensTheWebStore() {
		MainActivity.isExitAdRandom = true;
		MainActivity.exitAdPackage = "com.real_dream.abc123";
		String web = "http://play.google.com/store/apps/details?id=com.real_dream.abc123";
		Host.onlyBrowserFor(web);
		ExitAdDialog dialog = Robolectric.buildActivity(ExitAdDialog.class).setup().get();
		dialog.findViewById(R.id.downloadBtn).performClick();
		assertEquals(web, shadowOf(dialog).getNextStartedActivity().getDataString());
	}
}
