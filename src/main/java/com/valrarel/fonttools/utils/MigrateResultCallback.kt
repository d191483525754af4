/*
 * Receives the result of a launched activity and passes it unchanged to the owner's
 * onFolderPicked, which does all the handling of that result.
 */
package com.valrarel.fonttools.utils

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class MigrateResultCallback(private val owner: MigrateOldData, private val kind: Int) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            MODE_DEFAULT -> owner.onFolderPicked(result)
            else -> owner.onFolderPicked(result)
        }
    }

    companion object {
        private const val MODE_DEFAULT = 0
    }
}
