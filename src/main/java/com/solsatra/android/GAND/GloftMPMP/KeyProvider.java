/*
 * Content provider that exposes one SQLite table, glshare, through a single URI ending in /key. A
 * static UriMatcher maps that URI to code 1. Query, insert, update and delete reject every other
 * URI, and getType returns null for them. The database helper is created in onCreate, so the other
 * methods depend on it having run, and each write notifies observers of the URI that was passed
 * in.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class KeyProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.solsatra.android.GAND.GloftMPMP.KeyProvider/key");
    private static final UriMatcher uriMatcher;
    private DatabaseHelper dbHelper;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the exact path key matches; a path such as key/5 gives NO_MATCH and is refused by
        // every method.
        uriMatcher.addURI("com.solsatra.android.GAND.GloftMPMP.KeyProvider", "key", 1);
    }

    @Override
    public int delete(Uri paramUri, String paramString, String[] paramArrayOfString) {
        int i = uriMatcher.match(paramUri);
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
        // Only unmatched URIs throw here; code 1 falls out of the switch to the delete below.
        switch (i) {
            default:
                throw new IllegalArgumentException("Unknown or Invalid URI " + paramUri);
            case 1:
        }

        // Selection and arguments pass straight to SQLiteDatabase.delete, where a null selection
        // removes every row; the return value is the number of rows removed.
        int j = localSQLiteDatabase.delete("glshare", paramString, paramArrayOfString);
        getContext().getContentResolver().notifyChange(paramUri, null);
        return j;
    }

    @Override
    public String getType(Uri paramUri) {
        String str = null;
        switch (uriMatcher.match(paramUri)) {
            default:
                return str;
            case 1:
                str = "vnd.android.cursor.dir/mt-key";
        }
        return str;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri newUrl = null;

        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Invalid URI for insert");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // insert returns -1 on failure, and any non-positive row id is turned into an SQLException
        // rather than a null Uri.
        long rowID = db.insert("glshare", null, contentValues);
        // If record is added successfully
        if (rowID > 0) {
            // A row id of 7, for example, yields the passed URI with /7 appended.
            newUrl = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return newUrl;
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("glshare");
        if (1 != uriMatcher.match(uri)) {
            throw new IllegalArgumentException("Unknown URI");
        }
        // No grouping or having clause is used. The cursor is registered on the URI, so the
        // notifyChange calls in the write methods reach observers of this cursor.
        Cursor c = sqlBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri paramUri, ContentValues paramContentValues, String selection, String[] selectionArgs) {
        int i = uriMatcher.match(paramUri);
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
        switch (i) {
            default:
                throw new IllegalArgumentException("Unknown URI");
            case 1:
        }

        // Returns the number of rows changed; observers are notified even when that count is zero.
        int j = localSQLiteDatabase.update("glshare", paramContentValues, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(paramUri, null);
        return j;

    }
}
