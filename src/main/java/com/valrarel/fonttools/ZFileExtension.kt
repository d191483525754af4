/*
 * An empty companion object allows extensions on ZFileExtension.Companion.
 */
package com.valrarel.fonttools

class ZFileExtension {
    companion object
}
