/*
 * Lists online articles by title. A tap sends the position and article id to SetOnClick, and
 * addAll appends further pages before redrawing all rows. The listener is lateinit and must be set
 * through setOnClickListener before the first tap.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.ArticleBean

class OnLineAdapter(mContext: Context, data: ArrayList<ArticleBean.Article>, mLayoutId: Int) : CommonAdapter<ArticleBean.Article>(mContext, data, mLayoutId) {

    private lateinit var listener: SetOnClick

    fun addAll(mList: ArrayList<ArticleBean.Article>) {
        // mData!! throws if the base list is null; appended items go after existing ones, so
        // earlier positions stay valid.
        mData!!.addAll(mList)
        notifyDataSetChanged()
    }

    override fun bindData(holder: ViewHolder, data: ArticleBean.Article, position: Int) {
        holder.setText(R.id.tv_on_line_title, data.title)
        holder.setOnItemClickListener(View.OnClickListener {
            listener.jumpDetails(position, data.id)
        })
    }

    interface SetOnClick {
        fun jumpDetails(position:Int,id:String)
    }

    fun setOnClickListener(listener: SetOnClick) {
        this.listener = listener
    }
}
