/*
 * Supplies Glide request headers that carry the given cookie, with the app name as User-Agent.
 */
package com.valrarel.fonttools.utils.fontke

import com.bumptech.glide.load.model.Headers
import com.valrarel.fonttools.Constants

class CookieHeaders(val cookie: String): Headers {
    override fun getHeaders(): Map<String, String> = mapOf(
        "Cookie" to cookie,
        "User-Agent" to Constants.appName
    )

}
