/*
 * Describes one selectable conversion format, with title, type and icon read from JSON and a check
 * flag.
 */
package com.valrarel.fonttools.ui.converter

import com.google.gson.annotations.SerializedName

data class FontConvertItem(
        @SerializedName("title")
        val title:String,
        @SerializedName("type")
        val type:String,
        @SerializedName("icon")
        val icon:String,
        var check:Boolean = false
)
