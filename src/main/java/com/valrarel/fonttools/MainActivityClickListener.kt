/*
 * Action 0 opens the settings screen, and any other value calls buy on the activity's
 * inAppBilling.
 */
package com.valrarel.fonttools

import android.content.Intent
import android.view.View
import com.valrarel.fonttools.ui.settings.SettingsActivity

class MainActivityClickListener(
    private val activity: MainActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.startActivity(Intent(activity, SettingsActivity::class.java))
            else -> activity.inAppBilling.buy()
        }
    }
}
