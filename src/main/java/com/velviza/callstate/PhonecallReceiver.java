package com.velviza.callstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;

import java.util.Date;

/**
 * Turns system call broadcasts into started, ended and missed callbacks for subclasses. The call
 * state is kept in static fields because each broadcast may reach a new receiver instance, so
 * instance fields would not carry over between broadcasts.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {
	TelephonyManager telephonyManager;
	/**
	 * Starts as idle, so an idle broadcast before any other state is dropped by the no-change
	 * check.
	 */
	private static int lastState = TelephonyManager.CALL_STATE_IDLE;
	private static Date callStartTime;
	private static boolean isIncoming;
	private static String savedNumber;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A broadcast without extras carries neither a state nor a number, so it is ignored.
		if (bundle == null) {
			return;
		}
		SharedPreferences velvizaPreference = context.getSharedPreferences("SETTING_PREFERENCE",Context.MODE_PRIVATE);
		// Call tracking is off unless the "callLog" setting is true. A missing setting counts as
		// off.
		boolean callLog = velvizaPreference.getBoolean("callLog", false);
		if (callLog){
			if((intent.getAction()!=null) &&(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))){
				// The dialled number arrives before the off-hook state and is kept for the
				// outgoing callbacks.
				savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
			} else{
				String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
				String number = intent.getExtras().getString( TelephonyManager.EXTRA_INCOMING_NUMBER);
				// Stays 0 if the state string matches none of the three known values. 0 is
				// CALL_STATE_IDLE, so an unknown state is treated as idle.
				int state = 0;
				if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
					state = TelephonyManager.CALL_STATE_IDLE;
					Log.d("Call Number","state: " + state);
				}
				else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
					state = TelephonyManager.CALL_STATE_OFFHOOK;
					Log.d("Call Number","state: " + state);
				}
				else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
					state = TelephonyManager.CALL_STATE_RINGING;
					Log.d("Call Number","state: " + state);
				}

				telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				try {
					// Registers the listener so that it can capture the incoming number. An
					// IllegalStateException is logged and handling goes on without the listener.
					telephonyManager.listen(callStateListener,
							PhoneStateListener.LISTEN_CALL_STATE);
				} catch (IllegalStateException exception) {
					Log.d("Exception ", exception.getMessage());
				}

				onCallStateChanged(context, state, number);
			}
		}
	}
	PhoneStateListener callStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumner) {
			// Only a non-empty number outside the idle state is stored. The listener then
			// unregisters itself, so each registration captures at most one number. On idle it
			// unregisters without storing anything.
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				telephonyManager.listen(callStateListener,
						PhoneStateListener.LISTEN_NONE);
			} else if (incomingNumner != null && !"".equals(incomingNumner)) {
				Log.d("incoing call", "onCallStateChanged: " + incomingNumner);
				savedNumber = incomingNumner;
				telephonyManager.listen(callStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
		}

	};

	// Derived classes should override these to respond to specific events of
	// interest
	protected void onIncomingCallStarted(Context ctx, String number, Date start) {}
	protected void onOutgoingCallStarted(Context ctx, String number, Date start) {}
	protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {}
	protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {}
	protected void onMissedCall(Context ctx, String number, Date start) {}

	// Deals with actual events
	public void onCallStateChanged(Context context, int state, String number) {

		// Repeated broadcasts of the same state would otherwise fire the start or end callbacks
		// twice.
		if(lastState == state){
			return;//will not fetch if there is no change in the state
		}
		switch (state) {

		case TelephonyManager.CALL_STATE_RINGING:
			isIncoming = true;
			savedNumber = number;
			callStartTime = new Date();
			onIncomingCallStarted(context, number, callStartTime);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// Transition of ringing=>offhook are pickups of incoming calls.
			// Nothing done on them
			if (lastState != TelephonyManager.CALL_STATE_RINGING) {
				isIncoming = false;
				callStartTime = new Date();
				onOutgoingCallStarted(context, savedNumber, callStartTime);
			}

			break;
		case TelephonyManager.CALL_STATE_IDLE:
			// Went to idle=>this is the end of a call. What type depends on
			// previous state(s)
			if (lastState == TelephonyManager.CALL_STATE_RINGING) {
				// Ring but no pickup- a miss
				onMissedCall(context, savedNumber, callStartTime);
			}
			else if (isIncoming) {
				// If no number was captured, the broadcast's incoming-number extra is used
				// instead.
				if (savedNumber == null) {
					savedNumber = number;
				}
				if(savedNumber != null){
					onIncomingCallEnded(context, savedNumber, callStartTime,new Date());
				}
			} else {
				if (savedNumber == null) {
					savedNumber = number;
				}
				// As a last resort, the number comes from DefaultConstants, but only when the call
				// type is "isFromVelviza".
				if (savedNumber == null) {
					DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
					String callType = defaultConstants.getCallType();
					if ("isFromVelviza".equals(callType)) {
						savedNumber = defaultConstants.getPhoneNumber();
					}
				}

				// The ended callback is skipped when no number can be found. lastState is still
				// updated below.
				if(savedNumber != null){
					onOutgoingCallEnded(context, savedNumber, callStartTime,new Date());
				}
			}
			savedNumber = null;

			break;
		}
		// Recorded after the switch, so the cases above compare against the previous state.
		lastState = state;
	}

}
