/*
 * Package-private holder whose only member is the shared logger instance.
 */
package com.velviza.sms;

import com.velviza.apputil.MessageLogger;

class SMSDetailsUtil{
	
	private MessageLogger logger = MessageLogger.getLoggerInstance();
}
