/*
 * Asks the user to pick one of seven modes, stores the choice as a number in the static
 * MainActivity.alLahjeh, then starts MainActivity and finishes itself. The lhj1 button sets 1 at
 * once. lhj2, lhj3 and lhj4 each open the same two-button question, where the positive button sets
 * an even value and the negative button the next odd value.
 */
package com.dordetec.po.ch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class Lhjat extends Activity {
	/**
	 * Field-to-view mapping: directChoiceButton is lhj1, dialectTwoButton lhj2, dialectThreeButton
	 * lhj3, dialectFourButton lhj4.
	 */
	Button dialectTwoButton;
	Button dialectThreeButton;
	Button dialectFourButton;
	Button directChoiceButton;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lhjat);
		directChoiceButton = (Button) this.findViewById(R.id.lhj1);
		dialectTwoButton = (Button) this.findViewById(R.id.lhj2);
		dialectThreeButton = (Button) this.findViewById(R.id.lhj3);
		dialectFourButton = (Button) this.findViewById(R.id.lhj4);
		directChoiceButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The only value chosen without a confirmation dialog.
				MainActivity.alLahjeh = 1;
				Intent i = new Intent(Lhjat.this,
						MainActivity.class);
				startActivity(i);
				finish();
			}
		});
		dialectTwoButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// setCancelable(false) blocks the back key and outside taps, so the dialog closes
				// only through one of its two buttons.
				new AlertDialog.Builder(Lhjat.this)
					.setMessage("هل تود استخدام اسلوب الترغيب ام الترهيب ؟")
					.setCancelable(false)
					.setPositiveButton("ترغيب", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// For button n from lhj2 to lhj4, the positive choice stores 2n-2 and
							// the negative choice 2n-1; here lhj2 gives 2 or 3.
							MainActivity.alLahjeh = 2;
							// alLahjeh is written before startActivity, so the new value is in
							// place when MainActivity is launched.
							Intent i = new Intent(Lhjat.this,
									MainActivity.class);
							startActivity(i);
							// finish drops this screen from the back stack, so pressing back in
							// MainActivity does not return to the choice.
							finish();
						}
					})
					.setNegativeButton("ترهيب", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.alLahjeh = 3;
							Intent i = new Intent(Lhjat.this,
									MainActivity.class);
							startActivity(i);
							finish();
						}
					})
					.show();
			}
		});
		dialectThreeButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				new AlertDialog.Builder(Lhjat.this)
					.setMessage("هل تود استخدام اسلوب الترغيب ام الترهيب ؟")
					.setCancelable(false)
					.setPositiveButton("ترغيب", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// lhj3: 2*3-2 = 4 for the positive choice, 2*3-1 = 5 for the negative.
							MainActivity.alLahjeh = 4;
							Intent i = new Intent(Lhjat.this,
									MainActivity.class);
							startActivity(i);
							finish();
						}
					})
					.setNegativeButton("ترهيب", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.alLahjeh = 5;
							Intent i = new Intent(Lhjat.this,
									MainActivity.class);
							startActivity(i);
							finish();
						}
					})
					.show();
			}
		});
		dialectFourButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				new AlertDialog.Builder(Lhjat.this)
					.setMessage("هل تود استخدام اسلوب الترغيب ام الترهيب ؟")
					.setCancelable(false)
					.setPositiveButton("ترغيب", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// lhj4: 2*4-2 = 6 for the positive choice, 2*4-1 = 7 for the negative.
							MainActivity.alLahjeh = 6;
							Intent i = new Intent(Lhjat.this,
									MainActivity.class);
							startActivity(i);
							finish();
						}
					})
					.setNegativeButton("ترهيب", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.alLahjeh = 7;
							Intent i = new Intent(Lhjat.this,
									MainActivity.class);
							startActivity(i);
							finish();
						}
					})
					.show();
			}
		});
	}
}
