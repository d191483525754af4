/*
 * Lists trashed characters in a dialog and keeps an externally supplied badge equal to their
 * count. The list starts with a flexbox layout and switches to a width-based grid after its first
 * layout pass. Restore clicks are forwarded to restoreListener.
 */
package com.valrarel.fonttools.compat

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.GridLayoutManager

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.badge.BadgeDrawable
import com.valrarel.color_picker.DialogActionListener
import com.valrarel.fonttools.R
import com.valrarel.fonttools.adapter.glyphremover.trash.TrashAdapter
import com.valrarel.fonttools.databinding.DialogTrashBinding
import com.valrarel.fonttools.model.CharItem

import dialoglisteners.DialogDismissListener

class TrashManager(
    val context: Context,
    typeface: Typeface,
    val badge: BadgeDrawable
) {

    val binding = DialogTrashBinding
        .inflate(LayoutInflater.from(context))
    val adapter: TrashAdapter
    /**
     * The badge does not follow changes to this list, so call updateBadgeCount after adding or
     * removing items.
     */
    val items = arrayListOf<CharItem>()
    val dialog: MaterialStyledDialog
    var restoreListener: TrashAdapter.OnRestore? = null
    var dismissListener: DialogInterface.OnDismissListener? = null

    init { with(binding) {
        // items is still empty at this point, so the badge starts at 0.
        updateBadgeCount()
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Once the width is known, switch to a grid with roughly 50dp per column
                if (root.layoutManager is FlexboxLayoutManager) {
                    // For example, 1080 px at system density 3 is 360 dp, and 360 / 50 + 0.5 =
                    // 7.7, which gives 7 columns.
                    val metrics = Resources.getSystem().displayMetrics
                    val width = root.width / metrics.density
                    val span = (width / 50 + 0.5).toInt()
                    val gridLayoutManager = GridLayoutManager(context, span)
                    root.layoutManager = gridLayoutManager
                    root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
        adapter = TrashAdapter(typeface).apply {
            // restoreListener is read on each click, so it can be set after construction. While it
            // is null, restore clicks do nothing.
            onRestore = object : TrashAdapter.OnRestore{
                override fun onRestoreAll() {
                    restoreListener?.onRestoreAll()
                }

                override fun onRestoreItem(position: Int) {
                    restoreListener?.onRestoreItem(position)
                }
            }
        }
        root.setHasFixedSize(true)
        root.adapter = adapter
        // The layout callback looks for this flexbox manager before it replaces it with the grid.
        root.layoutManager = FlexboxLayoutManager(context)
        val builder = MaterialStyledDialog.Builder(context).withDialogAnimation(true)
            .setIcon(R.drawable.ic_trash)
            .setCustomView(root)
        builder.setPositiveText(R.string.restore_all)
        builder.onPositive(DialogActionListener(2, this@TrashManager))
        builder.setNegativeText(R.string.ok)
        dialog = builder.build()
        builder.dialog!!.setOnDismissListener(DialogDismissListener(1, this@TrashManager))

    }}

    fun updateBadgeCount() {
        badge.number = items.size
    }
}
