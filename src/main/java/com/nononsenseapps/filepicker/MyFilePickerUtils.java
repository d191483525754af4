/*
 * Queries the content resolver for a picked document's row and returns its DISPLAY_NAME as a
 * MyFilePickerFileInfo. The cursor is closed before returning.
 */
package com.nononsenseapps.filepicker;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.valrarel.fonttools.ui.merger2.FontMerger2Activity;

public class MyFilePickerUtils {
    public static MyFilePickerFileInfo getFileInfo(FontMerger2Activity activity, Uri selectedFile) {
        Cursor returnCursor = activity.getContentResolver().query(selectedFile, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        // A new cursor sits before its first row, so it must be moved onto the document's row
        // before any column can be read.
        returnCursor.moveToFirst();
        MyFilePickerFileInfo fileInfo = new MyFilePickerFileInfo();
        fileInfo.displayName = returnCursor.getString(nameIndex);
        returnCursor.getLong(sizeIndex);
        activity.getContentResolver().getType(selectedFile);
        returnCursor.close();
        return fileInfo;
    }
}
