/*
 * Shows articles as rows with creation time, title and logo. A tap opens WebViewActivity directly
 * rather than going through a listener. addAll appends another page to the shared list and redraws
 * all rows.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.ArticleBean
import com.evnorix.mingcheng.mvp.activity.WebViewActivity
import com.evnorix.mingcheng.util.CommonUtil

class MsgAdapter(mContext: Context, mData:ArrayList<ArticleBean.Article>, mLayoutId: Int) : CommonAdapter<ArticleBean.Article>(mContext, mData, mLayoutId) {
    fun addAll(mList: ArrayList<ArticleBean.Article>) {
        // Appending leaves the positions of existing rows unchanged.
        mData.addAll(mList)
        notifyDataSetChanged()
    }
    override fun bindData(holder: ViewHolder, data: ArticleBean.Article, position: Int) {
        holder.setText(R.id.tv_msg_time, data.create_time)
        holder.setText(R.id.tv_msg_content, data.title)
        holder.setImagePath(R.id.iv_msg_logo, object : ViewHolder.HolderImageLoader(data.logo) {
            override fun loadImage(iv: ImageView, path: String) {
                CommonUtil.showImg(mContext, iv, path, 2)
            }
        })
        holder.setOnItemClickListener(View.OnClickListener {
            // The extras are read from mData at the captured position rather than from data. Both
            // name the same item as long as the list has not changed since this row was bound.
            var intent = Intent(mContext, WebViewActivity::class.java)
            intent.putExtra("title", mData[position].title)
            intent.putExtra("url", mData[position].url)
            mContext.startActivity(intent)
        })
    }
}
