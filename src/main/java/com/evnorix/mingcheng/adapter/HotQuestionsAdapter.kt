/*
 * Lists question labels by title only. Tapping a row passes its position and label id to the
 * OnClick listener, which must be registered through setOnClickListener first, since the lateinit
 * field throws when read unset.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.LabelBean

class HotQuestionsAdapter(mContext: Context, mData: ArrayList<LabelBean.Label>, mLayoutId: Int) :
        CommonAdapter<LabelBean.Label>(mContext, mData, mLayoutId) {

    private lateinit var listener: OnClick

    interface OnClick {
        fun lookQuestioins(position: Int, id: String)
    }

    override fun bindData(holder: ViewHolder, data: LabelBean.Label, position: Int) {
        holder.setText(R.id.tv_on_line_title, data.title)
        holder.setOnItemClickListener(View.OnClickListener {
            listener.lookQuestioins(position, data.id)
        })
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnClickListener(listener:OnClick){
        this.listener = listener
    }
}
