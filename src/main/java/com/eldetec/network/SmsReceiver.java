package com.eldetec.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Receives incoming SMS and hands each one on to the waiting LoginScreen as the broadcast
 * "SmsMessage.intent.MAIN" with the extras body and sender.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String sender = "";
		String body = "";
		for (Object pdu : (Object[]) bundle.get("pdus")) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			sender = message.getDisplayOriginatingAddress();
			body += message.getMessageBody();
		}
		Intent sms = new Intent("SmsMessage.intent.MAIN").setPackage(context.getPackageName());
		sms.putExtra("body", body);
		sms.putExtra("sender", sender);
		context.sendBroadcast(sms);
	}
}
