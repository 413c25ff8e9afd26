/*
 * Shows up to maxCount picked image paths with Glide and, while room is left, a trailing add cell
 * whose click goes to the SetOnClick listener. The owner changes the list through setImages and
 * must then notify the adapter itself, since setImages only swaps the reference.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.util.CommonUtil

/**
 * Image grid: the chosen images, then one "add" cell while fewer than maxCount are chosen.
 * Only the add cell reports clicks.
 */
class EvaluateAdapter(private var images: ArrayList<String>, private val context: Context?, private val maxCount: Int) :
    RecyclerView.Adapter<ViewHolder>() {

    private var listener: SetOnClick? = null

    interface SetOnClick {
        fun setOnClickListener(position: Int)
    }

    fun setOnClickListener(listener: SetOnClick) {
        this.listener = listener
    }

    fun setImages(list: ArrayList<String>) {
        images = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With no context given, the parent's context inflates the row.
        return ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_evaluate, parent, false))
    }

    /**
     * With maxCount 3, two images give 3 cells (two images plus the add cell), and three or more
     * images give 3 cells with no add cell.
     */
    override fun getItemCount(): Int = if (images.size < maxCount) images.size + 1 else maxCount

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position < images.size) {
            holder.setViewVisibility(R.id.iv_evaluate_img, View.VISIBLE)
                .setViewVisibility(R.id.tv_evaluate_add, View.GONE)
            CommonUtil.showImg(holder.itemView.context, holder.getView<ImageView>(R.id.iv_evaluate_img), images[position], 2)
            // Rows are recycled, so an image row that was once an add row would otherwise keep the
            // add click.
            holder.itemView.setOnClickListener(null)
        } else {
            holder.setViewVisibility(R.id.iv_evaluate_img, View.GONE)
                .setViewVisibility(R.id.tv_evaluate_add, View.VISIBLE)
            // The position here equals images.size; with no listener set, the click does nothing.
            holder.setOnItemClickListener(View.OnClickListener { listener?.setOnClickListener(position) })
        }
    }
}
