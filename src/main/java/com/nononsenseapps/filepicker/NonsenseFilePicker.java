package com.nononsenseapps.filepicker;

import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class NonsenseFilePicker extends AbstractFilePickerActivity<File> {

    /**
     * Static so that CustomFilePickerFragment can read what getFragment took from the intent.
     */
    public static boolean showHidden = false;
    public static ArrayList allowedExtensions;

    @Override
    public final AbstractFilePickerFragment<File> getFragment(final String startPath,
                                              final int mode,
                                              final boolean allowMultiple,
                                              final boolean allowDirCreate,
                                              final boolean allowExistingFile,
                                              final boolean singleClick) {

        var extensions = getIntent().getStringArrayExtra("allow_extensions");
        System.out.println("MMSP: " + Arrays.toString(extensions));
        // Without the extra, the value from the previous launch is kept.
        showHidden = getIntent().getBooleanExtra("show_hidden", showHidden);

        // When the extra is absent, allowedExtensions is null and lets every extension through.
        allowedExtensions = null;
        if (extensions != null) {
            allowedExtensions = new ArrayList<>(Arrays.asList(extensions));
        }
        CustomFilePickerFragment fragment = new CustomFilePickerFragment();
        // Always start at the root of external storage
        fragment.setArgs(
                Environment.getExternalStorageDirectory() + "/",
                mode, allowMultiple, allowDirCreate, allowExistingFile, singleClick);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class CustomFilePickerFragment extends FilePickerFragment {
        @Override
        public final boolean isItemVisible(File file) {
            showHiddenItems = showHidden;
            boolean r = super.isItemVisible(file);
            /* In file modes, only files with an allowed extension are shown */
            if (r && !file.isDirectory() && (mode == MODE_FILE || mode == MODE_FILE_AND_DIR)) {
                boolean res = true;
                String path = file.getPath();
                int index = path.lastIndexOf(".");
                String ext = null;
                if (index >= 0) {
                    ext = path.substring(index + 1);
                }
                // A file with no dot is hidden, while a null list lets any file that has an
                // extension through. The extension is matched in lower case, so "ttf" matches "A.TTF".
                if (ext != null) {
                    if (allowedExtensions != null) {
                        res = allowedExtensions.contains(ext.toLowerCase(Locale.ROOT));
                    }
                    return res;
                }
                return false;
            }
            return r;
        }
    }
}
