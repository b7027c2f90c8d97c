/*
 * Shows an exit advertisement for another app and acts on the user's choice. onCreate reads static
 * fields of MainActivity. In random mode the package picks one of three bundled texts and images;
 * otherwise remote text is shown and the image is fetched with Picasso. Package holds the app id
 * in both modes. onClick uses it to open the store listing from the image or the download button.
 * The other buttons either leave through Home with an EXIT extra or just close the screen.
 */
package com.dordetec.po.ch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ExitAdDialog extends Activity implements OnClickListener{

	ImageView adImg;
	TextView text;
	Button download, hide, exit; 
	String Package;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exitad_dialog);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		text = (TextView) findViewById(R.id.title);
		adImg = (ImageView) findViewById(R.id.exitAdimageView);
		adImg.setOnClickListener(this);
		
		download = (Button) findViewById(R.id.downloadBtn);
		hide = (Button) findViewById(R.id.okBtn);
		exit = (Button) findViewById(R.id.hideTheDialogForEver);
		
		download.setOnClickListener(this);
		hide.setOnClickListener(this);
		exit.setOnClickListener(this);
		
		if (MainActivity.isExitAdRandom) {
			Package = MainActivity.exitAdPackage;
			// Only these three ids get bundled text and images; any other id keeps the layout's
			// default text and image but still drives the store links.
			if (Package!=null && Package.equals("com.real_dream.abc123")) {
				text.setText("تعليم الحروف والأرقام تطبيق يعلم طفلك الحروف والارقام العربية والاجنبية بالاضافة الى المزيد من الخصائص حمله الآن مجاناً");
				adImg.setImageResource(R.drawable.abc);
			}else if (Package!=null && Package.equals("com.realdream.alphabetzoo")) {
				text.setText("حديقة الحيوانات هي لعبة تعليمية عن الحيوانات والحروف العربية ,,, تتميز هذه اللعبة بوجود صور الحيوانات وأصواتها بالإضافه إلى تعليم لفظ الحروف");
				adImg.setImageResource(R.drawable.animals_ad);
			}else if (Package!=null && Package.equals("com.realdream.kidsmobile2")) {
				text.setText("موبايل الأطفال ,,, برنامج رائع جدا ومناسب للأطفال في مختلف الأعمار ,,, حمله الآن مجاناً من هنا :");
				adImg.setImageResource(R.drawable.kids_mob);
			}
		}else {
			// Remote mode. Package is stored first, so a failed image load still leaves the store links.
			try {
				Package = MainActivity.exitAdPackage;
				text.setText(MainActivity.exitAdText);
				Picasso.get().load(MainActivity.exitAdImage).into(adImg);
			} catch (Exception e) {}
		}
	}

	/**
	 * Consumes every key-up without calling super, so Activity's default back handling, which runs
	 * on key-up, never fires; the buttons are the only way out.
	 */
	@Override
	public boolean onKeyUp(int keycode, KeyEvent e) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloadBtn:
		case R.id.exitAdimageView:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Package)));
			} catch (Exception e) {
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://play.google.com/store/apps/details?id=" + Package)));
			}
			break;
		case R.id.hideTheDialogForEver:
			try {
				Intent i = new Intent(this, Home.class);
				i.putExtra("EXIT", true);
				// CLEAR_TOP removes activities above an existing Home in the task, and the EXIT
				// extra is passed along for Home.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} catch (NullPointerException e) {
				finish();
			}
			break;
		case R.id.okBtn:
			finish();
			break;
		}
	}

}
