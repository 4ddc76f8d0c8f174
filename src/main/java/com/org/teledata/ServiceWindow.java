package com.org.teledata;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The caller-info window: an overlay with phonenumber and its region, at the bottom of the screen
 * when dbWin, else at the top. The number is stored as "phoneNumber" for ServiseReceiver's restart.
 */
public class ServiceWindow extends Service {
    public static int flag_call; // номер флага входящего звонка
    public static int flag_outcall; // номер флага исходящего звонка
    public static int indServ;
    public static boolean dbWin; // окошко внизу экрана
    public static String phonenumber;
    private WindowManager windowM;
    private View layout;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GetSQL msql = new GetSQL(this);
        String region = msql.GetNumber(phonenumber) ? msql.str_region : "";
        msql.closedbr();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("phoneNumber", phonenumber).commit();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.WRAP_CONTENT
                , WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                , PixelFormat.TRANSLUCENT);
        params.gravity = dbWin ? Gravity.BOTTOM : Gravity.TOP;
        if (windowM == null) {
            layout = LayoutInflater.from(this).inflate(R.layout.winservice, null);
            // Without overlay permission addView throws: nothing is shown and windowM stays null,
            // so onDestroy has nothing to remove.
            try {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                wm.addView(layout, params);
                windowM = wm;
            } catch (RuntimeException e) {
            }
        } else {
            windowM.updateViewLayout(layout, params);
        }
        ((TextView) layout.findViewById(R.id.txnumber)).setText(phonenumber);
        ((TextView) layout.findViewById(R.id.txregion)).setText(region);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (windowM != null) {
            windowM.removeView(layout);
        }
        super.onDestroy();
    }
}
