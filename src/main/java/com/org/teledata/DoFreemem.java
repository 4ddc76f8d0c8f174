package com.org.teledata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Frees memory by ending the app's own process, delay ms after it is created.
 */
public class DoFreemem {
    public static boolean onfreememory = false; // set when the menu closes; ServiseReceiver acts only then

    public DoFreemem(Context context, int delay, int mode) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> android.os.Process.killProcess(android.os.Process.myPid()), delay);
    }
}
