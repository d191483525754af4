/*
 * Holds the display name that MyFilePickerUtils.getFileInfo reads for a picked document.
 */
package com.nononsenseapps.filepicker;

public class MyFilePickerFileInfo {
    public String displayName;
}
