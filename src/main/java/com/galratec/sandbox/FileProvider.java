/*
 * Serves files through the androidx FileProvider, but copies every query result into an in-memory
 * MatrixCursor whose columns always include MediaStore's DATA column. ensureDataColumn decides the
 * column list, and query copies the rows across as strings.
 */
package com.galratec.sandbox;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Arrays;

public class FileProvider extends androidx.core.content.FileProvider {
    /**
     * Returns the same array when DATA is already present; otherwise it returns a copy one slot
     * longer, e.g. ["_display_name", "_size"] becomes ["_display_name", "_size", "_data"].
     */
    private String[] ensureDataColumn(String[] projection) {
        for (String column : projection) {
            if (MediaStore.MediaColumns.DATA.equals(column)) {
                return projection;
            }
        }

        String[] newProjection = Arrays.copyOf(projection, projection.length + 1);
        newProjection[projection.length] = MediaStore.MediaColumns.DATA;

        return newProjection;
    }

    @Override
    public Cursor query (Uri uri, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder){
        final Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder);
        String[] columnNames = c.getColumnNames();
        String[] fixedColumnNames = ensureDataColumn(columnNames);
        // Rows get values only for the original columns, so an appended DATA column is null in
        // each row, and every value, numeric ones included, is copied as a string.
        final MatrixCursor matrixCursor = new MatrixCursor(fixedColumnNames, c.getCount());
        // Rewinds to before the first row so the moveToNext loop visits every row from the start.
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            MatrixCursor.RowBuilder builder = matrixCursor.newRow();
            for (int i = 0; i < columnNames.length; i++) {
                builder.add(c.getString(i));
            }
        }
        return matrixCursor;
    }
}
