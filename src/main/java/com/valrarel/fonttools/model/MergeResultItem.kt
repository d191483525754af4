/*
 * Holds one font's merge result as Gson-mapped name, family, version, style, file id, char count
 * and blocks fields, plus a local file that no annotation maps. Equality and hashing compare all
 * eight properties, while toString prints all but file.
 */
package com.valrarel.fonttools.model

import com.google.gson.annotations.SerializedName
import java.io.File

class MergeResultItem {
    @SerializedName("fontName")
    var fontName: String? = null

    @SerializedName("fontFamilyName")
    var fontFamilyName: String? = null

    @SerializedName("fontVersion")
    var fontVersion: String? = null

    @SerializedName("fontStyle")
    var fontStyle: String? = null

    @SerializedName("fileId")
    var fileId: String? = null

    /**
     * charCount and blocks are private, so inside this class only equals, hashCode and toString
     * read them.
     */
    @SerializedName("charCount")
    private var charCount: Int? = null

    @SerializedName("blocks")
    private var blocks: String? = null
    /**
     * file must be assigned before equals or hashCode runs on either object, since reading an
     * unset lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var file: File

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MergeResultItem) return false

        if (fontName != other.fontName) return false
        if (fontFamilyName != other.fontFamilyName) return false
        if (fontVersion != other.fontVersion) return false
        if (fontStyle != other.fontStyle) return false
        if (fileId != other.fileId) return false
        if (charCount != other.charCount) return false
        if (blocks != other.blocks) return false
        if (file != other.file) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fontName?.hashCode() ?: 0
        result = 31 * result + (fontFamilyName?.hashCode() ?: 0)
        result = 31 * result + (fontVersion?.hashCode() ?: 0)
        result = 31 * result + (fontStyle?.hashCode() ?: 0)
        result = 31 * result + (fileId?.hashCode() ?: 0)
        result = 31 * result + (charCount?.hashCode() ?: 0)
        result = 31 * result + (blocks?.hashCode() ?: 0)
        result = 31 * result + file.hashCode()
        return result
    }

    /**
     * Leaves file out, so it works before file is assigned.
     */
    override fun toString(): String {
        return "MergeResultItem(fontName=$fontName, fontFamilyName=$fontFamilyName, fontVersion=$fontVersion, fontStyle=$fontStyle, fileId=$fileId, charCount=$charCount, blocks=$blocks)"
    }
}
