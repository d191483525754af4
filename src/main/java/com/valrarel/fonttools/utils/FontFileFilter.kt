/*
 * Filters files: kind 0 keeps everything except the entry named zFontTool, while any other kind
 * keeps names containing zmoji or ttx.
 */
package com.valrarel.fonttools.utils

import java.io.File
import java.io.FileFilter

class FontFileFilter(private val kind:Int): FileFilter {
    override fun accept(file: File): Boolean {
        return when(kind) {
            0 -> file.name != "zFontTool"
            else -> {
                file.name.contains("zmoji") or file.name.contains("ttx")
            }
        }
    }
}
