/*
 * Binds auction entries into list rows through CommonAdapter, showing title, price, end-time
 * label, type label and logo for each item. A tap hands the row's position and item id to the
 * SetOnClick listener. setListData appends a further page to the shared data list and redraws
 * every row. setOnClickListener must run before the first tap, because reading the unset lateinit
 * listener throws.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.HomeListBean
import com.evnorix.mingcheng.util.ArithUtil
import com.evnorix.mingcheng.util.CommonUtil

class HomeListAdapter(mContext: Context, mData: ArrayList<HomeListBean.HomeList>, mLayoutId: Int) : CommonAdapter<HomeListBean.HomeList>(mContext, mData, mLayoutId) {
    private lateinit var listener: SetOnClick

    fun setListData(mList: ArrayList<HomeListBean.HomeList>) {
        // Appends rather than replaces, so earlier items keep their positions and repeated calls
        // build up the list; mData!! throws if the base list is null.
        mData!!.addAll(mList)
        notifyDataSetChanged()
    }

    override fun bindData(holder: ViewHolder, data: HomeListBean.HomeList, position: Int) {
        holder.setText(R.id.tv_home_title, data.title)
        // Prices above 10000 are shown in units of ten thousand
        if(data.price.toInt()>10000){
            holder.setText(R.id.tv_auction_price, ArithUtil.div(data.price.toDouble(), 10000.0).toString()+"万")
        }else{
            holder.setText(R.id.tv_auction_price, data.price+"元")
        }
        holder.setText(R.id.tv_home_time, data.end_time_name)
        // A type other than "1" or "2" sets no text on this view.
        if (data.type == "1"){
            holder.setText(R.id.iv_home_type, "司法")
        }else if (data.type == "2"){
            holder.setText(R.id.iv_home_type, "传统")
        }
        holder.setImagePath(R.id.iv_home_list_icon, object : ViewHolder.HolderImageLoader(data.logo) {
            override fun loadImage(iv: ImageView, path: String) {
                CommonUtil.showImg(mContext, iv, path, 2)
            }
        })

        holder.setOnItemClickListener(View.OnClickListener {
            // The position used here is the one captured when this row was bound.
            listener.jumpDetails(position, data.id)
        })
    }

    interface SetOnClick {
        fun jumpDetails(position: Int, id: String)
    }

    fun setOnClickListener(listener: SetOnClick) {
        this.listener = listener
    }
}
