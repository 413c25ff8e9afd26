/*
 * Binds label titles into a list whose rows are shaded by each label's isSelect flag, and passes
 * the position of a clicked row to SetOnClick.selectLabel. The adapter never changes isSelect
 * itself, so a new selection only shows once the data is changed and the list is rebound.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.LabelBean

import java.util.ArrayList

/**
 * List of labels. A selected item gets a white background and every other item gets grey.
 */
class AuctionAdater2 (mContext: Context, mData: ArrayList<LabelBean.Label>, mLayoutId: Int) :
    CommonAdapter<LabelBean.Label>(mContext, mData, mLayoutId) {

    /**
     * Lateinit, so setOnClickListener must be called before the first click or reading it throws.
     */
    private lateinit var listener: SetOnClick

    override fun bindData(holder: ViewHolder, data: LabelBean.Label, position: Int) {
        holder.setText(R.id.tv_left_city, data.title)

        if (data.isSelect) {
            holder.setBackgroundResource(R.id.tv_left_city, R.color.colorFFFFFF)
        } else {
            holder.setBackgroundResource(R.id.tv_left_city, R.color.colorCCCCCC)
        }
        holder.setOnItemClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                listener.selectLabel(position)
            }
        })
    }

    fun setOnClickListener(listener: SetOnClick){
        this.listener = listener
    }

    interface SetOnClick{
        fun selectLabel(position: Int)
    }

}
