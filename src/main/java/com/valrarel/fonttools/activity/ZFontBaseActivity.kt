/*
 * Base activity that asks an AppUpdater to check for updates every time a subclass resumes. The
 * updater is built lazily, once, on first resume.
 */
package com.valrarel.fonttools.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.valrarel.fonttools.appupdater.AppUpdater

open class ZFontBaseActivity : AppCompatActivity() {
    private val updater by lazy {
        AppUpdater(this)
    }

    override fun onResume() {
        super.onResume()
        updater.checkUpdate(lifecycleScope, true)
    }
}
