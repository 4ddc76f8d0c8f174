package com.org.teledata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Outgoing calls. A call to a number that the numbering database knows is held and
 * WinOutcallActivity asks to confirm it; the app's own call after that goes through.
 */
public class PhoneStateBroadcastReceiver extends BroadcastReceiver {
    public static boolean outCall_on; // исходящий вызов ждёт подтверждения

    @Override
    public void onReceive(Context context, Intent intent) {
        // The app's own call: placed directly by WinOutcallActivity (outstart still 1) or after Yes.
        if (WinOutcallActivity.outstart == 1) {
            WinOutcallActivity.outstart = 0;
            return;
        }
        if (ServiceWindow.flag_outcall == 3) {
            ServiceWindow.flag_outcall = 0;
            return;
        }
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        GetSQL msql = new GetSQL(context);
        boolean known = msql.GetNumber(number);
        msql.closedbr();
        if (known) {
            setResultData(null); // the call waits for the confirmation
            WinOutcallActivity.outnumber = number;
            WinOutcallActivity.outstart = 1;
            outCall_on = true;
            Intent confirm = new Intent(context, WinOutcallActivity.class);
            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(confirm);
        }
    }
}
