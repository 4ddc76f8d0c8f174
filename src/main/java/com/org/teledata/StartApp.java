/*
 * Permission setup screen. Its button opens the system overlay-permission page for this package
 * and, right after, asks in one runtime request for storage, contacts, SMS, phone and Bluetooth
 * permissions. The up arrow on the action bar closes the screen.
 */
package com.org.teledata;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class StartApp extends Activity implements View.OnClickListener {
    /**
     * The overlay code tags the settings page launched with startActivityForResult;
     * PERMISSIONS_REQ_CODE tags the runtime request answered in onRequestPermissionsResult.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    public final int PERMISSIONS_REQ_CODE = 1298;

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ActionBar exists from API 11 on, so older versions skip this setup rather than call
        // getActionBar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.start_app);
        Button btStart = findViewById(R.id.btstart_app);
        btStart.setOnClickListener(this);
    }

    @Override
    //Обработка при нажатии на кнопки меню на панели
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public void onClick(View v) {
/** Запрашиваем особые разрешения Marshmallow */
        if (v.getId() == R.id.btstart_app) {
            requestSpecialPermissions();
        }

    }

    /**
     * Both the overlay settings action and requestPermissions exist only from API 23, hence
     * TargetApi; SelectPref.onPermis opens this screen only above API 22. The settings page is
     * started and the permission request follows without waiting for the page's result.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestSpecialPermissions() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS,
                Manifest.permission.CALL_PHONE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN};
        requestPermissions(PERMISSIONS, PERMISSIONS_REQ_CODE);
    }

/** Результат запроса прав */

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only PERMISSIONS_REQ_CODE is handled; grantResults follows the order of PERMISSIONS, so
        // index 0 is WRITE_EXTERNAL_STORAGE.
        switch (requestCode) {
            case PERMISSIONS_REQ_CODE: {
                // если взаимодействие с пользователем отменено, то в результате будут массивы с нулевой длиной
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
            }
        }
    }
}
