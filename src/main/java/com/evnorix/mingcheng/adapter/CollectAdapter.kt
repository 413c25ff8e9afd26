/*
 * Shows collected auction items with title, price, end time, a type tag and a logo, inside a swipe
 * menu that has a delete button. A tap on the row goes to SetOnClick.jumpDetails with the item id,
 * while delete sends record_id instead and then closes the menu. The listener is nullable, so
 * until setOnClickListener runs both taps do nothing. setListData appends pages and redraws.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.HomeListBean
import com.evnorix.mingcheng.util.ArithUtil
import com.evnorix.mingcheng.util.CommonUtil

import java.util.ArrayList

class CollectAdapter(mContext: Context, mData: ArrayList<HomeListBean.HomeList>, mLayoutId: Int) :
        CommonAdapter<HomeListBean.HomeList>(mContext, mData, mLayoutId) {

    private var listener: SetOnClick? = null


    fun setListData(mList: ArrayList<HomeListBean.HomeList>) {
        mData.addAll(mList)
        notifyDataSetChanged()
    }

    override fun bindData(holder: ViewHolder, data: HomeListBean.HomeList, position: Int) {
        holder.setText(R.id.tv_home_title,data.title)
        // Prices above 10000 are shown in units of ten thousand
        if (data.price.toInt()>10000){
            holder.setText(R.id.tv_auction_price,""+ArithUtil.div(data.price.toDouble(), 10000.0)+"万")
        }else{
            holder.setText(R.id.tv_auction_price,""+data.price+"元")
        }
        holder.setText(R.id.tv_home_time,data.end_time_name)
        // Type "1" is labelled 司法 and "2" is labelled 传统; any other value leaves the tag text as
        // it was.
        if (data.type == "1") {
            holder.setText(R.id.iv_home_type,"司法")
        } else if (data.type == "2") {
            holder.setText(R.id.iv_home_type,"传统")
        }
        (holder.getView(R.id.rl_item) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener?.jumpDetails(position,data.id)
            }
        })

        holder.setImagePath(R.id.iv_home_list_icon, object : ViewHolder.HolderImageLoader(data.logo) {
            override fun loadImage(iv: ImageView, path: String) {
                CommonUtil.showImg(mContext, iv, path, 2)
            }

        })


        val swipeLayout = holder.getView(R.id.swip_layout) as SwipeMenuLayout
        (holder.getView(R.id.tv_delete) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The collection record id goes out here, not the item id used for details, and
                // the menu is closed after the callback returns.
                listener?.delete(position, data.record_id)
                swipeLayout.smoothClose()
            }

        })

    }

    fun setOnClickListener(listener: SetOnClick) {
        this.listener = listener
    }


    interface SetOnClick {
        fun jumpDetails(position: Int, id: String)
        fun delete(position: Int, id: String)
    }

}
