package com.valrarel.fonttools.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrarel.fonttools.databinding.MainButtonItemBinding
import com.valrarel.fonttools.model.MainButtonItem

/**
 * The list is kept by reference and read by position on each bind and click. Changing it needs a
 * matching notify call.
 */
class MainButtonAdapter(
    private val items: ArrayList<MainButtonItem>
) : RecyclerView.Adapter<MainButtonAdapter.MyViewHolder>() {
    var itemClickListener: ((Int) -> Unit)? = null

    class MyViewHolder(val binding: MainButtonItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        items[position].apply {
            val binding = holder.binding
            binding.tvTitle.text = tvTitle
            binding.tvSubTitle.text = tvSubTitle
            // Every field is set on each bind, so a recycled holder never shows a previous item's
            // title, icon or colors.
            binding.ivIcon.setImageDrawable(icon)

            // Gradient start color, end color and left-to-right direction
            binding.gll.setGradientBackgroundConfig(bgStartColor, bgEndColor, GradientDrawable.Orientation.LEFT_RIGHT)
        }
        holder.itemView.setOnClickListener {
            // The position is looked up when the click happens, not captured at bind time. A
            // holder whose item has moved still reports the right position without a rebind.
            this.itemClickListener?.invoke(holder.bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = MainButtonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }
}
