/*
 * Binds home column tabs to views through CommonAdapter, each with its title and logo. A tap
 * passes the position and title to the SetOnClick listener, which setOnClickListener must register
 * before any tap because the field is lateinit.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.HomeColumnBean
import com.evnorix.mingcheng.util.CommonUtil

class HomeTabAdapter(mContext: Context, mData: ArrayList<HomeColumnBean.HomeColumn>, layoutId: Int) : CommonAdapter<HomeColumnBean.HomeColumn>(mContext, mData, layoutId) {
    private lateinit var listener: SetOnClick
    override fun bindData(holder: ViewHolder, data: HomeColumnBean.HomeColumn, position: Int) {
        holder.setText(R.id.tv_tab_title_home, data.title)
        // The loader is built with data.logo as its path, and the actual fetch into the ImageView
        // runs in loadImage through CommonUtil.showImg.
        holder.setImagePath(R.id.iv_tab_icon_home, object : ViewHolder.HolderImageLoader(data.logo) {
            override fun loadImage(iv: ImageView, path: String) {
                CommonUtil.showImg(mContext, iv, path, 2)
            }
        })

        holder.setOnItemClickListener(View.OnClickListener {
            // The tab's title goes out, not an id.
            listener.jumpTab(position, data.title)
        })
    }

    interface SetOnClick {
        fun jumpTab(position: Int, title: String)
    }

    fun setOnClickListener(listener: SetOnClick) {
        this.listener = listener
    }
}
