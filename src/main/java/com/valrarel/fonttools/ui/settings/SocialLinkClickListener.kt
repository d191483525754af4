/*
 * Opens an external profile link chosen by the index given at construction. The Facebook case
 * first tries an app URI and falls back to a web link when that fails. Any index that is not 0, 1
 * or 2 opens the last link.
 */
package com.valrarel.fonttools.ui.settings

import android.content.Intent
import android.net.Uri
import android.view.View
import com.valrarel.fonttools.openLink

class SocialLinkClickListener(val fragment:SettingsActivity.SettingsFragment,val index:Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            FACEBOOK_LINK -> {
                val context = fragment.requireContext()
                try {
                    // startActivity throws when no installed app handles the URI, and any
                    // exception sends the user to the web address instead.
                    context.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(String.format("fb://%s/", "profile").plus("100000000000000"))))
                } catch (e: Exception) {
                    context.openLink("https://facebook.com/".plus("100000000000000"))
                }
            }
            INSTAGRAM_LINK -> fragment.requireContext().openLink("https://instagram.com/example_user")
            YOUTUBE_LINK -> fragment.requireContext().openLink("https://www.youtube.com/ExampleChannel")
            else -> fragment.requireContext().openLink("https://twitter.com/ExampleUser")
        }
    }

    companion object {
        /**
         * The indices run 0 to 3; TWITTER_LINK (3) is reached only through the else branch.
         */
        const val FACEBOOK_LINK = 0
        const val INSTAGRAM_LINK = FACEBOOK_LINK + 1
        const val YOUTUBE_LINK = INSTAGRAM_LINK + 1
        const val TWITTER_LINK = YOUTUBE_LINK + 1
    }
}
