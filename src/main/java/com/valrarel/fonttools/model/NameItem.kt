/*
 * Gson-mapped name record whose editable value serializes beside an id that starts empty and a
 * fixed "File Name" key.
 */
package com.valrarel.fonttools.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NameItem(@SerializedName("value") @Expose var value: String) {
    @SerializedName("id") @Expose
    private var id: String = ""
    @SerializedName("key") @Expose
    val key: String = "File Name"
}
