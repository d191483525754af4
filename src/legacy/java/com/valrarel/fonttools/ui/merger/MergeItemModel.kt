/*
 * Describes one font in a merge list as a Gson-mapped data class whose JSON keys match the
 * property names; every field but index may be null.
 */
package com.valrarel.fonttools.ui.merger

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Equality, hashing and copy come from the data class and include the nested data list.
 */
data class MergeItemModel(
    @SerializedName("index")
    val index: Int,
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("fileName")
    val fileName: String?,
    @SerializedName("uploaded")
    val uploaded: Boolean?,
    @SerializedName("fontName")
    val fontName: String?,
    @SerializedName("fontFamily")
    val fontFamily: String?,
    @SerializedName("fontVersion")
    val fontVersion: String?,
    @SerializedName("fontStyle")
    val fontStyle: String?,
    @SerializedName("data")
    val data: ArrayList<MergeItemTableData>?
)
