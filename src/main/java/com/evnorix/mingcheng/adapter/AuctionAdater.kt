/*
 * Shows each LabelBean.Label as its title, highlighted with a colour and a visible check mark when
 * isSelect is set, and reports row clicks by position to the SetOnClick callback registered
 * through setOnClickListener, which must happen before any click because the field is lateinit.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.LabelBean

import java.util.ArrayList

class AuctionAdater (mContext: Context, mData: ArrayList<LabelBean.Label>, mLayoutId: Int) :
    CommonAdapter<LabelBean.Label>(mContext, mData, mLayoutId) {

    private lateinit var listener: SetOnClick

    override fun bindData(holder: ViewHolder, data: LabelBean.Label, position: Int) {
        holder.setText(R.id.tv_label_title, data.title)
        // Each branch sets both the text colour and the check mark, so one bind decides the row's
        // whole look no matter what it showed before.
        if (data.isSelect) {
            holder.setTextColor(R.id.tv_label_title, ContextCompat.getColor(mContext, R.color.colorCE0F02))
            holder.setViewVisibility(R.id.iv_check_mark, View.VISIBLE)
        } else {
            holder.setViewVisibility(R.id.iv_check_mark, View.GONE)
            holder.setTextColor(R.id.tv_label_title, ContextCompat.getColor(mContext, R.color.base_text))
        }
        holder.setOnItemClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                listener.selectPosition(position)
            }

        })
    }

    fun setOnClickListener(listener: SetOnClick){
        this.listener = listener
    }

    interface SetOnClick{
        fun selectPosition(position: Int)
    }
}
