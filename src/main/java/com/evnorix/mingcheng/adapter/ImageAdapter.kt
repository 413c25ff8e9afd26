/*
 * Shows one image per SmetaBean, loaded from its url through CommonUtil.showImg. A tap forwards
 * the row's position together with that same url to the OnClick listener, which setOnClickListener
 * must set before any tap because the field is lateinit.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.SmetaBean
import com.evnorix.mingcheng.util.CommonUtil

class ImageAdapter(mContext: Context, mData:ArrayList<SmetaBean>, mLayoutId: Int): CommonAdapter<SmetaBean>(mContext, mData, mLayoutId) {
    private lateinit var listener: OnClick

    interface OnClick {
        fun lookBigImg(position: Int,url:String)
    }

    override fun bindData(holder: ViewHolder, data: SmetaBean, position: Int) {
        holder.setImagePath(R.id.iv_img, object : ViewHolder.HolderImageLoader(data.url) {
            override fun loadImage(iv: ImageView, path: String) {
                CommonUtil.showImg(mContext, iv, path, 2)
            }
        })
        holder.setOnItemClickListener(View.OnClickListener {
            // The url passed out is the same one the image was loaded from, so the receiver can
            // use it without looking the item up in the list again.
            listener.lookBigImg(position, data.url)
        })
    }

    fun setOnClickListener(listener: OnClick) {
        this.listener = listener
    }
}
