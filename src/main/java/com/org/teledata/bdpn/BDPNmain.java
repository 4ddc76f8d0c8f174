package com.org.teledata.bdpn;

import android.app.Activity;

/**
 * A feature screen that SelectPref opens; it shows its title from the manifest.
 */
public class BDPNmain extends Activity {
}
