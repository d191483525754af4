/*
 * Holds one key, an optional value and a mutable checked flag.
 */
package com.valrarel.fonttools.model

class BulkRemoveItem(val key: String, val value: String?) {
    var checked: Boolean = false
}
