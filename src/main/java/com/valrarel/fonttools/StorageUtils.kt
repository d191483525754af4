/*
 * Declares an empty class with no members.
 */
package com.valrarel.fonttools

class StorageUtils
