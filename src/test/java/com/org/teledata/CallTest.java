/*
 * Robolectric tests that drive the outgoing-call confirmation through real broadcasts, activities,
 * services and the shadow window manager. A known number is held and then confirmed or refused,
 * while unknown numbers and numbers whose region is in outgong go through. They also check that
 * the restart receiver obeys DoFreemem.onfreememory, that the caller-info window sits at the top
 * or bottom, and that GetNumber parses number forms and range edges.
 */
package com.org.teledata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final String KNOWN = "+79036000000"; // 903 6000000: Московская область
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Static fields keep their values from one test to the next in the same JVM, so each test
     * starts with no call held or let through, the window at the top and no memory freeing under
     * way; a leftover outstart of 1, for example, would make the receiver pass a known number
     * straight through.
     */
    @Before
    public void resetStatics() {
        WinOutcallActivity.outstart = 0;
        ServiceWindow.flag_outcall = 0;
        ServiceWindow.dbWin = false;
        PhoneStateBroadcastReceiver.outCall_on = false;
        DoFreemem.onfreememory = false;
    }

    /** Dials as Android does: an ordered NEW_OUTGOING_CALL; returns the number that is called, or null. */
    private String dial(String number) {
        // A one-slot array lets the anonymous final receiver hand its result out of the callback.
        String[] result = new String[1];
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // The ordered broadcast starts with the number as result data and the final receiver sees
        // what the app's receiver left: null means the call was held by setResultData(null), the
        // number itself means it went through.
        app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        // Delivery happens on the main looper, so it must be idled before result[0] is read, or
        // dial would return null for every number.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private List<View> overlays() {
        // These are the views the app added through WindowManager and has not removed; overlayWith
        // returns the first whose tree holds the id, or null, which is how tests check that an
        // overlay has gone.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private View overlayWith(int id) {
        for (View view : overlays()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    /** A known number is dialled with btnshow and dblwin on; the confirmation is shown. */
    private ActivityController<WinOutcallActivity> confirmation() {
        // Both preferences are on so the confirmation's placement and its edit-and-close panel can
        // be checked; the started intent must carry FLAG_ACTIVITY_NEW_TASK, which a start from a
        // receiver's context needs.
        prefs.edit().putBoolean("btnshow", true).putBoolean("dblwin", true).commit();
        assertNull(dial(KNOWN));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The activity is built from the exact intent the receiver started and taken through
        // create, start and resume.
        return Robolectric.buildActivity(WinOutcallActivity.class, started).setup();
    }

    private static void touch(View view) {
        // MyOnTouchListener acts only on ACTION_UP and swallows every other action, so one up
        // event is enough to trigger an icon.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void knownNumberIsHeldAndConfirmed() {
        WinOutcallActivity activity = confirmation().get();
        assertTrue(PhoneStateBroadcastReceiver.outCall_on);
        assertEquals(KNOWN, WinOutcallActivity.outnumber);
        assertTrue(overlayWith(R.id.btYes) != null);
        View panel = overlayWith(R.id.imageCloseWin);
        // The values the confirmation is expected to set are pinned exactly here: the panel's y
        // offset, the stored flags, and the statics that ServiceWindow reads when it is started.
        assertEquals(25, ((WindowManager.LayoutParams) panel.getLayoutParams()).y);
        assertEquals(1, prefs.getInt("flag_call", 0));
        assertEquals(4, prefs.getInt("flag_outcall", 0));
        assertEquals(4, ServiceWindow.flag_outcall);
        assertTrue(ServiceWindow.dbWin);
        assertEquals(KNOWN, ServiceWindow.phonenumber);
        assertEquals(ServiceWindow.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unknownNumberGoesThrough() {
        // +71230000000 passes GetNumber's format check (digits 71230000000, code 123), but no
        // range is expected to hold it, so the result data stays the number and no activity
        // starts.
        assertEquals("+71230000000", dial("+71230000000"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void regionInOutgongIsCalledAtOnce() {
        // A fresh GetSQL creates the database on first open, then the region of KNOWN goes into
        // outgong so that GetOutGong counts 1 for it.
        new GetSQL(app).getWritableDatabase().execSQL("INSERT INTO outgong VALUES (?)", new Object[]{"Московская область"});
        // The receiver still holds the call, since it only looks at the numbering table; the
        // activity is then expected to place the call itself and finish without asking.
        assertNull(dial(KNOWN));
        WinOutcallActivity activity = Robolectric.buildActivity(WinOutcallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + KNOWN, call.getDataString());
        assertTrue(activity.isFinishing());
        // The redial reaches the receiver with outstart 1, so the receiver resets it to 0 and
        // returns, leaving the number as it is.
        assertEquals(KNOWN, dial(KNOWN));
        assertEquals(0, WinOutcallActivity.outstart);
    }

    @Test
    public void yesCallsTheNumberAndLetsTheCallThrough() {
        prefs.edit().putBoolean("YesOutCall", true).commit();
        ActivityController<WinOutcallActivity> controller = confirmation();
        // The Yes button sits in an overlay window, not among the activity's own views, so it is
        // found through the window manager.
        overlayWith(R.id.btYes).findViewById(R.id.btYes).performClick();
        assertFalse(prefs.getBoolean("YesOutCall", true));
        assertNull(overlayWith(R.id.btYes));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + KNOWN, call.getDataString());
        // flag_outcall 3 marks the app's own call, which the receiver's second check lets through
        // once before resetting it to 0.
        assertEquals(3, ServiceWindow.flag_outcall);
        controller.pause(); // the call screen comes up: the process, its service and marks live on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // A flag_outcall of 0 afterwards shows that the redial passed through the flag_outcall
        // branch and not the outstart one, which would have left it at 3.
        assertEquals(KNOWN, dial(KNOWN));
        assertEquals(0, ServiceWindow.flag_outcall);
    }

    @Test
    public void noRemovesConfirmationAndEndsProcess() {
        WinOutcallActivity activity = confirmation().get();
        // The kill is recorded without idling the looper, so it is expected at the click itself.
        overlayWith(R.id.btNo).findViewById(R.id.btNo).performClick();
        assertNull(overlayWith(R.id.btNo));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutOutstartTheActivityFinishesAtOnce() {
        // Built without the receiver, outstart is 0 from resetStatics, and create alone is
        // expected to finish the activity.
        assertTrue(Robolectric.buildActivity(WinOutcallActivity.class).create().get().isFinishing());
    }

    @Test
    public void restartReceiverStartsAndStopsWindowOnlyWhileFreeingMemory() {
        // The keys are the ones ServiceWindow and the menu store, so the restart has a number and
        // flags to bring back.
        prefs.edit().putString("phoneNumber", "89211234567").putInt("flag_call", 2).putInt("flag_outcall", 4).commit();
        Intent restart = new Intent("MyRestartService").setPackage(app.getPackageName());
        // setPackage makes the broadcast explicit to this app; while onfreememory is false it is
        // expected to start nothing.
        app.sendBroadcast(restart);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // With the flag on, the same broadcast shows a toast, starts ServiceWindow and copies
        // phoneNumber, flag_call and flag_outcall from the preferences into its statics.
        DoFreemem.onfreememory = true;
        app.sendBroadcast(restart);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("restart window.", ShadowToast.getTextOfLatestToast());
        assertEquals(ServiceWindow.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("89211234567", ServiceWindow.phonenumber);
        assertEquals(2, ServiceWindow.flag_call);
        assertEquals(4, ServiceWindow.flag_outcall);

        app.sendBroadcast(new Intent("MyStopService").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceWindow.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void callerInfoWindowShowsNumberAndRegionTopOrBottom() {
        ServiceWindow.phonenumber = "89211234567";
        // create and then startCommand run onStartCommand with startId 1; dbWin is false from
        // resetStatics, so the window goes to the top.
        ServiceController<ServiceWindow> service = Robolectric.buildService(ServiceWindow.class).create().startCommand(0, 1);
        View window = overlayWith(R.id.txnumber);
        assertEquals("89211234567", ((TextView) window.findViewById(R.id.txnumber)).getText().toString());
        // 89211234567 splits into code 921 and 1234567, which the numbering table is expected to
        // map to this region.
        assertEquals("Санкт-Петербург", ((TextView) window.findViewById(R.id.txregion)).getText().toString());
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) window.getLayoutParams()).gravity);
        assertEquals("89211234567", prefs.getString("phoneNumber", ""));

        ServiceWindow.dbWin = true;
        // A second start finds windowM set and calls updateViewLayout on the same view, so the
        // window already fetched shows the new gravity and no second overlay is added.
        service.startCommand(0, 2);
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) window.getLayoutParams()).gravity);
        // onDestroy removes the view only because addView succeeded and windowM was set.
        service.destroy();
        assertNull(overlayWith(R.id.txnumber));
    }

    @Test
    public void panelIconsEditContactAndClose() {
        confirmation();
        View panel = overlayWith(R.id.imageCloseWin);
        // The edit icon is expected to open the contacts insert screen with outnumber, which the
        // receiver set to KNOWN.
        touch(panel.findViewById(R.id.imageEditContact));
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(KNOWN, insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // The close icon removes its whole root view and stops ServiceWindow.
        touch(panel.findViewById(R.id.imageCloseWin));
        assertNull(overlayWith(R.id.imageCloseWin));
        assertEquals(ServiceWindow.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void numberFormsAndRanges() {
        GetSQL sql = new GetSQL(app);
        // Each form reduces to 79211234567 or 89211234567, where substring(1, 4) gives code 921
        // and substring(4) gives 1234567.
        for (String number : new String[]{"+79211234567", "89211234567", "79211234567"}) {
            assertTrue(number, sql.GetNumber(number));
            assertEquals("Санкт-Петербург", sql.str_region);
        }
        // Both numbers have code 903 and lie on either side of a range edge: 4999999 is expected
        // in one range and 5000000 in the next, with a different region.
        assertTrue(sql.GetNumber("89034999999"));
        assertEquals("Москва", sql.str_region);
        assertTrue(sql.GetNumber("89035000000"));
        assertEquals("Московская область", sql.str_region);
        // These are rejected for ten digits, a leading +8 (the + stays), twelve digits and a
        // letter, and code 000 passes the format check but matches no range.
        for (String number : new String[]{"9211234567", "+89211234567", "892112345678", "8921123456a", "80001234567"}) {
            assertFalse(number, sql.GetNumber(number));
        }
        // This test adds no row to outgong, so the count is 0.
        assertEquals(0, sql.GetOutGong("Москва"));
        sql.closedbr();
    }
}
