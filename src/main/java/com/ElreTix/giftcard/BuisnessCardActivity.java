/*
 * Shows a stored QR-code image as a business card under the custom title bar. The home button
 * opens HomeLayoutActivity and finishes this screen.
 */
package com.ElreTix.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElreTix.giftcard.dao.GiftCardDataSource;

public class BuisnessCardActivity extends Activity {
	TextView customTitleText;
	View.OnClickListener homeListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(BuisnessCardActivity.this,
					HomeLayoutActivity.class);
			startActivity(i);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout set
		// after it, so the title views exist when they are looked up below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.buisness_card);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(getText(R.string.buisness_card));
		customTitleText.setTextSize(19);
		customTitleText.setPadding(30, 0, 0, 0);

		Button homeButton = (Button) findViewById(R.id.cancelButtonLabel);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(homeListener);
		homeButton.setText(getText(R.string.home));

		GiftCardDataSource dataSource = new GiftCardDataSource(this);
		dataSource.open();
		// The image is read only when checkDBValues reports a positive count. Otherwise the
		// ImageView keeps whatever the layout gives it, and the data source is closed on both
		// branches.
		int isAvail = dataSource.checkDBValues();
		if (isAvail > 0) {
			Bitmap bitmap = dataSource.getImage();
			dataSource.close();
			ImageView qr = (ImageView) findViewById(R.id.buisnessCardQr);
			qr.setImageBitmap(bitmap);
		} else {
			dataSource.close();
		}
	}
}
