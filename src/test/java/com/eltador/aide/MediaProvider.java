/*
 * Answers every query with a single row whose only column is the media DATA path, taken from the
 * uri's path query parameter; the rest of the uri is ignored, and a missing parameter puts null in
 * the row. Code that turns a picked image uri into a file path therefore gets the file named in
 * the uri. Inserts, deletes and updates change nothing.
 */
package com.eltador.aide;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The media store's pictures for tests: content://media/...?path=FILE has the DATA column FILE. */
public class MediaProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Nothing to set up; the provider keeps no state.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {uri.getQueryParameter("path")});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as a PNG image, whatever its path.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
