/*
 * Handles clicks for BulkRemove's three collapsible sections, chosen by code. Codes 0, 2 and 4
 * expand the applied, selected and common sections through BulkRemove.expand. Codes 1, 3 and any
 * other value click that section's expand button instead.
 */
package dialoglisteners

import android.view.View
import com.valrarel.fonttools.compat.BulkRemove

class BulkRemoveClickListener(val bulkRemove: BulkRemove, val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(code){
            0 -> bulkRemove.binding.run { BulkRemove.expand(expandApplied, rvAppliedPatterns) }
            1 -> bulkRemove.binding.expandApplied.performClick()
            2 -> bulkRemove.binding.run { BulkRemove.expand(expandSelected, searchBlockContainer) }
            3 -> bulkRemove.binding.expandSelected.performClick()
            4 -> bulkRemove.binding.run { BulkRemove.expand(expandCommon, rvCommonBulkRemove) }
            else -> bulkRemove.binding.expandCommon.performClick()
        }
    }
}
