/*
 * Opens a file chooser through an AndroidX activity-result launcher that the constructor registers
 * on the given activity. launchPicker stores the request code and then builds one of two intents.
 * On Android 11 and later it uses the system document picker, filtered by MIME types looked up
 * from the given extensions. On older versions it starts the NonsenseFilePicker activity and
 * passes it the raw extensions. The result goes to the ActionDispatcher built with this picker.
 * This file writes requestCode but never reads it or onPickedListener.
 */
package com.nononsenseapps.filepicker;

import android.content.Intent;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.valrarel.fonttools.ActionDispatcher;
import com.valrarel.fonttools.activity.ZFontBaseActivity;

import java.util.ArrayList;

public class MyFilePicker {
    public final AppCompatActivity activity;
    public final ActivityResultLauncher launcher;
    /**
     * Holds -1 until the first launchPicker call; each call overwrites it, so only the latest
     * request's code is kept.
     */
    public int requestCode = -1;

    public interface OnPicked {
        void onPicked(int requestcode, int resultCode, Intent data);
    }

    public OnPicked onPickedListener;

    public MyFilePicker(ZFontBaseActivity activity) {
        this.activity = activity;
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        // registerForActivityResult must run before the activity is started, so a MyFilePicker has
        // to be built while its activity is being created.
        this.launcher = activity.registerForActivityResult(contract, new ActionDispatcher(15, this));
    }

    public final void launchPicker(int requestcode, boolean multiple, String... types) {
        Intent intent;
        this.requestCode = requestcode;
        // Build.VERSION_CODES.R is API 30, Android 11; from there on the system picker replaces
        // the bundled activity.
        boolean isAndroid11Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        if (isAndroid11Plus) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The broad type is needed for EXTRA_MIME_TYPES to narrow the choice, and alone lets
            // any file be picked.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            // MimeTypeMap takes extensions without a dot and returns null for unknown ones, which
            // are dropped. If none is known, an empty EXTRA_MIME_TYPES array is still sent. With
            // no types at all, no extra is sent and any file can be picked.
            if (types.length > 0) {
                ArrayList<String> mimetypes = new ArrayList<>();
                for (String extension : types) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String m = mime.getMimeTypeFromExtension(extension);
                    if (m != null) {
                        mimetypes.add(m);
                    }
                }
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes.toArray(new String[0]));
            }

        } else {
            intent = new Intent(activity, NonsenseFilePicker.class);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
            intent.putExtra("nononsense.intent.MODE", 0);

            // NonsenseFilePicker compares these strings with lower-cased file extensions, so they
            // must be lower case and dot-free to match, for example "ttf".
            if (types.length > 0) {
                intent.putExtra("allow_extensions", types);
            }
        }
        launcher.launch(intent);
    }
}
