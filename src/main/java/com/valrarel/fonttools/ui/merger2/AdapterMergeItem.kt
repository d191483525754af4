package com.valrarel.fonttools.ui.merger2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valrarel.fonttools.roundTo2Decimals
import com.valrarel.fonttools.databinding.ItemMergePickedBinding
import java.io.File

class AdapterMergeItem(
    context: FontMerger2Activity,
): ListAdapter<File, AdapterMergeItem.MyViewHolder>(
    object: DiffUtil.ItemCallback<File>() {
        override fun areItemsTheSame(
            oldItem: File,
            newItem: File,
        ): Boolean = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: File,
            newItem: File,
        ): Boolean = oldItem.path == newItem.path
    }
) {
    private val context: Context = context

    class MyViewHolder(val binding: ItemMergePickedBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            ItemMergePickedBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = getItem(position)

        holder.binding.apply {
            tvName.text = item.name
            // Size uses the largest unit of at least 1, in steps of 1024, with two decimals. For
            // example, 1,572,864 bytes is 1536 KB, which shows as 1.5 MB. A length of zero shows
            // as plain "0", and File.length() also returns zero for a missing file.
            tvSize.text = item.length().let {
                if (it <= 0) "0" else {
                    val d = it.toDouble()
                    val kb = d / 1024
                    val mb = kb / 1024
                    val gb = mb / 1024
                    val tb = gb / 1024
                    when {
                        tb >= 1 -> "${tb.roundTo2Decimals()} TB"
                        gb >= 1 -> "${gb.roundTo2Decimals()} GB"
                        mb >= 1 -> "${mb.roundTo2Decimals()} MB"
                        kb >= 1 -> "${kb.roundTo2Decimals()} KB"
                        else -> "${d.roundTo2Decimals()} B"
                    }
                }
            }
            btnRemove.setOnClickListener {
                // The position is read when the click happens, not captured at bind time, so the
                // tapped row is still the one removed after earlier rows have moved. A row already
                // on its way out has no position and removes nothing.
                val currentItem = currentList.getOrNull(holder.absoluteAdapterPosition) ?: return@setOnClickListener
                val index = currentList.indexOfFirst { it.path == currentItem.path }
                if (index in currentList.indices) {
                    // The adapter's list is left unchanged here; the callback removes the row.
                    callback?.invoke(index)
                }
            }
        }
    }

    // Gets the tapped row's position; while unset, tapping btnRemove removes nothing.
    var callback: ((Int) -> Unit)? = null
}
