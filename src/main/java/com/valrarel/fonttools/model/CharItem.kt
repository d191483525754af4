/*
 * Describes one glyph, mapped by Gson from name, code, block, color and id fields, with color the
 * only mutable one. Equality and hashing cover all five fields, so recoloring an item also changes
 * its hash.
 */
package com.valrarel.fonttools.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CharItem(
    @SerializedName("name") @Expose val name: String,
    @SerializedName("code") @Expose val code: String,
    @SerializedName("block") @Expose val block: String,
    @SerializedName("color") @Expose var color: String?,
    @SerializedName("id") @Expose val id: Long
) {
    /**
     * Reads the first UTF-16 unit of code, so for "😀" this is 55357, a high surrogate; an empty
     * code throws here.
     */
    val firstChar: Int get() = code[0].code
    /**
     * Reads the full code point at index 0, joining a surrogate pair, so "😀" gives 128512.
     */
    val codePoint: Int get() = code.codePointAt(0)

    override fun toString(): String {
        return "CharItem(name='$name', code='$code', block='$block', id=$id, color='$color')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CharItem) return false

        if (name != other.name) return false
        if (code != other.code) return false
        if (block != other.block) return false
        if (id != other.id) return false
        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + block.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (color?.hashCode() ?: 0)
        return result
    }
}
