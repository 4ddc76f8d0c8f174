package com.org.teledata.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.org.teledata.R;

/**
 * Settings screen. Its check boxes are stored in the default shared preferences, where SelectPref
 * and WinOutcallActivity read them.
 */
public class PreferenceDependencies extends PreferenceActivity {
    public static int vg1; // set to 1 by every caller before this screen starts

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
