/*
 * Shows each colour of an int array as a card in a RecyclerView and reports taps on it.
 * onBindViewHolder paints a card with its colour and sends a tap on it to onItemClick, which
 * callers assign after construction.
 */
package com.valrarel.color_picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.valrarel.color_picker.databinding.PaletteItemBinding

class PaletteAdapter(val colors: IntArray) :
    RecyclerView.Adapter<PaletteAdapter.MyViewHolder>() {
    var onItemClick: ((Int) -> Unit)? = null

    override fun getItemCount() = colors.size

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        holder.binding.card.setCardBackgroundColor(colors[position])

        holder.itemView.setOnClickListener {
            // The lambda reads onItemClick when the tap happens, so a handler set after binding
            // still receives it; while it is null, taps do nothing.
            onItemClick?.invoke(colors[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.palette_item, parent, false)
            ?: throw NullPointerException("rootView")
        val card = view as CardView
        // The inflated root is itself the card, so the same view fills both binding slots.
        return MyViewHolder(PaletteItemBinding(card, card))
    }

    class MyViewHolder(val binding: PaletteItemBinding) : RecyclerView.ViewHolder(binding.rootView)
}
