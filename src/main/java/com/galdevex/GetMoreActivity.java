/*
 * Shows the exit screen with two buttons that share one click handler. One button opens the
 * market's search for the developer's apps, and the other finishes this activity.
 */
package com.galdevex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.vintexsoftware.tajmahalphotoframes.R;

/**
 * The exit screen that back on the splash leads to; back here finishes.
 */
public class GetMoreActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_more);
		// Both buttons use this activity as their listener, so onClick tells them apart by view
		// id.
		findViewById(R.id.btnMoreApps).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMoreApps:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The pub: query asks the market for every app listed under the account name in
			// Utility.DEV_ACC_NAME.
			intent.setData(Uri.parse("market://search?q=pub:" + Utility.DEV_ACC_NAME));
			startActivity(intent);
			break;
		case R.id.btnExit:
			finish();
			break;
		default:
			break;
		}
	}
}
