package com.valrarel.fonttools.model

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * One tool button on the home screen: title, subtitle, gradient colours and icon.
 */
class MainButtonItem(
    val tvTitle: String,
    val tvSubTitle: String,
    @ColorInt val bgStartColor: Int,
    @ColorInt val bgEndColor: Int,
    val icon: Drawable?
)
