package com.org.teledata.widget;

import android.app.Activity;

/**
 * A feature screen that SelectPref opens; it shows its title from the manifest.
 */
public class About extends Activity {
}
