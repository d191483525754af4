/*
 * One name and count pair read from JSON; count arrives as a string.
 */
package com.valrarel.fonttools.ui.merger

import com.google.gson.annotations.SerializedName

data class MergeItemTableData(
    @SerializedName("name")
    val name: String?,
    @SerializedName("count")
    val count: String?
)
