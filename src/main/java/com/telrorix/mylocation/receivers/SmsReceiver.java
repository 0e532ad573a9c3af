package com.telrorix.mylocation.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.telrorix.mylocation.activity.PopupActivity;
import com.telrorix.mylocation.activity.PopupActivity2;

import java.util.StringTokenizer;

/**
 * Hands an incoming SMS to the popup that parses it: a location request ("word gl password", any
 * further words dropped) to PopupActivity as "word gl password sender", a location reply
 * ("MyLocation: ... ?q=lat,long") to PopupActivity2 as "sender|message". Other messages are left
 * alone.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0)
            return;
        String sender = parts[0].getOriginatingAddress();
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts)
            body.append(part.getMessageBody());
        String message = body.toString();
        StringTokenizer tokenizer = new StringTokenizer(message, " ");
        String first = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
        String second = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
        String third = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
        Intent popup;
        if (first.equals("MyLocation:")) {
            popup = new Intent(context, PopupActivity2.class);
            popup.putExtra("strMessage", sender + "|" + message);
        } else if (second.equalsIgnoreCase("gl")) {
            popup = new Intent(context, PopupActivity.class);
            popup.putExtra("strMessage", first + " " + second + " " + third + " " + sender);
        } else {
            return;
        }
        popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popup);
    }
}
