/*
 * Confirmation screen for an incoming text message. It asks whether to view and link the message.
 * On OK it passes the contact-search JSON and message text it was started with to SMSReceivingPage
 * in a new task; Cancel just closes it.
 */
package com.velviza.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velviza.apptivobase.R;

public class SMSPopup extends Activity{
	Context context = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
    	// The orientation resource selects the lock: 0 forces landscape, 1 forces portrait, and
    	// any other value leaves the system default.
    	int screenOrientation = this.getResources().getInteger(R.integer.orientation);
    	
    	if(screenOrientation == 0){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}else if(screenOrientation == 1){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
		context = this;
		setContentView(R.layout.alert_comments);
		TextView messageView = (TextView)findViewById(R.id.alert_message);
		
		TextView positiveBtn = (TextView)findViewById(R.id.positive_action);
		TextView negativeBtn = (TextView)findViewById(R.id.negative_action);
		
		positiveBtn.setVisibility(View.VISIBLE);
		negativeBtn.setVisibility(View.VISIBLE);
		
		positiveBtn.setText(getResources().getString(R.string.ok));
		negativeBtn.setText(getResources().getString(R.string.cancel_action));
		
		
		messageView.setText("A new message is received do you want to see and link with Velviza?");
		
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// finish() only schedules the close, so getIntent() below still returns the
				// launching intent and its extras.
				finish();
				Bundle bundle = getIntent().getExtras();
				String contactDetailsJSON = bundle.getString("contactDetail");
				String message = bundle.getString("receivedMessage");
				Intent oAuthIntent = new Intent(context,com.velviza.sms.SMSReceivingPage.class);
				oAuthIntent.putExtra("contactDetail",contactDetailsJSON);
				oAuthIntent.putExtra("receivedMessage",message);
				// NEW_TASK together with MULTIPLE_TASK makes each confirmation open the linking
				// page as its own task.
				oAuthIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(oAuthIntent); 
			}
		});

		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	
	}

}
