/*
 * Stateless top-level helpers, compiled into a class named ExtensionKt so Java code calls them as
 * static methods; each works on its receiver or arguments alone and they share no state. Those
 * that touch platform APIs choose a call by SDK level or fall back to a default when the platform
 * returns nothing.
 */
@file:JvmName("ExtensionKt")

package com.valrarel.fonttools

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.Gravity
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.core.net.toUri
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.math.BigDecimal
import java.math.RoundingMode

fun Snackbar.centerSnackbarText() {
    // The message view is found by the material library's snackbar_text id.
    val textId = R.id.snackbar_text
    val textView = this.view.findViewById<TextView>(textId)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
    } else {
        textView.gravity = Gravity.CENTER_HORIZONTAL
    }
}

/**
 * Goes through toString() so the printed decimal is rounded, not the binary value. 2.675 becomes
 * 2.68, whereas BigDecimal(2.675) would round to 2.67.
 */
fun Double.roundTo2Decimals(): Double = BigDecimal(this.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

/**
 * Does nothing when the path exists, even if it is a regular file.
 */
fun File.ensureDirectoryExists() {
    if (!this.exists()) this.mkdirs()
}

fun File.getMimeType(): String {
    val ext = this.extension
    // A null or empty result, for an unknown extension or a file without one, falls back to the
    // wildcard; e.g. x.png gives image/png.
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext).takeIf { !it.isNullOrEmpty() } ?: "*/*"
}

fun Context.openLink(link: String) {
    // The link is parsed into a Uri as given, and the chooser titled with R.string.open lets the
    // user pick the app that views it.
    startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW).setData(link.toUri()), getString(R.string.open)))
}

/**
 * Truncates any existing file. Only the output stream is closed; the caller still owns stream.
 */
fun copyStreamToFile(file: File, stream: InputStream) {
    // use closes the output stream even when copying throws; a failure partway leaves the partly
    // written file in place.
    FileOutputStream(file).use { os ->
        stream.copyTo(os, bufferSize = DEFAULT_BUFFER_SIZE)
    }
}

/**
 * VibratorManager exists from S and VibrationEffect from O. Older builds use the millisecond
 * overload. The vibration is always 100 ms.
 */
fun Context.vibrate() {
    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
    } else {
        getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(100)
    }
}
