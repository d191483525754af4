/*
 * Start-up gate that gets storage access before the main screen opens. On API 30 and later it
 * needs a persisted, writable document-tree grant whose path ends in zFontTool, plus that folder
 * on the primary volume. When either is missing, it shows numbered instructions and launches the
 * tree picker, whose result goes to TreeAccessCallback. Below API 30 it asks for the write-storage
 * permission instead. Along the way it sets the static StorageHelper.rootDir and, on newer APIs,
 * treeUri; on success it forwards the launching intent to MainActivity and finishes.
 */
package com.valrarel.zfonttool.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrarel.fonttools.R;

import listeners.TreeAccessCallback;

import storage.StorageHelper;

import util.AppUtils;

import java.io.File;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set in onCreate before checkStorageAccess, which needs it on API 30 and later.
     */
    public StorageManager storageManager;
    public ActivityResultLauncher<Intent> treeLauncher;

    /**
     * Created at construction so it is registered before STARTED; the chosen tree comes back to
     * TreeAccessCallback.
     */
    public SplashActivity() {
        treeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new TreeAccessCallback(this)
                );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);

        checkStorageAccess();
    }

    @SuppressLint("WrongConstant")
    public final void checkStorageAccess() {
        if (Build.VERSION.SDK_INT >= 30) {
            StorageHelper.rootDir = new File(
                    storageManager.getPrimaryStorageVolume().getDirectory(), "zFontTool"
            );
            StorageHelper.treeUri = (
                    StorageHelper.treeUri = findPersistedTreeUri()
            );

            // Both a grant and the folder are needed; if either is missing, the instruction dialog
            // below is shown.
            if (StorageHelper.treeUri != null && StorageHelper.rootDir.exists()) {
                startMainActivity();
                return;
            }

            // The steps are numbered by hand. If the folder is missing, the message has steps 1 to
            // 5, including creating it. If the folder exists but the grant does not, step 2 is the
            // last step.
            String msg = getString(R.string.saf_notice, "zFontTool") + "\n\n";
            msg += "1" + getString(R.string.saf_first_step) + "\n\n";
            if (!StorageHelper.rootDir.exists()) {
                msg += "2" + getString(R.string.saf_create_folder) + "\n\n";
                msg += "3" + getString(R.string.saf_create_folder_msg, "zFontTool") + "\n";
                msg += getString(R.string.saf_folder_name_must_be, "zFontTool") + "\n\n";
                msg += "4" + getString(R.string.saf_tap_ok) + "\n\n";
                msg += "5" + getString(R.string.saf_last_step);
            } else {
                msg += "2" + getString(R.string.saf_last_step);
            }

            // The dialog can't be cancelled and has only one button, so Get started is the only
            // way past it.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.important)
                    .setCancelable(false)
                    .setMessage(msg)
                    .setPositiveButton(R.string.get_started, (dialog, which) -> {
                        // Requests read, write, persistable and prefix grants on the tree the user
                        // picks.
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                        intent.setFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                        );
                        // Takes the initial Uri from the primary volume's own tree intent, changes
                        // its /root/ segment to /document/ and appends a URL-encoded ":zFontTool",
                        // so the picker can open at that folder. A null initial Uri stays null.
                        Uri initialUri = storageManager.getPrimaryStorageVolume()
                                .createOpenDocumentTreeIntent()
                                .getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
                        intent.putExtra(
                                DocumentsContract.EXTRA_INITIAL_URI,
                                initialUri == null ? null : Uri.parse(
                                        initialUri
                                                .toString()
                                                .replace("/root/", "/document/") + "%3AzFontTool"
                                )
                        );

                        // If launching throws, for example when no activity handles the intent, a
                        // toast is shown and the app-details settings of the documents UI package
                        // are opened.
                        try {
                            treeLauncher.launch(intent, null);
                        } catch (Exception e) {
                            Toast.makeText(SplashActivity.this, "You need to enable this first!", Toast.LENGTH_SHORT).show();
                            Intent openDetailIntent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            );
                            openDetailIntent.setComponent(
                                    new ComponentName(
                                            "com.android.settings",
                                            "com.android.settings.applications.InstalledAppDetails"
                                    )
                            );
                            openDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            String packageName = "com.android.documentsui";
                            try {
                                // getPackageInfo returns for an installed package and throws
                                // NameNotFoundException otherwise, so the second name is used only
                                // when the first package is missing.
                                packageName = getPackageManager().getPackageInfo("com.android.documentsui", 0) != null
                                        ? "com.android.documentsui"
                                        : "com.google.android.documentsui";
                            } catch (PackageManager.NameNotFoundException ex) {
                                packageName = "com.google.android.documentsui";
                            }
                            openDetailIntent.setData(
                                    Uri.parse("package:" + packageName)
                            );
                            startActivity(openDetailIntent);
                        }
                    })
                    .show();
            // Main is not started here; the rest of the flow depends on the picker result in
            // TreeAccessCallback.
            return;
        } else {
            // Below API 30 the folder sits at the root of external storage. Request code 1 sends
            // the answer to onRequestPermissionsResult, which runs the whole check again on a grant.
            StorageHelper.rootDir = new File(
                    Environment.getExternalStorageDirectory(), "zFontTool"
            );
            if (ContextCompat.checkSelfPermission(
                    this, "android.permission.WRITE_EXTERNAL_STORAGE" // Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1
                );
                return;
            }
        }
        // Reached below API 30 only when write permission is already held.
        startMainActivity();
    }

    /**
     * Forwards the action, and all extras when PATH is present, so MainActivity can run its
     * hand-off. finish removes the splash from the back stack after AppUtils.showingSplash is
     * cleared.
     */
    public final void startMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        if (getIntent().getAction() != null) {
            intent.setAction(getIntent().getAction());
        }
        if (getIntent().hasExtra("PATH")) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        AppUtils.showingSplash = false;
        finish();
    }

    /**
     * Returns the first persisted grant whose path ends with zFontTool and that allows writing, or
     * null when there is none. For example, a grant for "/tree/primary:zFontTool" matches, but one
     * for "/tree/primary:Fonts" or a read-only grant does not.
     */
    public final Uri findPersistedTreeUri() {
        List<UriPermission> uriPermissions = getContentResolver().getPersistedUriPermissions();

        if (!uriPermissions.isEmpty()) {
            for (UriPermission uriPermission : uriPermissions) {
                if (uriPermission.getUri().getPath().endsWith("zFontTool")
                        && uriPermission.isWritePermission()) {
                    return uriPermission.getUri();
                }
            }
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the permission request in checkStorageAccess. Other codes are ignored.
        // Only a grant runs the check again; a refusal closes the splash instead of asking again.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkStorageAccess();
            } else {
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

}
