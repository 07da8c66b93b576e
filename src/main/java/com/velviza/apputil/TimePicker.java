package com.velviza.apputil;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Dialog that edits a TextView holding a time such as "03:07 PM". It seeds the picker from that
 * text and writes the chosen time back.
 */
public class TimePicker extends  DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener{
	
	TextView timeText;
	boolean is24HourView;

	/**
	 * Used by the system to restore the dialog when its activity is recreated. The time field it
	 * was opened for is gone then, so the restored dialog closes (see onCreate).
	 */
	public TimePicker() {
		super();
	}

	public TimePicker(TextView tvTime) {
		super();
		this.timeText = tvTime;
	}
	
	/**
	 * The one-argument constructor leaves is24HourView false.
	 */
	public TimePicker(TextView tvTime, boolean is24HourView) {
		super();
		this.timeText = tvTime;
		this.is24HourView = is24HourView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored dialog has no time field to read or fill, so it is closed unshown.
		if (this.timeText == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current time, or the time in the text, as the default values for the picker
	
		int hour = 0;
		int minute = 0;
		String [] timeArray = null;
		String amPmSelect = null; 
		// Empty text seeds the current time. Otherwise the text must be "h:mm" with an optional "
		// AM" or " PM"; for example, "12:30 AM" gives 0:30 and "01:15 PM" gives 13:15.
		String timeString = this.timeText.getText().toString();
		if(timeString.equals("")){
			final Calendar c = Calendar.getInstance();
		    hour = c.get(Calendar.HOUR_OF_DAY);
		    minute = c.get(Calendar.MINUTE);
		}
		else
		{
		   timeArray = timeString.split(" ");
		   if(timeArray.length == 2){
		   amPmSelect  = timeArray[1];
		   }
		   timeArray = timeArray[0].split(":");
		   hour = Integer.parseInt(timeArray[0]);
		   minute = Integer.parseInt(timeArray[1]);
		   if(amPmSelect != null){
			if ("PM".equals(amPmSelect) 
						&& hour < 12) {
					hour = hour + 12;
				} else if ("AM".equals(amPmSelect)
						&& hour == 12) {
					hour = 0;
				}
			  }
		   }
		   
	
		// Create a new instance of TimePickerDialog and return it
	return new TimePickerDialog(getActivity(), this, hour, minute, this.is24HourView);
}

	@Override
	public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
		// The suffix is always written, even in 24-hour view, where hours 13–23 are kept. For
		// example, 0:05 gives "12:05 AM" and 12:00 gives "12:00 PM".
		String am_pm = "AM"; 
		 if(hour >12 && this.is24HourView){
			 am_pm = "PM";
		 }else if(hour >12){
			 am_pm = "PM";
			 hour = hour - 12;
		 }else if(hour == 12){
			 am_pm = "PM";
		 }else if(hour == 0){
			 hour = 12;
		 }
		 // Pads to two digits, so 9 becomes "09".
		 String stringHour = (hour <10)? 0+""+hour : hour+"";
		 String stringMinutes = (minute <10)? 0+""+minute : minute+"";
		
		this.timeText.setText(stringHour+":"+stringMinutes+" "+am_pm);		
	}
}
