/*
 * Runs the app's main screen. It has a call button that plays one of several bundled sound clips,
 * buttons for a social page, rating and exit, and two WebView ad slots (Ads and
 * AdFalconBackFillAd) driven by a remote JSON config. onCreate restores cached settings from the
 * default SharedPreferences and starts an asynchronous config request, then binds views and click
 * handlers. The request callback either fills the slots through getJsonInfo or, on failure, falls
 * back to a bundled HTML asset. Exiting goes through EndAD, which may first show a promotional
 * screen for another app.
 */
package com.dordetec.po.ch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	// android UI Objects
	Button Face, exit, rate;
	ImageButton Call, openInBrowser;
	ImageView topImage;
	LinearLayout bottomButtons, topToolMain;
	WebView Ads;
	Button hideAd;
	EditText AdLink;
	ProgressBar AdTopToolProgressBar;
	View editTextBlank;
	WebView AdFalconBackFillAd;
	MediaPlayer mp1;
	ViewGroup.LayoutParams AdsParams, AdsParams2;

	/**
	 * Chooses which raw sound clip the Call button plays: 1 to 7 map to specific clips, and any
	 * other value falls back to the same clip as 1.
	 */
	public static int alLahjeh = 1;

	/**
	 * isFirstLoad/isFirstLoad2 skip the first page start in each ad WebView.
	 * isAdOpened/isAdOpened2 mark a slot as expanded into the in-app browser. webViewlock1/2 let
	 * that expansion run only once per activity instance.
	 */
	boolean isFirstLoad = true, isAdOpened = false, webViewlock1 = true, isAdFalconLoadAd = false, isAdsOpenedBefore = false;
	boolean isFirstLoad2 = true, isAdOpened2 = false, webViewlock2 = true, isAdfalconBackFillAd = false;
	boolean isAdFalconBackFillAdOpenedBefore = false, Run = true, firstAdRun = false, callInterstitial = false;
	boolean AD, FaceAD;
	boolean isFirstRun;

	/**
	 * Config object from the last successful request; it stays null until onSuccess runs, so code
	 * reading it before then ends up in a catch block.
	 */
	JSONObject JObj;

	public static SharedPreferences prefs;
	String ts = null;
	/**
	 * Cached result of isOnline(); getData, CallAdsense, CallMyAd and CallMyAd2 refresh it before
	 * deciding whether to show ads.
	 */
	public static boolean IsOnline;
	public static String AdsLink;
	/**
	 * True while the Call button is idle. A press then starts a clip and sets it false; the next
	 * press stops the clip, calls EndAD and sets it true again. onStop also resets it to true.
	 */
	boolean BtnRec = true;

	/**
	 * Defaults for the exit promotion. getData replaces them with values cached in prefs, and
	 * getJsonInfo replaces them with server values and caches those.
	 */
	public static String exitAdText = "تعليم الحروف والأرقام تطبيق يعلم طفلك الحروف والارقام العربية والاجنبية بالاضافة الى المزيد من الخصائص حمله الآن مجانا";
	public static String exitAdImage = "http://i.imgur.com/RzxCz8P.png";
	public static String exitAdPackage = "com.real_dream.abc123";
	public static boolean isExitAdRandom = true;

	/**
	 * Returns false when there is no active network, because getActiveNetworkInfo returns null
	 * then. A connection that is still being set up counts as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * When isExitAdRandom is set, the package is replaced with one of four fixed names; randInt(1,
	 * 4) always yields 1 to 4, so the default branch is not reached. The promo activity opens only
	 * when the device is online and that package is neither installed nor empty. Otherwise, exit
	 * happens through Home with FLAG_ACTIVITY_CLEAR_TOP and an EXIT extra.
	 */
	public void EndAD() {

		if (isExitAdRandom) {
			exitAdPackage = "com.realDream.kidsdua";
			switch (randInt(1, 4)) {
			case 1:
				exitAdPackage = "com.real_dream.abc123";
				break;
			case 2:
				exitAdPackage = "com.realdream.alphabetzoo";
				break;
			case 3:
				exitAdPackage = "com.realdream.kidsmobile2";
				break;
			case 4:
				exitAdPackage = "com.realDream.kidsdua";
				break;
			default:
				break;
			}
		}

		// isPackageInstalled catches every exception and returns false, so a null package gets
		// past the first test and is rejected by the explicit null and empty check.
		if (isOnline() && !isPackageInstalled(exitAdPackage, this.getPackageManager())
				&& (exitAdPackage != null && !exitAdPackage.equals(""))) {

			Intent exitAd = new Intent(MainActivity.this, ExitAdDialog.class);
			startActivity(exitAd);

		} else {
			// A confirmation dialog appears only when no clip is playing. The Call button's stop
			// branch calls EndAD after setting nothing back yet, with BtnRec still false, so that
			// path exits without asking.
			if (BtnRec) {
				new AlertDialog.Builder(MainActivity.this).setTitle("خروج").setMessage("هل تريد الخروج ؟")
						.setPositiveButton("لا", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();

							}
						}).setNegativeButton("نعم", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								Intent intent = new Intent(getApplicationContext(), Home.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("EXIT", true);
								MainActivity.this.startActivity(intent);

							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
			} else {

				Intent intent = new Intent(getApplicationContext(), Home.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				MainActivity.this.startActivity(intent);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// getExtras() is null when the launching intent has no extras; the resulting exception
			// is swallowed, so this check simply does nothing in that case.
			if (getIntent().getExtras().getBoolean("Exit")) {
				EndAD();
			}
		} catch (Exception e) {
		}

		// When the activity is brought to the front instead of freshly created, it runs the exit
		// flow and returns before setContentView. The view fields then stay null, which is why
		// onDestroy and onStop guard against that.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			try {
				EndAD();
			} catch (Exception e) {
			}
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// prefs must be assigned before getData, which reads every cached setting from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		getData();
		getViews();
		ButtonListeners();

	}

	/**
	 * Which of the three server ad links this install uses. Zero means none has been chosen yet;
	 * getJsonInfo picks one and persists it under AdLinkNumber.
	 */
	int AdNumber = 0;
	/**
	 * Set false when the config request fails, or from the config's serverWork flag. While false,
	 * the slots show the bundled asset instead of remote ads.
	 */
	boolean serverWork = true;

	/**
	 * When true, ad links open inside the WebView as a full-screen in-app browser; when false,
	 * every link in an ad is handed to an external app.
	 */
	boolean openAdIntoApp = false;

	/**
	 * Restores the cached flags and exit-ad settings, then requests the config only while Run is
	 * true and the device is online. Run turns false after a successful response. getViews runs
	 * after this in onCreate, and the response handlers use the view fields, so they rely on the
	 * request finishing after onCreate has bound them.
	 */
	public void getData() {
		isFirstRun = prefs.getBoolean("isFirstRun", true);
		AD = prefs.getBoolean("abc123", true);
		FaceAD = prefs.getBoolean("FaceAd1", true);

		AdNumber = prefs.getInt("AdLinkNumber", 0);

		exitAdText = prefs.getString("exitAdTextPrefs", exitAdText);
		exitAdImage = prefs.getString("exitAdImagePrefs", exitAdImage);
		exitAdPackage = prefs.getString("exitAdPackagePrefs", exitAdPackage);
		isExitAdRandom = prefs.getBoolean("isExitAdRandomPrefs", true);
		openAdIntoApp = prefs.getBoolean("openAdIntoAppPrefs", false);

		IsOnline = isOnline();
		if (Run && IsOnline) {
			if (isFirstRun) {
				prefs.edit().putBoolean("isFirstRun", false).apply();
				prefs.edit().putString("adLink", "http://ads.example/").apply();
			}
			// Seconds since the epoch are appended as a query value, so each request URL differs
			// from the last one.
			ts = System.currentTimeMillis() / 1000 + "";
			String url = "http://config.example/ob/Children_Police3_JOSON.html?notimport=" + ts;

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, null, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// JObj must be set before getJsonInfo, which reads every ad and exit setting
					// from it.
					Run = false;
					try {
						JObj = response;
						Log.i("Json", response.toString());
						getJsonInfo();
					} catch (Exception e) {
						Toast.makeText(MainActivity.this, "Error get JOSON from server part", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Log.i("httpRequest", "Request Failed, status code :" + statusCode);
					serverWork = false;
					// On failure serverWork is false, so CallAd falls through to CallMyAd2 and
					// fills the second slot with the bundled asset. CallAdsense then shows the
					// first slot only if AdsLink is non-empty, and loads the bundled asset there
					// too, through CallMyAd.
					CallAd();
					CallAdsense();
					callInterstitial = false;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// The JSON-body failure is routed to the String overload; casting null selects
					// that overload, so both failure kinds share one handler.
					onFailure(statusCode, headers, (String) null, throwable);
				}
			});

		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void getJsonInfo() {

		try {
			AdsLink = prefs.getString("adLink", null);
			// A new slot is drawn on first run or when none is stored; otherwise the stored
			// AdNumber keeps the same slot, and only its URL is refreshed from the config.
			if (isFirstRun || AdNumber == 0) {
				// Math.random()*101 truncated gives 0 to 100 inclusive. With percentages 30, 30
				// and 40: values 0–30 pick slot 1, 31–60 pick slot 2 and 61–100 pick slot 3. If
				// the three sum to less than 100, a high draw matches no slot; AdNumber then stays
				// 0, and the link read from prefs is written back.
				int randomInt = (int) (Math.random() * 101);

				int ad1Percentage = JObj.getInt("Ad1Percentage");
				int ad2Percentage = JObj.getInt("Ad2Percentage");
				int ad3Percentage = JObj.getInt("Ad3Percentage");

				if (randomInt >= 0 && randomInt <= ad1Percentage) {
					AdNumber = 1;
					AdsLink = JObj.getString("ad_link1");
				} else if (randomInt > ad1Percentage && randomInt <= ad2Percentage + ad1Percentage) {
					AdNumber = 2;
					AdsLink = JObj.getString("ad_link2");
				} else if (randomInt > ad1Percentage + ad2Percentage && randomInt <= ad3Percentage + ad2Percentage + ad1Percentage) {
					AdNumber = 3;
					AdsLink = JObj.getString("ad_link3");
				}

				prefs.edit().putString("adLink", AdsLink).apply();
				prefs.edit().putInt("AdLinkNumber", AdNumber).apply();

			} else {
				if (AdNumber == 1)
					AdsLink = JObj.getString("ad_link1");
				else if (AdNumber == 2)
					AdsLink = JObj.getString("ad_link2");
				else if (AdNumber == 3)
					AdsLink = JObj.getString("ad_link3");
			}
		} catch (JSONException e) {
			Toast.makeText(MainActivity.this, "Error get info part", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			serverWork = JObj.getBoolean("serverWork");
			// Loads the first slot now, using the freshly chosen AdsLink and the server's
			// serverWork value.
			if (!firstAdRun)
				CallAdsense();

			// When the config sets market_block, a dialog that cannot be cancelled offers the
			// store page of newPackge. If the market URI cannot be opened, or the key is missing,
			// it falls back to the web store URL with whatever package was read, possibly null.
			if (JObj.getBoolean("market_block")) {

				new AlertDialog.Builder(MainActivity.this).setMessage("عذرا !!\nهذه النسخة لم تعد تعمل يجب تحميل النسخة الجديده").setCancelable(false)
						.setPositiveButton("تحميل", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								String MyPackage = null;
								try {
									MyPackage = JObj.getString("newPackge");
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MyPackage));
									startActivity(browserIntent);
								} catch (Exception e) {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
											.parse("http://play.google.com/store/apps/details?id=" + MyPackage));
									startActivity(browserIntent);
								}

							}

						}).show();

			}

			// Each exit-ad value is cached, so getData can restore the last server settings on a
			// later launch even when offline.
			exitAdText = JObj.getString("exitADText");
			prefs.edit().putString("exitAdTextPrefs", exitAdText).apply();

			exitAdImage = JObj.getString("exitAdImageUrl");
			prefs.edit().putString("exitAdImagePrefs", exitAdImage).apply();

			exitAdPackage = JObj.getString("exitAdPackageName");
			prefs.edit().putString("exitAdPackagePrefs", exitAdPackage).apply();

			isExitAdRandom = JObj.getBoolean("exitAdIsRandom");
			prefs.edit().putBoolean("isExitAdRandomPrefs", isExitAdRandom).apply();

			openAdIntoApp = JObj.getBoolean("openAdIntoApp");
			prefs.edit().putBoolean("openAdIntoAppPrefs", openAdIntoApp).apply();

			if (IsOnline) {
				// Starts from a fixed URL and keeps it when the config lacks newAdByMe.
				String newAdByMe = "http://ads.example/";
				try {
					newAdByMe = JObj.getString("newAdByMe");
				} catch (JSONException e) {
				}

				// Looks up webView2 again; it is the same view the field AdFalconBackFillAd refers
				// to.
				WebView AdFalconBackFillAd = (WebView) findViewById(R.id.webView2);
				AdFalconBackFillAd.setBackgroundColor(Color.TRANSPARENT);
				// Consuming ACTION_MOVE stops the ad strip from scrolling. Returning false for
				// other actions keeps taps working.
				AdFalconBackFillAd.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_MOVE)
							return true;
						return false;
					}
				});
				AdFalconBackFillAd.getSettings().setJavaScriptEnabled(true);
				AdFalconBackFillAd.setVerticalScrollBarEnabled(false);
				AdFalconBackFillAd.setHorizontalScrollBarEnabled(false);
				LinearLayout ADFalcon = (LinearLayout) findViewById(R.id.ADFalcon);
				// Hides the ADFalcon container so only the WebView occupies the slot.
				ADFalcon.setVisibility(LinearLayout.GONE);
				AdFalconBackFillAd.setVisibility(View.VISIBLE);

				AdFalconBackFillAd.loadUrl(newAdByMe);

			}

		} catch (JSONException e) {

			Toast.makeText(MainActivity.this, "Error get info part", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Binds every view the listeners and ad methods use. AdsParams and AdsParams2 keep the
	 * original layout params, so an expanded slot can be resized later by changing their height.
	 */
	public void getViews() {
		Ads = (WebView) findViewById(R.id.webView1);
		AdsParams = Ads.getLayoutParams();
		Face = (Button) findViewById(R.id.FaceBtn);
		exit = (Button) findViewById(R.id.ExitBtn);
		Call = (ImageButton) findViewById(R.id.imageButton1);
		rate = (Button) findViewById(R.id.Rate);
		topImage = (ImageView) findViewById(R.id.imageView1);
		bottomButtons = (LinearLayout) findViewById(R.id.buttons);

		AdFalconBackFillAd = (WebView) findViewById(R.id.webView2);
		AdsParams2 = AdFalconBackFillAd.getLayoutParams();
		editTextBlank = findViewById(R.id.editTextBlank);
		topToolMain = (LinearLayout) findViewById(R.id.topToolMain);
		AdLink = (EditText) findViewById(R.id.ADlink);
		AdTopToolProgressBar = (ProgressBar) findViewById(R.id.timeProgress);
		hideAd = (Button) findViewById(R.id.hideAd);

		openInBrowser = (ImageButton) findViewById(R.id.openInBrowser);
	}

	/**
	 * Each slot works the same way. While the slot that last expanded is open, Back first steps
	 * through its history. Once no history is left, the main screen is restored, the WebView is
	 * hidden and reset to the bundled asset, and the open flag is cleared. When no ad is open,
	 * Back runs the exit flow.
	 */
	@Override
	public void onBackPressed() {
		if (isAdfalconBackFillAd) {
			if (AdFalconBackFillAd.getVisibility() != View.GONE && isAdOpened2) {

				if (AdFalconBackFillAd.canGoBack())
					AdFalconBackFillAd.goBack();

				// This is checked again after goBack, so the press that reaches the first page
				// also collapses the browser; otherwise one more press would be needed.
				if (!AdFalconBackFillAd.canGoBack()) {

					topImage.setVisibility(View.VISIBLE);
					Call.setVisibility(View.VISIBLE);
					bottomButtons.setVisibility(View.VISIBLE);
					// If the other slot has already been expanded once, it stays hidden instead of
					// reappearing.
					if (isAdsOpenedBefore)
						Ads.setVisibility(View.GONE);
					else
						Ads.setVisibility(View.VISIBLE);
					editTextBlank.setVisibility(View.GONE);
					topToolMain.setVisibility(View.GONE);
					AdFalconBackFillAd.setVisibility(View.GONE);
					AdFalconBackFillAd.loadUrl("file:///android_asset/kids_hospital.html");
					isAdOpened2 = false;

				}
			} else
				EndAD();
		} else {
			// Ads can be null when onCreate returned early, so it is looked up here before use.
			if (Ads == null)
				Ads = (WebView) findViewById(R.id.webView1);
			if (Ads.getVisibility() != View.GONE && isAdOpened) {

				if (Ads.canGoBack())
					Ads.goBack();

				if (!Ads.canGoBack()) {

					topImage.setVisibility(View.VISIBLE);
					Call.setVisibility(View.VISIBLE);
					bottomButtons.setVisibility(View.VISIBLE);
					Ads.setVisibility(View.GONE);
					Ads.loadUrl("file:///android_asset/kids_hospital.html");
					editTextBlank.setVisibility(View.GONE);
					topToolMain.setVisibility(View.GONE);
					if (!isAdFalconLoadAd)
						if (isAdFalconBackFillAdOpenedBefore)
							AdFalconBackFillAd.setVisibility(View.GONE);
						else
							AdFalconBackFillAd.setVisibility(View.VISIBLE);
					isAdOpened = false;

				}
			} else
				EndAD();
		}
	}

	@Override
	protected void onStop() {
		// Stops and releases any playing clip and resets the Call button image and state, so the
		// next press starts playback again.
		super.onStop();
		if (Call != null)
			Call.setImageResource(R.drawable.call_button_selector);
		BtnRec = true;

		if (mp1 != null) {
			mp1.stop();
			mp1.reset();
			mp1.release();
			mp1 = null;
		}
	}

	/**
	 * Returns a uniform value from min to max inclusive: nextInt(max - min + 1) gives 0 to max -
	 * min, and min is then added. For example, (1, 4) gives nextInt(4) + 1, which is 1 to 4.
	 */
	public static int randInt(int min, int max) {
		Random rand = new Random();
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void CallAd() {
		try {
			isAdFalconLoadAd = false;
			if (serverWork) {
				if (IsOnline) {
					String newAdByMe = "http://ads.example/";
					boolean isNewAdByMeEnabled = true;
					try {
						// Both keys have defaults, so a missing key keeps the slot enabled with
						// the fixed URL. The link read is skipped if the flag key is absent.
						isNewAdByMeEnabled = JObj.getBoolean("adFalconBackFillEnable");
						newAdByMe = JObj.getString("adFalconBackFillLink");
					} catch (JSONException e) {
					}

					if (isNewAdByMeEnabled) {

						AdFalconBackFillAd.setBackgroundColor(Color.TRANSPARENT);
						AdFalconBackFillAd.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_MOVE)
									return true;
								return false;
							}
						});
						AdFalconBackFillAd.getSettings().setJavaScriptEnabled(true);
						AdFalconBackFillAd.setVerticalScrollBarEnabled(false);
						AdFalconBackFillAd.setHorizontalScrollBarEnabled(false);
						LinearLayout ADFalcon = (LinearLayout) findViewById(R.id.ADFalcon);
						ADFalcon.setVisibility(LinearLayout.GONE);
						AdFalconBackFillAd.setVisibility(View.VISIBLE);
						// The URL is loaded only inside this branch, so with openAdIntoApp false
						// the slot is made visible but nothing is loaded here. The inner else
						// branch therefore cannot run.
						if (openAdIntoApp) {

							AdFalconBackFillAd.setWebChromeClient(new WebChromeClient() {
								@Override
								public void onProgressChanged(WebView view, int newProgress) {
									super.onProgressChanged(view, newProgress);

									AdTopToolProgressBar.setProgress(newProgress);

									if (newProgress == 100) {
										AdTopToolProgressBar.setVisibility(View.GONE);
									} else {
										AdTopToolProgressBar.setVisibility(View.VISIBLE);
									}

									// An expanded slot is hidden when it opens and is shown again
									// once the page is half loaded.
									if (isAdOpened2 && newProgress >= 50) {
										AdFalconBackFillAd.setVisibility(View.VISIBLE);
									}
								}
							});

							if (openAdIntoApp) {
								AdFalconBackFillAd.setWebViewClient(new WebViewClient() {
									public void onPageStarted(WebView view, String url, Bitmap favicon) {
										AdLink.setText(url);
										// The first page start is the ad itself loading and is
										// ignored; later starts come from taps inside the ad.
										if (isFirstLoad2)
											isFirstLoad2 = false;
										else if (url.contains("market://")) {
											try {
												startActivity(new Intent(Intent.ACTION_VIEW,
														Uri.parse("market://details?id=" + url.substring(url.lastIndexOf("?id=") + 4))));
											} catch (Exception e) {
												startActivity(new Intent(Intent.ACTION_VIEW,
														Uri.parse("http://play.google.com/store/apps/details?id="
																+ url.substring(url.lastIndexOf("?id=") + 4))));
											}
											AdFalconBackFillAd.setVisibility(View.GONE);
											isFirstLoad2 = true;
											isAdOpened2 = false;
										} else if (webViewlock2 && AdFalconBackFillAd.getVisibility() != View.GONE) {
											isAdOpened2 = true;
											AdFalconBackFillAd.setOnTouchListener(null);
											AdFalconBackFillAd.setBackgroundColor(Color.WHITE);
											AdsParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
											topImage.setVisibility(View.GONE);
											Call.setVisibility(View.GONE);
											bottomButtons.setVisibility(View.GONE);
											Ads.setVisibility(View.GONE);
											topToolMain.setVisibility(View.VISIBLE);
											editTextBlank.setVisibility(View.VISIBLE);
											// Marks this slot as the open one; onBackPressed and
											// hideAd use it to decide which slot to collapse.
											isAdfalconBackFillAd = true;
											AdFalconBackFillAd.setVisibility(View.GONE);
											AdFalconBackFillAd.setLayoutParams(AdsParams2);
											webViewlock2 = false;
											isAdFalconBackFillAdOpenedBefore = true;
										}

									}
								});
							} else {
								AdFalconBackFillAd.setWebViewClient(new WebViewClient() {

									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										// Every link is handed to an external app. Only when no
										// app handles it is it loaded in place; returning true
										// tells the WebView not to load it itself.
										try {
											Uri uri = Uri.parse(url);
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											MainActivity.this.startActivity(intent);
										} catch (ActivityNotFoundException ex) {
											view.loadUrl(url);
										}
										return true;
									}

								});
							}
							// The millisecond time is appended as a query, so each load uses a
							// distinct URL.
							newAdByMe = newAdByMe + "?" + sysTime();
							AdFalconBackFillAd.loadUrl(newAdByMe);

							Log.e("ADDD", newAdByMe);
						}
					}

				} else {
					CallMyAd2();
				}
			} else
				CallMyAd2();
		} catch (Exception e) {

		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void CallMyAd2() {
		WebView AdFalconBackFillAd = (WebView) findViewById(R.id.webView2);
		IsOnline = isOnline();
		if (IsOnline) {
			AdFalconBackFillAd.setVisibility(View.VISIBLE);
			AdFalconBackFillAd.getSettings().setJavaScriptEnabled(true);
			AdFalconBackFillAd.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			AdFalconBackFillAd.setBackgroundColor(Color.TRANSPARENT);
			AdFalconBackFillAd.loadUrl("file:///android_asset/kids_hospital.html");
			AdFalconBackFillAd.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_MOVE)
						return true;
					return false;
				}
			});
		} else {

			AdFalconBackFillAd.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		// The fields are null when onCreate returned early, so cache clearing is wrapped and
		// failures are ignored.
		try {
			Ads.clearCache(true);
			AdFalconBackFillAd.clearCache(true);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	/**
	 * Wires every button. It must run after getViews, because every listener here is set on a
	 * field that getViews binds.
	 */
	public void ButtonListeners() {

		openInBrowser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens whatever URL the toolbar currently shows; onPageStarted keeps it updated
				// with each page the ad WebView starts.
				String AdLinkStr = AdLink.getText().toString();
				Intent openAdLinkInBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(AdLinkStr));
				startActivity(openAdLinkInBrowser);
			}
		});

		hideAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both open flags are cleared, whichever slot is shown, so Back afterwards goes
				// straight to the exit flow.
				isAdOpened2 = false;
				isAdOpened = false;

				if (isAdfalconBackFillAd) {
					topImage.setVisibility(View.VISIBLE);
					Call.setVisibility(View.VISIBLE);
					bottomButtons.setVisibility(View.VISIBLE);
					if (isAdsOpenedBefore)
						Ads.setVisibility(View.GONE);
					else
						Ads.setVisibility(View.VISIBLE);
					editTextBlank.setVisibility(View.GONE);
					topToolMain.setVisibility(View.GONE);
					AdFalconBackFillAd.setVisibility(View.GONE);
					AdFalconBackFillAd.loadUrl("file:///android_asset/Kids Duaa.html");

				} else {
					topImage.setVisibility(View.VISIBLE);
					Call.setVisibility(View.VISIBLE);
					bottomButtons.setVisibility(View.VISIBLE);
					Ads.setVisibility(View.GONE);
					Ads.loadUrl("file:///android_asset/kids_hospital.html");
					editTextBlank.setVisibility(View.GONE);
					topToolMain.setVisibility(View.GONE);
					if (!isAdFalconLoadAd)
						if (isAdFalconBackFillAdOpenedBefore)
							AdFalconBackFillAd.setVisibility(View.GONE);
						else
							AdFalconBackFillAd.setVisibility(View.VISIBLE);
				}

			}
		});

		Call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the music stream to three quarters of its maximum using integer division.
				// With a maximum of 15, that is 7 + 3 = 10.
				AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC,
						audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2 + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 4,
						0);
				if (BtnRec) {

					if (alLahjeh == 1) {
						// MediaPlayer.create returns null when the clip cannot be prepared, so
						// start is guarded below.
						mp1 = MediaPlayer.create(MainActivity.this, R.raw.the_sound);
					} else if (alLahjeh == 2) {
						mp1 = MediaPlayer.create(MainActivity.this, R.raw.ss_good);
					} else if (alLahjeh == 3) {
						mp1 = MediaPlayer.create(MainActivity.this, R.raw.ss_bad);
					} else if (alLahjeh == 4) {
						mp1 = MediaPlayer.create(MainActivity.this, R.raw.sudia_good);
					} else if (alLahjeh == 5) {
						mp1 = MediaPlayer.create(MainActivity.this, R.raw.sudia_bad);
					} else if (alLahjeh == 6) {
						mp1 = MediaPlayer.create(MainActivity.this, R.raw.eg_good);
					} else if (alLahjeh == 7) {
						mp1 = MediaPlayer.create(MainActivity.this, R.raw.eg_bad);
					} else
						mp1 = MediaPlayer.create(MainActivity.this, R.raw.the_sound);

					if (mp1 != null)
						mp1.start();

					Call.setImageResource(R.drawable.stopcall_selector);
					BtnRec = false;
				} else {
					if (mp1 != null) {
						mp1.stop();
						mp1.reset();
						mp1.release();
						mp1 = null;
					}

					// Stopping a clip also runs the exit flow. BtnRec is still false at this
					// point, so EndAD skips the confirmation dialog.
					EndAD();

					Call.setImageResource(R.drawable.call_button_selector);
					BtnRec = true;
				}

			}
		});

		Face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Tries an app URI scheme first and falls back to the web page. If no browser
					// exists either, the press does nothing.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
					startActivity(intent);
				} catch (Exception e) {

					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example.page"));
						startActivity(browserIntent);
					} catch (ActivityNotFoundException anfe) {

					}
				}

			}
		});

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EndAD();
			}
		});

		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(), "شكرا لك", Toast.LENGTH_SHORT).show();
				try {
					// Opens this app's store listing, and falls back to the web store URL when no
					// app handles market URIs.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dordetec.po.ch"));
					startActivity(browserIntent);
				} catch (Exception e) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=com.dordetec.po.ch"));
					startActivity(browserIntent);
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void CallAdsense() {
		IsOnline = isOnline();
		if (IsOnline && (AdsLink != null && !AdsLink.equals(""))) {

			Ads.setVisibility(View.VISIBLE);
			Ads.getSettings().setJavaScriptEnabled(true);
			Ads.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			Ads.setBackgroundColor(Color.TRANSPARENT);

			if (openAdIntoApp) {
				Ads.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);

						AdTopToolProgressBar.setProgress(newProgress);

						if (newProgress == 100) {
							AdTopToolProgressBar.setVisibility(View.GONE);
						} else {
							AdTopToolProgressBar.setVisibility(View.VISIBLE);
						}

						if (isAdOpened && newProgress >= 50) {
							Ads.setVisibility(View.VISIBLE);
						}
					}
				});
			}

			if (openAdIntoApp) {
				Ads.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						AdLink.setText(url);
						if (isFirstLoad)
							isFirstLoad = false;
						else if (url.contains("market://")) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + url.substring(url.lastIndexOf("?id=") + 4))));
							} catch (Exception e) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id=" + url.substring(url.lastIndexOf("?id=") + 4))));
							}
							Ads.setVisibility(View.GONE);
							isFirstLoad = true;
							isAdOpened = false;
						} else if (webViewlock1 && Ads.getVisibility() != View.GONE) {
							isAdOpened = true;
							Ads.setOnTouchListener(null);
							Ads.setBackgroundColor(Color.WHITE);

							AdsParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							topImage.setVisibility(View.GONE);
							Call.setVisibility(View.GONE);
							bottomButtons.setVisibility(View.GONE);
							AdFalconBackFillAd.setVisibility(View.GONE);
							topToolMain.setVisibility(View.VISIBLE);
							editTextBlank.setVisibility(View.VISIBLE);
							isAdfalconBackFillAd = false;
							Ads.setVisibility(View.GONE);
							Ads.setLayoutParams(AdsParams);
							webViewlock1 = false;

							isAdsOpenedBefore = true;
						}
					}
				});
			} else {
				Ads.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						try {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							MainActivity.this.startActivity(intent);
						} catch (ActivityNotFoundException ex) {
							view.loadUrl(url);
						}
						return true;
					}

				});
			}

			if (serverWork)
				Ads.loadUrl(AdsLink);
			else
				CallMyAd();
			// Like every ad strip here, this blocks scroll gestures while letting taps through.
			// Expansion removes the listener, so the expanded page can scroll.
			Ads.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_MOVE)
						return true;
					return false;
				}
			});
		} else
			Ads.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void CallMyAd() {
		IsOnline = isOnline();
		if (IsOnline) {
			Ads.setVisibility(View.VISIBLE);
			Ads.getSettings().setJavaScriptEnabled(true);
			Ads.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			Ads.setBackgroundColor(Color.TRANSPARENT);
			Ads.loadUrl("file:///android_asset/kids_hospital.html");
			Ads.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_MOVE)
						return true;
					return false;
				}
			});
		} else {

			Ads.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Returns the current time in milliseconds as a string, which CallAd uses so ad URLs differ
	 * between loads.
	 */
	String sysTime() {

		return System.currentTimeMillis() + "";
	}

	/**
	 * Looks the package up in the PackageManager. Any exception, including the not-found case, is
	 * treated as not installed.
	 */
	private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
