package com.org.teledata;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Touches of the wincloseedit panel and its icons, told apart by the touched view's id: the close
 * icon removes the panel and stops ServiceWindow, the edit icon opens the contacts app's insert
 * screen with the outgoing number.
 */
public class MyOnTouchListener implements View.OnTouchListener {
    private final Context context;

    public MyOnTouchListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (v.getId() == R.id.imageCloseWin) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(v.getRootView());
            context.stopService(new Intent(context, ServiceWindow.class));
        }
        if (v.getId() == R.id.imageEditContact) {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, WinOutcallActivity.outnumber);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }
}
