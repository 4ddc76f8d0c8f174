package com.org.teledata;

import android.app.Activity;

/**
 * A feature screen that SelectPref opens; it shows its title from the manifest.
 */
public class InfoNumberPro extends Activity {
}
