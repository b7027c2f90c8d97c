package com.dordetec.po.ch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

/**
 * Launcher. Opens the dialect picker, and finishes when started with EXIT=true: every exit path
 * starts it that way with CLEAR_TOP, which closes the activities above it.
 */
public class Home extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			return;
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.home);
		this.findViewById(R.id.start).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Home.this, Lhjat.class));
			}
		});
	}
}
