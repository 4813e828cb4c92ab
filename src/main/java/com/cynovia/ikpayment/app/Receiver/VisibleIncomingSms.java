package com.cynovia.ikpayment.app.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 * Reads the SMS of an SMS_RECEIVED broadcast and hands its sender and text to the listener. A
 * long SMS comes in several parts; their texts are joined in order.
 */
public class VisibleIncomingSms extends BroadcastReceiver {

    private OnReceiveSmsListener onReceiveSmsListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        if (pdus == null || onReceiveSmsListener == null)
            return;
        String senderNumber = null;
        StringBuilder message = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
            senderNumber = smsMessage.getOriginatingAddress();
            message.append(smsMessage.getMessageBody());
        }
        onReceiveSmsListener.onReceiveSms(senderNumber, message.toString());
    }

    public void setOnReceiveSmsListener(OnReceiveSmsListener onReceiveSmsListener) {
        this.onReceiveSmsListener = onReceiveSmsListener;
    }

    public interface OnReceiveSmsListener
    {
        void onReceiveSms(String senderNumber, String message);
    }
}
