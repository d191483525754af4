/*
 * Chooses the base output folder from the API level and a preference, and builds per-tool
 * subfolders under it. Each returned folder is passed through ensureDirectoryExists.
 */
package com.valrarel.fonttools

import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.preference.PreferenceManager
import java.io.File

class PathConstants {
    companion object {
        val downloadsDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "zFontTool")
        val externalDir = File(Environment.getExternalStorageDirectory(), "zFontTool")

        fun getFontConverterDir(context: Context): File = File(getBaseDir(context), "FontConverter").also { it.ensureDirectoryExists() }
        fun getEmojiToolDir(context: Context): File = File(getBaseDir(context), "EmojiTool").also { it.ensureDirectoryExists() }
        fun getFontMergerDir(context: Context): File = File(getBaseDir(context), "FontMerger").also { it.ensureDirectoryExists() }

        /**
         * From Android 11, the preference (default true) picks the app-specific external
         * "zFontTool" folder, returned directly; false picks Downloads/zFontTool. Older versions
         * use zFontTool at the storage root.
         */
        fun getBaseDir(context: Context): File {
            val baseDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getString(R.string.zfonttool_folder_key), true)) {
                    return context.getExternalFilesDir("zFontTool")!!
                } else {
                    downloadsDir
                }
            } else {
                externalDir
            }
            return baseDir.also { it.ensureDirectoryExists() }
        }
    }
}
