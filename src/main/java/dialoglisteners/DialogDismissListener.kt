/*
 * Cleans up when a bulk remove or trash dialog closes, chosen by code. Code 0 treats the object as
 * BulkRemove, passes on the dismiss, then resets the input, the regex toggle and both lists'
 * checks. Any other code treats it as TrashManager and only passes on the dismiss.
 */
package dialoglisteners

import android.content.DialogInterface
import com.valrarel.fonttools.adapter.glyphremover.bulkremove.BulkRemoveAdapter
import com.valrarel.fonttools.compat.BulkRemove
import com.valrarel.fonttools.compat.TrashManager

class DialogDismissListener(val code: Int, val any: Any?) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when(code){
            0 -> {
                any as BulkRemove
                // The outer listener runs before the reset, so it still sees the entered text and
                // the checked items.
                any.dismissListener?.onDismiss(dialog)
                any.binding.apply {
                    //Clear text
                    edBulkRemove.setText(null)
                    edBulkRemove.clearFocus()

                    //Uncheck regex
                    btnRegex.isChecked = false

                    //Uncheck others
                    arrayOf(rvCommonBulkRemove, rvAppliedPatterns).forEach { v ->
                        val a = v.adapter as BulkRemoveAdapter
                        // Each list's adapter must be a BulkRemoveAdapter, or the cast above
                        // throws.
                        BulkRemove.uncheckAll(a)
                    }
                }
            }
            else -> {
                any as TrashManager
                any.dismissListener?.onDismiss(dialog)
            }
        }
    }
}
