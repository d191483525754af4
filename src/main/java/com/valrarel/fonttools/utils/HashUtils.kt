/*
 * Hashes a file's bytes with MD5, reading the whole file into memory, and returns the digest as 32
 * lowercase hex characters.
 */
package com.valrarel.fonttools.utils

import java.io.File
import java.security.MessageDigest

object HashUtils {
    fun getCheckSum(zip: File): String {
        return MessageDigest.getInstance(Algorithm.MD5).apply {
            update(zip.readBytes())
        }.digest().joinToString(separator = "") {
            "%02x".format(it)
        }
    }

    object Algorithm {
        const val MD5 = "MD5"
    }
}
