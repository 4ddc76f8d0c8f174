package com.org.teledata;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The numbering database: ranges of numbers and their regions, made on first use from
 * assets/numbering.csv (code;from;to;region), and the table outgong of regions whose outgoing calls
 * need no confirmation.
 */
public class GetSQL extends SQLiteOpenHelper {
    public String str_region;
    private final Context context;
    private final SQLiteDatabase db;

    public GetSQL(Context context) {
        super(context, "numbering.db", null, 1);
        this.context = context;
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE numbering (code INTEGER, num_from INTEGER, num_to INTEGER, region TEXT)");
        db.execSQL("CREATE TABLE outgong (region TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("numbering.csv"), StandardCharsets.UTF_8))) {
            reader.readLine(); // header
            String line;
            while ((line = reader.readLine()) != null) {
                db.execSQL("INSERT INTO numbering VALUES (?, ?, ?, ?)", line.split(";"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Takes +7XXXXXXXXXX, 8XXXXXXXXXX or 7XXXXXXXXXX; sets str_region and says whether a range holds it. */
    public boolean GetNumber(String number) {
        String digits = number.startsWith("+7") ? number.substring(1) : number;
        if (!digits.matches("[78]\\d{10}")) {
            return false;
        }
        try (Cursor cursor = db.rawQuery(
                "SELECT region FROM numbering WHERE code = ? AND ? BETWEEN num_from AND num_to",
                new String[]{digits.substring(1, 4), digits.substring(4)})) {
            if (!cursor.moveToFirst()) {
                return false;
            }
            str_region = cursor.getString(0);
            return true;
        }
    }

    /** How many rows of outgong name the region. */
    public int GetOutGong(String region) {
        return (int) DatabaseUtils.queryNumEntries(db, "outgong", "region = ?", new String[]{region});
    }

    public void closedbr() {
        close();
    }
}
