package com.org.teledata.ntspeak;

import android.app.Activity;

/**
 * A feature screen that SelectPref opens; it shows its title from the manifest.
 */
public class SpeechInfoCall extends Activity {
}
