/*
 * Builds an HTML summary of name entries, places it in an inflated scrolling layout and shows it
 * in a MaterialStyledDialog with an OK button. Entries appear in list order. The layout must
 * contain both the content and title text views, or an exception is thrown before anything is
 * shown.
 */
package com.valrarel.fonttools.compat

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.widget.ScrollView
import android.widget.TextView

import androidx.viewbinding.ViewBindings

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.R
import com.valrarel.fonttools.model.NameItem

/**
 * Lists each entry's key in the accent colour above its value, with a blank line between entries
 * but none after the last.
 */
fun showNamesDialog(
    context: Context,
    list: ArrayList<NameItem>
) {
    var message = StringBuilder()
    // An explicit iterator lets hasNext, called after next, tell whether the current entry is the
    // last one.
    val keys = list.iterator()
    // Masking to the low 24 bits drops alpha so the result is always #RRGGBB, e.g. 0xFF2196F3
    // gives "#2196F3".
    val accentColor = "#%06X".format(Constants.resolveThemeColor(context, R.attr.colorAccent) and 0xffffff)
    while (keys.hasNext()) {
        val e = keys.next()
        val first = e.key
        val second = e.value
        // For entries A=1 and B=2 this yields key A, a line break and value 1, then two line
        // breaks, then key B, a break and value 2, with nothing after it.
        message.append("""<a><span style="color: $accentColor;">$first</span></a><br /> <a>$second</a>${if (keys.hasNext()) "<br/><br/>" else ""}""")
    }
    val dialog = LayoutInflater.from(context).inflate(R.layout.dialog_name_tables, null, false)
    // Holds the ID currently being looked up, so the exception names the view that was not found.
    var missingId = R.id.dialog_content
    val content = ViewBindings.findChildViewById<TextView>(dialog, missingId)
    if (content != null) {
        missingId = R.id.name_text
        val name = ViewBindings.findChildViewById<TextView>(dialog, missingId)
        if (name != null) {
            // The cast assumes the layout root is a ScrollView and throws ClassCastException
            // otherwise.
            val root = dialog as ScrollView
            name.setText(R.string.style)
            content.text = Html.fromHtml(message.toString())
            MaterialStyledDialog.Builder(context).apply {
                setCustomView(root)
                withDialogAnimation(true)
                setIcon(R.drawable.ic_info_name)
                setPositiveText(R.string.okay)
            }.show()
            return
        }
    }
    // Reached only when either view is absent from the inflated layout.
    throw NullPointerException("Missing required view with ID: " + dialog.resources.getResourceName(missingId))
}
