/*
 * Main menu screen: its click targets and options menu each open another screen, and most of those
 * launches also try to show an interstitial ad. onStart runs on every return to the screen. It
 * opens InfoNumberPro on the very first start, loads the banner ad, and builds and loads a fresh
 * interstitial that reloads itself after each close. onClosemain ends the screen, refreshes the
 * widget and may create DoFreemem.
 */
package com.org.teledata;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.org.teledata.bdpn.BDPNmain;
import com.org.teledata.btcom.AutoCommand;
import com.org.teledata.btcom.BtHead;
import com.org.teledata.ntspeak.SpeechInfoCall;
import com.org.teledata.preference.PreferenceDependencies;
import com.org.teledata.widget.About;
import com.org.teledata.widget.InfoWidget;

public class SelectPref extends Activity implements View.OnClickListener {
    static final int IDM_PREF = 103;
    static final int IDM_EXIT = 104;
    private final int IDM_ABOUT = 105;
    String wiget_name = "";    // запрос номера при вызове из виджета
    String wiget_number = ""; // номер для запроса из оиджета
    boolean blnumerhave = false; // правильность номера
    boolean startring = true; // включение гугацы
    public static int ringlivel = 0; // громкость звонка
    int ringBL = 0; // дополнительная установка уровеня звонка
    int fontsize = 10; //размер шрифта окна
    int winsizefont = 10; // размер шрифта панели управления
    boolean yesCall;
    boolean yesCheckCall;
    public static int flag_call; // номер флага входящегго звонка
    public static int flag_outcall = 0; // номер флага исходящего звонка
    boolean outCall_on;  // состояние исходящего звонка
    boolean connect_gsm = false; // состояние gsm
    public static boolean stopApp = true;
    /**
     * Set to true whenever the banner finishes loading; this class never sets it to false.
     */
    public static boolean startadd = true;

    String phoneNumber = ""; // начало предварительно введенного номера
    public static String phonenumber;  // номер телефона
    public static String callNumber;  // направляем номер
    String startDate;

    String[] strSetting = new String[47];

    /**
     * Static and replaced on every onStart, so it refers to the ad built for the latest start;
     * showInterstitial checks it for null before use.
     */
    public static InterstitialAd mInterstitialAd;

    /**
     * "89878" is the default passed to getString, so startDate equals it only while nothing has
     * been stored under "startapp".
     */
    private void loadStart(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        startDate = mySharedPreferences.getString("startapp", "89878");
    }

    @Override
    protected void onStart() {
        // Must come before the check below: startDate starts as null, and equals would throw until
        // loadStart fills it.
        loadStart(this);
        // On first run InfoNumberPro opens on top of this screen. The new startDate is stored, so
        // later starts skip it.
        if (startDate.equals("89878")) {
            startDate = "234567";
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next loadStart already reads "234567".
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("startapp", startDate).apply();
            Intent intentp = new Intent();
            intentp.setClass(SelectPref.this, InfoNumberPro.class);
            startActivity(intentp);
        }
        super.onStart();
        // The whole banner setup sits in one try. A layout without adView makes findViewById
        // return null, and that or a load error leaves the screen without a banner instead of
        // crashing onStart.
        try {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner becomes visible only once an ad has arrived; onAdOpened hides it
                    // again when the user opens it.
                    mAdView.setVisibility(View.VISIBLE);
                    SelectPref.startadd = true;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        mAdView.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorcode) {
                }
            });
        } catch (Exception e) {
        }

        // A new InterstitialAd is built on each onStart, replacing the previous one in the static
        // field, and its first load is requested at the end of this method.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading on close keeps an ad ready for the next showInterstitial call; a shown
                // interstitial cannot be shown again, so without this only the first launch after
                // each start could show one.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void showInterstitial() {
        // When the ad has not finished loading nothing is shown, so a screen launch never waits
        // for an ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Needs mInterstitialAd to be set already, which onStart does before its first call here.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefwin);
        // Home-as-up puts the up arrow on the bar, which onOptionsItemSelected turns into finish;
        // the title is hidden in favour of the custom view actionlaoyout.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.actionlaoyout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids match the cases in onOptionsItemSelected; 't' and 'a' are the keyboard
        // shortcuts.
        menu.add(Menu.NONE, IDM_PREF, Menu.NONE, "Настройки")
                .setIcon(R.drawable.setting).
                setAlphabeticShortcut('t');

        menu.add(Menu.NONE, IDM_ABOUT, Menu.NONE, "О программе")
                .setIcon(R.drawable.aboutpr).
                setAlphabeticShortcut('a');

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        boolean retVal = true;
        // The up arrow just finishes and returns true; each app item starts its screen and then
        // returns whatever the base class gives for that item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case IDM_PREF: {
                // vg1 is set to 1 before every launch of PreferenceDependencies from this screen,
                // here, in onClick and in onSettting.
                PreferenceDependencies.vg1 = 1;
                intent.setClass(SelectPref.this, PreferenceDependencies.class);
                startActivity(intent);
                retVal = super.onOptionsItemSelected(item);
            }
            break;

            case IDM_ABOUT: {
                intent.setClass(SelectPref.this, About.class);
                startActivity(intent);
                retVal = super.onOptionsItemSelected(item);
            }
            break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused by the checks below. They are separate ifs, but a view has a single
        // id, so at most one branch runs per click.
        Intent intent = new Intent();
        if (v.getId() == R.id.LinearInfoNum) {
            intent.setClass(SelectPref.this, InfoNumberPro.class);
            startActivity(intent);
            showInterstitial();
        }
        if (v.getId() == R.id.LinearMNP) {
            intent.setClass(SelectPref.this, BDPNmain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            showInterstitial();
        }
        if (v.getId() == R.id.LinearHeadsetbt) {
            intent.setClass(SelectPref.this, BtHead.class);
            startActivity(intent);
            showInterstitial();
        }
        if (v.getId() == R.id.meslaoyt) {
            PreferenceDependencies.vg1 = 1;
            intent.setClass(SelectPref.this, PreferenceDependencies.class);
            startActivity(intent);
            showInterstitial();
        }
        if (v.getId() == R.id.LinearAuto) {
            intent.setClass(SelectPref.this, AutoCommand.class);
            startActivity(intent);
            showInterstitial();
        }
        if (v.getId() == R.id.LinearSpeech) {
            intent.setClass(SelectPref.this, SpeechInfoCall.class);
            startActivity(intent);
            showInterstitial();
        }
        if (v.getId() == R.id.LinearHelp) {
            // The link is a fixed base plus the linkhelp string resource, and ACTION_VIEW hands it
            // to whichever app opens web links; this branch alone shows no interstitial.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://app-help.example/" + getString(R.string.linkhelp))));

        }
    }


    public void onPermis(View v) {
        // Android grants permissions at install before API 23, so StartApp, which asks for runtime
        // and overlay permissions, is opened only on 23 and later; on older versions the tap does
        // nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent intent = new Intent(this, StartApp.class);
            startActivity(intent);
        }
    }

    public void onClosemain(View v) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(SelectPref.this);
        // headset_status defaults to false, so when it was never stored DoFreemem is created
        // below.
        boolean headset_status = sPref.getBoolean("headset_status", false);
        // ServiseReceiver reacts to its restart and stop broadcasts only while this static is
        // true.
        DoFreemem.onfreememory = true;
        InfoWidget.updateWidget(this);
        finish();
        if (!headset_status & DoFreemem.onfreememory) {
            new DoFreemem(SelectPref.this, 500, 0);
        }

    }

    /**
     * Same launch as the menu's settings item, plus the interstitial attempt.
     */
    public void onSettting(View v) {
        Intent intent = new Intent();
        PreferenceDependencies.vg1 = 1;
        intent.setClass(SelectPref.this, PreferenceDependencies.class);
        startActivity(intent);
        showInterstitial();
    }

    /**
     * Opens About without an ad.
     */
    public void onAbout(View v) {
        Intent intentp = new Intent();
        intentp.setClass(SelectPref.this, About.class);
        startActivity(intentp);
    }

    /**
     * Banner view, found and loaded in onStart; it stays null until then.
     */
    AdView mAdView;
    public boolean checkAd = false;

    boolean showContact; //показывать контакт
    boolean levelUpring;
    int levelRing; //громкасть рингтона со функции обработки входящиего звонка

    boolean saveTable;
    boolean enableSpeech;
    boolean blist_on_off;

    // итешка состояния крестика закрыть окно
    boolean bcheckAdres;
    boolean bcheckFirma;
    boolean bcheckDolchnost;
    boolean bchackTime;
    boolean bcheckFIO;
    boolean bcheckOper;
    boolean bcheckNumber;
    boolean bcheckOperData;
    boolean bcheckGraf;
    boolean bcheckPrim;
    boolean bcheckFoto;
    boolean bcheckFlag;
    // громкость отключаемого телефона
    int silent_level;
    // контакт уведомлять голосом
    boolean bcheckNumberContact;

    int brflag_call;
    int brflag_outcall;

    int alfalevel;
    int textcolor;
    int wincolor;
    int bordercolor;
    int contacttext;
    int contactFIOcolor;
    int intfontsize;
    int intfontsizeFIO;
    int intfontsizeCont; // размер шрифта расширенной панели

    boolean statisCheckCall;
    boolean bluetooth;
    boolean checkbuetooth; //проверять блютуз устройства    
}
