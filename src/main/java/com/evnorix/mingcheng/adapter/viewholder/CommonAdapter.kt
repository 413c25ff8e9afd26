/*
 * Base for lists with one row layout: subclasses write only bindData, which gets each row's item
 * and position. The row count is always mData.size, so changes to mData show only after the usual
 * notify calls.
 */
package com.evnorix.mingcheng.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Single-layout list adapter: every row inflates mLayoutId and is bound from mData[position].
 */
abstract class CommonAdapter<T>(protected val mContext: Context, protected val mData: ArrayList<T>, private val mLayoutId: Int) :
    RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with mContext, not the parent's context.
        return ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindData(holder, mData[position], position)
    }

    override fun getItemCount(): Int = mData.size

    /**
     * 将数据绑定到 holder 的视图上
     */
    abstract fun bindData(holder: ViewHolder, data: T, position: Int)
}
