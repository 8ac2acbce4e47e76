/*
 * Shows three report choices in a list and opens the matching report screen when one is tapped; a
 * Home button opens HomeLayoutActivity and closes the list. Items are matched by their label text,
 * so each label added here must equal the string compared in onListItemClick.
 */
package com.ElreTix.giftcard;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ElreTix.giftcard.util.SettingArrayAdapter;

import java.util.ArrayList;

public class ReportListActivity extends ListActivity {

	ArrayList<String> listData=new ArrayList<String>();
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setListAdapter, because ListActivity sets its content view when the
        // adapter is first attached; setFeatureInt comes after.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        listData.add("GIFT CARD DETAIL REPORT");
        listData.add("CLERK/SERVER REPORT");
        listData.add("CARD STATEMENT");
        setListAdapter(new SettingArrayAdapter(this,listData));
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		TextView customTitleText=(TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(R.string.report);
		customTitleText.setTextSize(21);
		Button cancelButton=(Button) findViewById(R.id.cancelButtonLabel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setText(R.string.home);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ReportListActivity.this,HomeLayoutActivity.class);
				startActivity(intent);
				finish();
			}
		});
    }

	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Labels are compared exactly, and a tap on any other text opens nothing.
        String item=(String)this.getListAdapter().getItem(position);
        if(item.equals("GIFT CARD DETAIL REPORT"))
        {
        	Intent intent=new Intent(ReportListActivity.this,ReportGiftDetailsActivity.class);
        	// The list stays open here, so Back from a report screen returns to it.
        	startActivity(intent);
        }
        else if(item.equals("CLERK/SERVER REPORT"))
        {
        	Intent intent=new Intent(ReportListActivity.this,ReportClerkServerActivity.class);
        	startActivity(intent);
        }
        else if(item.equals("CARD STATEMENT"))
        {
        	Intent intent=new Intent(ReportListActivity.this,ReportCardStatement.class);
        	startActivity(intent);
        }
    }
}
