/*
 * Shows each NameItem as an editable field whose hint is the item's key and whose text is its
 * value, and writes every edit straight back into that item. The NameItem objects in the caller's
 * list are changed in place, so the caller reads the edited values from its own list.
 */
package com.valrarel.fonttools.adapter.glyphremover.export

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrarel.fonttools.databinding.DialogExportItemBinding
import com.valrarel.fonttools.model.NameItem

class DialogExportAdapter(private val nameItems:List<NameItem>):
    RecyclerView.Adapter<DialogExportAdapter.MyViewHolder>() {

    override fun getItemCount() = nameItems.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = nameItems[position]
        holder.binding.apply {
            this.textInputLayout.hint = item.key
            editText.setText(item.value)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MyViewHolder(
            DialogExportItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    inner class MyViewHolder(val binding: DialogExportItemBinding): RecyclerView.ViewHolder(binding.root) {
        init {
            // The watcher is attached once per holder in init, not on each bind, so recycled
            // holders never stack listeners. At each keystroke it finds its item by the holder's
            // current adapter position.
            binding.editText.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                   nameItems[adapterPosition].value = s.toString()
                }
                override fun afterTextChanged(s: Editable) {}
            })
        }
    }

}
