// Stand-in for MaterialStyledDialogs 3.x (com.github.javiersantos.materialstyleddialogs, not served): a
// builder that shows a material-dialogs 3 MaterialDialog whose custom view is a coloured header (the icon
// on the header colour or header image), the title, the description and the caller's own
// view, with up to three buttons whose callbacks get the MaterialDialog. Builder.dialog is the
// MaterialDialog, made by build() (show() builds and shows).
package com.github.javiersantos.materialstyleddialogs

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onShow
import com.afollestad.materialdialogs.customview.customView
import com.github.javiersantos.materialstyleddialogs.enums.Style

class MaterialStyledDialog(val builder: Builder) {
    init {
        builder.dialog = create(builder)
    }

    fun show() = builder.dialog!!.show()
    fun dismiss() = builder.dialog?.dismiss()

    private fun create(b: Builder): MaterialDialog {
        val c = b.context
        val dp = c.resources.displayMetrics.density
        fun px(v: Int) = (v * dp).toInt()
        val header = FrameLayout(c)
        val headerImage = b.headerDrawable
        if (headerImage != null) {
            header.addView(ImageView(c).apply { setImageDrawable(headerImage); scaleType = ImageView.ScaleType.CENTER_CROP })
        } else {
            header.setBackgroundColor(if (b.primaryColor != 0) b.primaryColor else themePrimary(c))
        }
        var icon: ImageView? = null
        if (b.iconDrawable != null) {
            icon = ImageView(c).apply { setImageDrawable(b.iconDrawable) }
            header.addView(icon, FrameLayout.LayoutParams(px(64), px(64), Gravity.CENTER))
        }
        val root = LinearLayout(c).apply { orientation = LinearLayout.VERTICAL }
        root.addView(header, LinearLayout.LayoutParams(-1, px(120)))
        val body = LinearLayout(c).apply { orientation = LinearLayout.VERTICAL; setPadding(px(24), px(16), px(24), px(8)) }
        if (b.title != null) body.addView(TextView(c).apply {
            text = b.title
            setTypeface(typeface, Typeface.BOLD)
            textSize = 20f
        })
        b.description?.let { body.addView(TextView(c).apply { text = it; textSize = 15f; setPadding(0, px(8), 0, 0) }) }
        if (body.childCount > 0) root.addView(body)
        b.customView?.let { (it.parent as? ViewGroup)?.removeView(it); root.addView(it) }

        val d = MaterialDialog(c).customView(view = root, scrollable = b.customView == null, noVerticalPadding = true)
        b.positive?.let { d.positiveButton(text = it) { dialog -> b.positiveCallback?.invoke(dialog) } }
        b.negative?.let { d.negativeButton(text = it) { dialog -> b.negativeCallback?.invoke(dialog) } }
        b.neutral?.let { d.neutralButton(text = it) { dialog -> b.neutralCallback?.invoke(dialog) } }
        d.cancelable(b.isCancelable).cancelOnTouchOutside(b.isCancelable)
        if (!b.isAutoDismiss) d.noAutoDismiss()
        if (b.isDialogAnimation) d.window?.setWindowAnimations(android.R.style.Animation_InputMethod)
        if (b.isIconAnimation && icon != null) d.onShow {
            icon.scaleX = 0f
            icon.scaleY = 0f
            icon.animate().scaleX(1f).scaleY(1f).setDuration(400).start()
        }
        return d
    }

    private fun themePrimary(c: Context): Int {
        val tv = TypedValue()
        return if (c.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, tv, true)) tv.data else Color.DKGRAY
    }

    class Builder(@JvmField val context: Context) {
        @JvmField var dialog: MaterialDialog? = null
        @JvmField var style = Style.HEADER_WITH_ICON
        @JvmField var iconDrawable: Drawable? = null
        @JvmField var headerDrawable: Drawable? = null
        @JvmField var primaryColor = 0
        @JvmField var title: CharSequence? = null
        @JvmField var description: CharSequence? = null
        @JvmField var customView: View? = null
        @JvmField var positive: CharSequence? = null
        @JvmField var negative: CharSequence? = null
        @JvmField var neutral: CharSequence? = null
        @JvmField var positiveCallback: ((MaterialDialog) -> Unit)? = null
        @JvmField var negativeCallback: ((MaterialDialog) -> Unit)? = null
        @JvmField var neutralCallback: ((MaterialDialog) -> Unit)? = null
        @JvmField var isCancelable = true
        @JvmField var isAutoDismiss = true
        @JvmField var isDialogAnimation = false
        @JvmField var isIconAnimation = true

        /**
         * The style is stored but never read, so the header always shows the icon; the library
         * also offers HEADER_WITH_TITLE, with the title in the header.
         */
        fun setStyle(style: Style) = apply { this.style = style }
        fun setIcon(@DrawableRes iconRes: Int) = apply { iconDrawable = ContextCompat.getDrawable(context, iconRes) }
        fun setIcon(icon: Drawable) = apply { iconDrawable = icon }
        fun setHeaderDrawable(@DrawableRes drawableRes: Int) = apply { headerDrawable = ContextCompat.getDrawable(context, drawableRes) }
        fun setHeaderColor(@ColorRes colorRes: Int) = apply { primaryColor = ContextCompat.getColor(context, colorRes) }
        fun setTitle(@StringRes titleRes: Int) = apply { title = context.getString(titleRes) }
        fun setTitle(title: CharSequence) = apply { this.title = title }
        fun setDescription(@StringRes descriptionRes: Int) = apply { description = context.getString(descriptionRes) }
        fun setDescription(description: CharSequence) = apply { this.description = description }
        fun setCustomView(customView: View) = apply { this.customView = customView }
        fun setPositiveText(@StringRes textRes: Int) = apply { positive = context.getString(textRes) }
        fun setNegativeText(@StringRes textRes: Int) = apply { negative = context.getString(textRes) }
        fun setNeutralText(@StringRes textRes: Int) = apply { neutral = context.getString(textRes) }
        fun onPositive(callback: (MaterialDialog) -> Unit) = apply { positiveCallback = callback }
        fun onNegative(callback: (MaterialDialog) -> Unit) = apply { negativeCallback = callback }
        fun onNeutral(callback: (MaterialDialog) -> Unit) = apply { neutralCallback = callback }
        fun setCancelable(cancelable: Boolean) = apply { this.isCancelable = cancelable }
        fun autoDismiss(autoDismiss: Boolean) = apply { this.isAutoDismiss = autoDismiss }
        fun withDialogAnimation(animate: Boolean) = apply { isDialogAnimation = animate }
        fun withIconAnimation(animate: Boolean) = apply { isIconAnimation = animate }
        fun build() = MaterialStyledDialog(this)
        fun show() = build().also { it.show() }
    }
}
