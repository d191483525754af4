package com.valrarel.fonttools

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Base address of the font service. A non-empty string under BASE_URL_KEY in the default
 * preferences points every request elsewhere (e.g. "http://127.0.0.1:8000").
 */
class HTTPConstants {
    companion object {
        const val DEFAULT_BASE_URL = "https://eng.fontke.com"
        const val BASE_URL_KEY = "fontke_base_url"

        fun getBaseUrl(context: Context): String =
            PreferenceManager.getDefaultSharedPreferences(context).getString(BASE_URL_KEY, null)
                ?.trimEnd('/')?.takeIf { it.isNotEmpty() } ?: DEFAULT_BASE_URL
    }
}
