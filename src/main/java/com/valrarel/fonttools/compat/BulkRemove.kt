/*
 * Builds a dialog that selects characters from the items pool, either by typing the characters
 * themselves or by typing a regular expression. Each edit runs filterItems, shows the matched
 * codes joined together and puts the match count on a badge. A checkbox switches regex mode and
 * reveals ready-made patterns read from an asset. Leaving regex mode unchecks all of those
 * patterns. Button clicks, the positive action and dismissal go to listener objects that receive
 * this instance and an integer code.
 */
package com.valrarel.fonttools.compat

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.valrarel.color_picker.DialogActionListener
import com.valrarel.fonttools.R
import com.valrarel.fonttools.adapter.glyphremover.bulkremove.BulkRemoveAdapter
import com.valrarel.fonttools.adapter.glyphremover.bulkremove.RemoveListener
import com.valrarel.fonttools.databinding.DialogBulkRemoveBinding
import com.valrarel.fonttools.model.BulkRemoveItem
import com.valrarel.fonttools.model.CharItem

import dialoglisteners.BulkRemoveClickListener
import dialoglisteners.DialogDismissListener

import org.json.JSONObject

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

class BulkRemove(
    val context: Context,
    typeface: Typeface
) {

    /**
     * These are the candidate characters that filterItems searches. This class never fills the
     * list, so while it is empty every search returns nothing.
     */
    val items = arrayListOf<CharItem>()
    val binding = DialogBulkRemoveBinding.inflate(LayoutInflater.from(context))
    val dialog: MaterialStyledDialog
    var removeListener: RemoveListener? = null
    var dismissListener: DialogInterface.OnDismissListener? = null

    init { with(binding) {
        badgeRemove.setOnClickListener(BulkRemoveClickListener(this@BulkRemove, 3))
        expandSelected.setOnClickListener(BulkRemoveClickListener(this@BulkRemove, 2))
        tvSelected.typeface = typeface

        val badge = BadgeDrawable.create(context)
        badge.number = 0
        badge.badgeGravity = BadgeDrawable.TOP_END

        edBulkRemove.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            // The preview is rebuilt from the whole text on each edit. For example, if items
            // holding "a" and "b" match, the preview reads "ab" and the badge shows 2. When
            // nothing matches, the preview is hidden.
            override fun afterTextChanged(s: Editable) {
                val input = s.toString()
                val matched = filterItems(input)
                val chars = StringBuilder().apply {
                    matched.forEach { item ->
                        append(item.code)
                    }
                }
                tvSelected.isGone = chars.isEmpty()
                tvSelected.text = chars.toString()
                badge.number = matched.size
            }
        })

        // The badge is attached to selectedCount on the first layout pass, and the listener then
        // removes itself so the badge is attached only once.
        selectedCount.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                BadgeUtils.attachBadgeDrawable(badge, binding.selectedCount)
                binding.selectedCount.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        btnRegex.setOnCheckedChangeListener { _, isChecked ->
            commonPatternLayout.isVisible = isChecked
            // Unchecking does more than hide the list: it also clears every checked ready-made
            // pattern.
            if (!isChecked) uncheckAll((rvCommonBulkRemove.adapter as BulkRemoveAdapter))
        }

        rvCommonBulkRemove.adapter = BulkRemoveAdapter(context)
        rvCommonBulkRemove.layoutManager = FlexboxLayoutManager(context)

        expandCommon.setOnClickListener(BulkRemoveClickListener(this@BulkRemove, 4))
        commonPatternLayout.setOnClickListener(BulkRemoveClickListener(this@BulkRemove, 5))

        val items = arrayListOf<BulkRemoveItem>()
        // The asset holds one JSON object, and each key with its string value forms one
        // BulkRemoveItem. A missing or malformed file throws during construction.
        val content = context.assets.open("quick_patten.json")
            .bufferedReader().use { it.readText() }
        val patterns = JSONObject(content)
        for (pattern in patterns.keys()) {
            items.add(
                BulkRemoveItem(
                    pattern,
                    patterns.getString(pattern)
                )
            )
        }
        (rvCommonBulkRemove.adapter as BulkRemoveAdapter).submitList(items)

        rvAppliedPatterns.adapter = BulkRemoveAdapter(context)
        rvAppliedPatterns.layoutManager = FlexboxLayoutManager(context)
        expandApplied.setOnClickListener(BulkRemoveClickListener(this@BulkRemove, 0))
        appliedLayout.setOnClickListener(BulkRemoveClickListener(this@BulkRemove, 1))
        val builder = MaterialStyledDialog.Builder(context)
            .setCancelable(false)
            .setIcon(R.drawable.brush)
            .withDialogAnimation(true)
            .setCustomView(root)
            .setPositiveText(R.string.bulk_remove)
        builder.onPositive(DialogActionListener(1, this@BulkRemove))
        builder.setNegativeText(R.string.cancel)
        dialog = builder.build()
        builder.dialog!!.setOnDismissListener(DialogDismissListener(0, this@BulkRemove))
    }}

    /**
     * The result is a new collection, and items is left unchanged. In plain mode an item matches
     * when its code occurs anywhere in the input. For example, "zab" against the codes "a", "b"
     * and "c" returns "a" and "b".
     */
    fun filterItems(
        input: String
    ): Collection<CharItem> {
        var filter: Collection<CharItem> =
            emptyList()
        if (binding.btnRegex.isChecked) {
            try {
                // An invalid pattern throws PatternSyntaxException here. The catch below puts the
                // message on the text field and returns an empty result.
                Pattern.compile(input)
                val regex = input.toRegex()
                // The pattern only needs to occur somewhere in the code. For example, "[a-c]"
                // picks "a" and "b" but not "d".
                filter = items.filter {
                    regex.containsMatchIn(it.code)
                }
            } catch (e: PatternSyntaxException) {
                binding.edBulkRemove.error = e.description
            }
        } else {
            filter = items.filter {
                input.contains(it.code)
            }
        }
        return filter
    }

    companion object {
        @JvmStatic
        fun uncheckAll(adapter: BulkRemoveAdapter) {
            // Only the checked items are reset and redrawn, by their position in the list. The
            // items are changed in place.
            adapter.currentList.forEachIndexed { index, bulkRemoveItem ->
                if (bulkRemoveItem.checked) {
                    bulkRemoveItem.checked = false
                    adapter.notifyItemChanged(index)
                }
            }
        }

        // Toggles the section and turns its arrow button accordingly
        @JvmStatic
        fun expand(target: ImageButton, root: ViewGroup) {
            // A visible section hides and its arrow turns back to 0 degrees. A hidden section
            // shows and its arrow turns to 90 degrees.
            val isExpanded = root.isVisible
            target.animate().setDuration(200)
                .rotation(if (isExpanded) 0f else 90f)
            root.isGone = isExpanded
        }
    }
}
