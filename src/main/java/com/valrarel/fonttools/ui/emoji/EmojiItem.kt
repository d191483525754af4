/*
 * Pairs an emoji image file with its modification time, which drives diffing and image reloads.
 */
package com.valrarel.fonttools.ui.emoji

import java.io.File

data class EmojiItem(
    val file: File,
    val lastModified: Long
)
