/*
 * Checks how MainActivity uses the remote JSON config. A copy of the stubs config, edited per
 * test, is served from a temporary folder, then the activity starts online and the test waits for
 * the request. The tests cover the banner chosen by percentage and kept by a stored number, the
 * block dialog, and the config stored for an offline start. They also cover a missing key, a
 * failed request, and the in-app ad view with its toolbar, Back handling and outside links.
 */
package com.dordetec.po.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StaticServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
	/**
	 * Path of the config under the served root, where startWith writes the edited copy.
	 */
	static final String CONFIG = "ob/Children_Police3_JOSON.html";

	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	HttpServer server;
	/**
	 * The app's default preferences, holding adLink, AdLinkNumber and openAdIntoAppPrefs between
	 * starts.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void serve() throws Exception {
		// AdsLink is static, so it is cleared to keep a link set by another test out of the next
		// start.
		MainActivity.AdsLink = null;
		// Each test serves its own temporary folder, so a config written in one test is not seen
		// in another.
		server = StaticServer.start(served.getRoot());
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Serves stubs/'s config with the given keys changed (a null value drops the key), then starts online. */
	MainActivity startWith(Object... changes) throws Exception {
		JSONObject config = new JSONObject(new String(Files.readAllBytes(new File("stubs", CONFIG).toPath()), StandardCharsets.UTF_8));
		// changes is read as key, value pairs, so an odd count runs past the end of the array.
		for (int i = 0; i < changes.length; i += 2)
			config.put((String) changes[i], changes[i + 1]);
		File file = new File(served.getRoot(), CONFIG);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
		return startOnline();
	}

	MainActivity startOnline() throws Exception {
		Host.online(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until Run or serverWork turns false, idling the looper so the request's result
		// reaches the main thread, and fails after 20 seconds.
		Host.idleUntil(() -> !main.Run || !main.serverWork);
		return main;
	}

	static String loaded(MainActivity main, int webView) {
		// The last URL the given WebView was asked to load, as its shadow records it.
		return shadowOf((WebView) main.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void firstRunPicksABannerAndStoresTheConfigForTheNextStart() throws Exception {
		MainActivity main = startWith();
		// With no stored number, one from 1 to 3 is drawn, and the chosen banner URL is saved as
		// adLink.
		int number = prefs.getInt("AdLinkNumber", 0);
		assertTrue(number >= 1 && number <= 3);
		assertEquals("http://ads.example/banner" + number + ".html", loaded(main, R.id.webView1));
		assertEquals(loaded(main, R.id.webView1), prefs.getString("adLink", null));
		assertEquals("http://ads.example/mine.html", loaded(main, R.id.webView2));

		// With market_block as in the stubs config, a blocking dialog appears, and its button
		// opens another package's listing.
		AlertDialog block = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(block).getMessage().toString().contains("هذه النسخة لم تعد تعمل"));
		block.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.dordetec.po.ch2", shadowOf(main).getNextStartedActivity().getDataString());

		// Static fields are reset and the device goes offline, so the values checked after the
		// next start can only come from the stored config.
		MainActivity.exitAdPackage = null;
		MainActivity.isExitAdRandom = true;
		Host.online(false);
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("com.example.kidsgame", MainActivity.exitAdPackage);
		assertEquals("http://config.example/exit_ad.png", MainActivity.exitAdImage);
		assertFalse(MainActivity.isExitAdRandom);
		assertTrue(next.openAdIntoApp);
	}

	@Test
	public void percentagesPickTheLinkAndAStoredNumberKeepsIt() throws Exception {
		// Each row gives the three percentages, and row i is expected to pick banner i+1: for
		// example, -1, 102, 0 gives banner2.
		Object[][] picks = { { 100, 0, 0 }, { -1, 102, 0 }, { -1, 0, 102 } };
		for (int i = 0; i < picks.length; i++) {
			// Clears the stored number so each row draws again.
			prefs.edit().clear().commit();
			MainActivity main = startWith("Ad1Percentage", picks[i][0], "Ad2Percentage", picks[i][1], "Ad3Percentage",
					picks[i][2], "market_block", false);
			assertEquals("http://ads.example/banner" + (i + 1) + ".html", loaded(main, R.id.webView1));
			assertEquals(i + 1, prefs.getInt("AdLinkNumber", 0));
		}
		// market_block false in every row keeps the block dialog away.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A stored number wins over the percentages: with 2 stored, Ad1Percentage 100 still loads
		// banner2.
		prefs.edit().putInt("AdLinkNumber", 2).commit();
		assertEquals("http://ads.example/banner2.html", loaded(startWith("Ad1Percentage", 100), R.id.webView1));
	}

	@Test
	public void aMissingKeyShowsTheError() throws Exception {
		// Drops the exit ad text key, and the missing key is reported in a toast.
		startWith("exitADText", null);
		assertEquals("Error get info part", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedRequestShowsTheBundledPageOrHidesTheBanner() throws Exception {
		// The served folder is empty, so the config request gets 404, and with AdsLink already set
		// the bundled asset page is loaded.
		MainActivity.AdsLink = "http://ads.example/banner1.html";
		assertEquals("file:///android_asset/kids_hospital.html", loaded(startOnline(), R.id.webView1));

		// With the server stopped the connection itself fails, and with AdsLink null the banner is
		// hidden.
		server.stop(0);
		MainActivity.AdsLink = null;
		MainActivity main = startOnline();
		assertEquals(View.GONE, main.findViewById(R.id.webView1).getVisibility());
	}

	/** Starts with in-app ads on, and has the banner's engine start a second page. */
	MainActivity openAd() throws Exception {
		// Turns in-app opening on, so pages reached from the banner open inside the app.
		prefs.edit().putBoolean("openAdIntoAppPrefs", true).commit();
		MainActivity main = startWith("market_block", false);
		WebView banner = main.findViewById(R.id.webView1);
		// The first page start is the banner's own URL, and the second, to another page, is
		// expected to open the ad view.
		shadowOf(banner).getWebViewClient().onPageStarted(banner, loaded(main, R.id.webView1), (Bitmap) null);
		shadowOf(banner).getWebViewClient().onPageStarted(banner, "http://ads.example/page2.html", (Bitmap) null);
		// Progress 60 should appear on the toolbar's progress bar.
		shadowOf(banner).getWebChromeClient().onProgressChanged(banner, 60);
		return main;
	}

	static void assertMainScreen(MainActivity main, int shown, int ad) {
		// shown is the expected visibility of the main screen's views, and ad that of the ad
		// toolbar.
		for (int view : new int[] { R.id.imageView1, R.id.imageButton1, R.id.buttons })
			assertEquals(shown, main.findViewById(view).getVisibility());
		assertEquals(ad, main.findViewById(R.id.topToolMain).getVisibility());
	}

	@Test
	public void inAppAdOpensUnderTheToolBarAndHideAdCloses() throws Exception {
		MainActivity main = openAd();
		assertMainScreen(main, View.GONE, View.VISIBLE);
		// The toolbar's address field shows the page the ad moved to.
		assertEquals("http://ads.example/page2.html", ((EditText) main.findViewById(R.id.ADlink)).getText().toString());
		assertEquals(60, main.AdTopToolProgressBar.getProgress());
		assertEquals(View.VISIBLE, main.AdTopToolProgressBar.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.webView1).getVisibility());

		// openInBrowser hands the current ad page to an outside activity, and hideAd restores the
		// main screen.
		main.findViewById(R.id.openInBrowser).performClick();
		assertEquals("http://ads.example/page2.html", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.hideAd).performClick();
		assertMainScreen(main, View.VISIBLE, View.GONE);
	}

	@Test
	public void backGoesBackInTheAdThenClosesItAtTheStart() throws Exception {
		MainActivity main = openAd();
		WebView banner = main.findViewById(R.id.webView1);
		// While the WebView can go back, Back steps back in it and the ad stays open. Once it
		// can't, Back closes the ad without the exit dialog.
		shadowOf(banner).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, shadowOf(banner).getGoBackInvocations());
		assertMainScreen(main, View.GONE, View.VISIBLE);
		shadowOf(banner).setCanGoBack(false);
		main.onBackPressed();
		assertMainScreen(main, View.VISIBLE, View.GONE);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void adLinksToTheStoreOrWithoutInAppAdsLeaveTheApp() throws Exception {
		MainActivity main = openAd();
		WebView banner = main.findViewById(R.id.webView1);
		shadowOf(banner).getWebViewClient().onPageStarted(banner, "market://details?id=com.example.game", (Bitmap) null);
		assertEquals("market://details?id=com.example.game", shadowOf(main).getNextStartedActivity().getDataString());

		// Cleared preferences turn in-app opening off, so shouldOverrideUrlLoading returns true
		// and starts an outside activity for the link.
		prefs.edit().clear().commit();
		main = startWith("market_block", false);
		banner = main.findViewById(R.id.webView1);
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "http://ads.example/page2.html"));
		assertEquals("http://ads.example/page2.html", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
