/*
 * Extends Chaquopy's PyApplication so that Python starts with the app.
 */
package com.valrarel.fonttools

import com.chaquo.python.android.PyApplication

class MyApp : PyApplication() {

    override fun onCreate() {
        super.onCreate()
    }
}
