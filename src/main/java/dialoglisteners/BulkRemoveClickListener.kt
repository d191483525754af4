package dialoglisteners

import android.view.View
import com.valrarel.fonttools.compat.BulkRemove

class BulkRemoveClickListener(val bulkRemove: BulkRemove, val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Even codes toggle a section. The following odd code clicks that section's view-more
        // button, so both paths end in the same toggle.
        when(code){
            0 -> bulkRemove.binding.run { BulkRemove.toggleExpand(languageViewMore, recyclerLanguage) }
            1 -> bulkRemove.binding.languageViewMore.performClick()
            2 -> bulkRemove.binding.run { BulkRemove.toggleExpand(searchViewMore, searchBlockContainer) }
            3 -> bulkRemove.binding.searchViewMore.performClick()
            4 -> bulkRemove.binding.run { BulkRemove.toggleExpand(quickViewMore, recyclerQuick) }
            else -> bulkRemove.binding.quickViewMore.performClick()
        }
    }
}
