/*
 * One object serves three MainActivity callbacks: the permission request result, a successful
 * consent-info update, and a file picker result.
 */
package com.valrarel.fonttools

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.nononsenseapps.filepicker.MyFilePicker
import kotlinx.coroutines.launch

class MainActivityCallback(private val activity: MainActivity) : MyFilePicker.OnPicked, ActivityResultCallback<Boolean>, ConsentInformation.OnConsentInfoUpdateSuccessListener {
    /**
     * The Boolean result is ignored. Below Android 11 the permission is checked again, and while
     * it is denied a non-cancelable dialog leads to DialogClickListener action 2.
     */
    override fun onActivityResult(result: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            val builder = MaterialStyledDialog.Builder(activity)
            builder.setCancelable(false)
            builder.setIcon(R.drawable.ic_folder_24dp)
            builder.setTitle(R.string.no_storage_permission)
            builder.setDescription(R.string.allow_permission_text)
            builder.setPositiveText(R.string.allow)
            builder.onPositive(DialogClickListener(activity, 2))
            builder.show()
        }
    }

    override fun onConsentInfoUpdateSuccess() {
        // The form is shown only if consent is required, and ConsentDismissListener handles its
        // closing.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentDismissListener(activity))
    }

    override fun onPicked(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only an OK result with a data URI reaches goNext. It runs in the activity's
        // lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            intent.data?.let { 
                activity.lifecycleScope.launch { 
                    activity.goNext(requestCode, it) 
                } 
            }
        }
    }
}
