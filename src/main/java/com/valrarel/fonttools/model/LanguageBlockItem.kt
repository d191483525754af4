/*
 * Gson-mapped language block carrying its name and size, both fixed at construction.
 */
package com.valrarel.fonttools.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LanguageBlockItem(
    @SerializedName("size") @Expose val size: Int,
    @SerializedName("name") @Expose val name: String
) {
    companion object
}
