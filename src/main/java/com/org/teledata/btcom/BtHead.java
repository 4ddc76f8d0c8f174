package com.org.teledata.btcom;

import android.app.Activity;

/**
 * A feature screen that SelectPref opens; it shows its title from the manifest.
 */
public class BtHead extends Activity {
}
