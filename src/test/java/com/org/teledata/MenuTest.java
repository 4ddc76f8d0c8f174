/*
 * Robolectric tests of the main menu and what surrounds it: the launcher entry and the first-run
 * info screen, the banner and interstitial ads, and the screen that each tile, options item and
 * button starts. They also cover closing the menu with its widget update and delayed process kill,
 * StartApp's permission requests, the home screen widget and the settings check boxes. Screens are
 * identified by the class names in the intents that the shadow application records, read one at a
 * time from its queue.
 */
package com.org.teledata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.org.teledata.bdpn.BDPNmain;
import com.org.teledata.btcom.AutoCommand;
import com.org.teledata.btcom.BtHead;
import com.org.teledata.ntspeak.SpeechInfoCall;
import com.org.teledata.preference.PreferenceDependencies;
import com.org.teledata.widget.About;
import com.org.teledata.widget.InfoWidget;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** The app's start: the launcher activity that Android finds for this package, taken to onResume. */
    private SelectPref launch() throws Exception {
        // The launcher intent comes from the package manager, so the test also checks that the
        // manifest's launcher activity is SelectPref; otherwise the cast throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return (SelectPref) Robolectric.buildActivity(main, launcher).setup().get();
    }

    /**
     * Clearing the queue of started activities keeps a first-run info screen started by launch
     * from being read as the next screen.
     */
    private SelectPref menu() throws Exception {
        SelectPref menu = launch();
        shadowOf(app).clearNextStartedActivities();
        return menu;
    }

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensMenuAndInfoScreenOnFirstRunOnly() throws Exception {
        SelectPref menu = launch();
        assertTrue(menu.getActionBar().isShowing());
        assertTrue(menu.findViewById(R.id.LinearInfoNum).isShown());
        assertEquals(InfoNumberPro.class.getName(), nextScreen());
        // The second launch is expected to start nothing, so the first run leaves behind state
        // that outlives its activity.
        launch();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bannerShowsWhenLoadedAndTileShowsInterstitial() throws Exception {
        SelectPref menu = menu();
        View banner = menu.findViewById(R.id.adView);
        // The banner's load callback has already run when setup returns, so the banner is expected
        // to be visible; a tap opens the ad, and the menu is expected to hide it.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());

        // The interstitial is a static on SelectPref: showing it from the LinearAuto tile leaves
        // it unloaded, and it counts as loaded again only after the main looper idles.
        assertTrue(SelectPref.mInterstitialAd.isLoaded());
        menu.findViewById(R.id.LinearAuto).performClick();
        assertFalse(SelectPref.mInterstitialAd.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SelectPref.mInterstitialAd.isLoaded());
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        SelectPref menu = menu();
        // tiles and screens are paired by index, and only the LinearMNP tile is expected to add
        // FLAG_ACTIVITY_NEW_TASK.
        int[] tiles = {R.id.LinearInfoNum, R.id.LinearMNP, R.id.LinearHeadsetbt, R.id.meslaoyt,
                R.id.LinearAuto, R.id.LinearSpeech};
        Class<?>[] screens = {InfoNumberPro.class, BDPNmain.class, BtHead.class,
                PreferenceDependencies.class, AutoCommand.class, SpeechInfoCall.class};
        // vg1 is reset first because statics survive between tests, so the final 1 shows that the
        // settings tile set it.
        PreferenceDependencies.vg1 = 0;
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(tiles[i] == R.id.LinearMNP, (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        assertEquals(1, PreferenceDependencies.vg1);

        // The help tile is expected to open a web page with ACTION_VIEW rather than a screen of
        // this app.
        menu.findViewById(R.id.LinearHelp).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://app-help.example/help.html", help.getDataString());
    }

    @Test
    public void optionsMenuAndButtons() throws Exception {
        SelectPref menu = menu();
        ShadowActivity shadow = shadowOf(menu);
        PreferenceDependencies.vg1 = 0;
        // Options items are clicked by id: IDM_PREF opens the settings and sets vg1, and item 105
        // opens About.
        shadow.clickMenuItem(SelectPref.IDM_PREF);
        assertEquals(PreferenceDependencies.class.getName(), nextScreen());
        assertEquals(1, PreferenceDependencies.vg1);
        shadow.clickMenuItem(105);
        assertEquals(About.class.getName(), nextScreen());

        // The three buttons open StartApp, the settings and About, in that order.
        menu.findViewById(R.id.btPermis).performClick();
        assertEquals(StartApp.class.getName(), nextScreen());
        menu.findViewById(R.id.btSetting).performClick();
        assertEquals(PreferenceDependencies.class.getName(), nextScreen());
        menu.findViewById(R.id.btAbout).performClick();
        assertEquals(About.class.getName(), nextScreen());

        // The action bar's home item finishes the menu.
        shadow.clickMenuItem(android.R.id.home);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void closeUpdatesWidgetFinishesAndEndsProcessUnlessHeadsetOn() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Recreating the views on each update gives a new View whenever updateWidget runs, so
        // assertNotSame shows that closing re-rendered the widget.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int widgetId = widgets.createWidget(InfoWidget.class, R.layout.infowidget);
        View before = widgets.getViewFor(widgetId);
        // This is reset by hand because no @Before clears statics in this class.
        DoFreemem.onfreememory = false;

        // With headset_status on, closing finishes the menu and sets onfreememory, and a full
        // second passes with no kill.
        prefs.edit().putBoolean("headset_status", true).commit();
        SelectPref menu = menu();
        menu.findViewById(R.id.btClose).performClick();
        assertTrue(menu.isFinishing());
        assertTrue(DoFreemem.onfreememory);
        assertNotSame(before, widgets.getViewFor(widgetId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // With headset_status off the kill lands at 500 ms: nothing is recorded at 499 ms, and it
        // appears after one more.
        prefs.edit().putBoolean("headset_status", false).commit();
        menu().findViewById(R.id.btClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void startAppAsksForOverlayAndRuntimePermissions() {
        // One click on btstart_app starts two activities for result: the overlay settings screen
        // for this package and the runtime permissions dialog.
        StartApp start = Robolectric.buildActivity(StartApp.class).setup().get();
        start.findViewById(R.id.btstart_app).performClick();
        ShadowActivity shadow = shadowOf(start);
        shadow.getNextStartedActivityForResult(); // the runtime permissions dialog, started last
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(StartApp.OVERLAY_PERMISSION_REQ_CODE, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:com.org.teledata", overlay.intent.getDataString());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(1298, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CALL_PHONE));

        shadow.clickMenuItem(android.R.id.home);
        assertTrue(start.isFinishing());
    }

    @Test
    public void widgetShowsNameAndOpensMenu() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs onUpdate and so updateWidget, which gives the widget the app
        // name and the tap intent.
        View widget = widgets.getViewFor(widgets.createWidget(InfoWidget.class, R.layout.infowidget));
        TextView name = widget.findViewById(R.id.widgetText);
        assertEquals(app.getString(R.string.app_name), name.getText().toString());
        // Tapping fires the PendingIntent, which opens SelectPref.
        name.performClick();
        assertEquals(SelectPref.class.getName(), nextScreen());
    }

    @Test
    public void settingsScreenStoresItsCheckBoxes() {
        PreferenceDependencies settings = Robolectric.buildActivity(PreferenceDependencies.class).setup().get();
        ListView list = settings.getListView();
        // Each of the first three list items is clicked once, and every check box is expected to
        // start unchecked and then be stored as true; the test does not tie a position to a key.
        for (int i = 0; i < 3; i++) {
            shadowOf(list).performItemClick(i);
        }
        for (String key : new String[]{"headset_status", "dblwin", "btnshow"}) {
            assertTrue(key, prefs.getBoolean(key, false));
        }
    }
}
