/*
 * Serves six SQLite tables in driver.db through the ContentProvider calls. Every URI is matched to
 * a code: a table index for /table, or 100 plus an index for /table/#. The table name, the
 * selection and the selection arguments are all derived from that one code, so the three stay in
 * step. Only the first two tables have a row form, keyed by the columns in ROW_KEYS. The database
 * helper is made in onCreate, so query, insert, delete and update all rely on that having run.
 */
package com.vellalor.driver.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.vellalor.driver.BuildConfig;

import java.util.Arrays;

/**
 * The local store behind ShareData: one SQLite table per path; /person/# and /locationdata/#
 * address the row with that key.
 */
public class MyProvider extends ContentProvider {
    /**
     * Order matters: a table's index here is its match code, and the first ROW_KEYS.length tables
     * also get a row URI that uses the key at the same index.
     */
    private static final String[] TABLES = {"person", "locationdata", "user_data", "order_data", "person1", "order_current"};
    private static final String[] ROW_KEYS = {"_id", "loc_id"};
    /**
     * Row codes start here so they cannot collide with table codes while there are fewer than 100
     * tables; table() maps both forms back to the index with code % ROW, e.g. 101 % 100 = 1,
     * locationdata.
     */
    private static final int ROW = 100;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            matcher.addURI(BuildConfig.ProviderURI, TABLES[i], i);
        }
        for (int i = 0; i < ROW_KEYS.length; i++) {
            matcher.addURI(BuildConfig.ProviderURI, TABLES[i] + "/#", ROW + i);
        }
    }

    private SQLiteOpenHelper helper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "driver.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when driver.db does not exist yet, so changing these statements
            // does not change the tables on a device that already has the file.
            db.execSQL("CREATE TABLE person (_id INTEGER PRIMARY KEY, driver_id TEXT)");
            db.execSQL("CREATE TABLE locationdata (loc_id INTEGER PRIMARY KEY, location_data TEXT)");
            db.execSQL("CREATE TABLE user_data (user_id TEXT, user_data TEXT)");
            db.execSQL("CREATE TABLE order_data (order_id TEXT, order_data TEXT)");
            db.execSQL("CREATE TABLE person1 (_isoffline INTEGER, is_offline TEXT)");
            db.execSQL("CREATE TABLE order_current (id INTEGER, order_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int code = matcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    private static String table(Uri uri) {
        return TABLES[match(uri) % ROW];
    }

    /**
     * The selection, narrowed to the addressed row for /table/#.
     */
    private static String selection(Uri uri, String selection) {
        int code = match(uri);
        if (code < ROW) {
            return selection;
        }
        // Example: /locationdata/7 with selection "a=?" gives "(a=?) AND loc_id=?", and
        // selectionArgs appends "7" as the last argument, so it fills the last placeholder.
        String row = ROW_KEYS[code - ROW] + "=?";
        return selection == null ? row : "(" + selection + ") AND " + row;
    }

    private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
        if (match(uri) < ROW) {
            return selectionArgs;
        }
        // A null argument array becomes empty, so the row key still gets its own argument.
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        args = Arrays.copyOf(args, args.length + 1);
        args[args.length - 1] = uri.getLastPathSegment();
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection(uri, selection),
                selectionArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, which gives null here; otherwise the new
        // rowid is appended to the URI as given, e.g. /person becomes /person/5.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection(uri, selection), selectionArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection(uri, selection), selectionArgs(uri, selectionArgs));
    }
}
