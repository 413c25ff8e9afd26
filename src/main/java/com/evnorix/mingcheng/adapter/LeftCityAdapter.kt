/*
 * Renders city rows whose background marks the selected CityBean, colorFFFFFF when isSelectCity is
 * true and colorCCCCCC otherwise. A tap only reports the position to SetOnClick. The adapter never
 * changes isSelectCity itself, so the caller must update the flags and refresh the list for the
 * highlight to move.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.CityBean

class LeftCityAdapter(mContext: Context, mList: ArrayList<CityBean>, mLayoutId: Int) : CommonAdapter<CityBean>(mContext, mList, mLayoutId) {
    private lateinit var listener: SetOnClick

    override fun bindData(holder: ViewHolder, data: CityBean, position: Int) {
        holder.setText(R.id.tv_left_city, data.name)
        // Both branches set the background, so every bind overwrites whatever background the view
        // had before.
        if (data.isSelectCity){
            holder.setBackgroundResource(R.id.tv_left_city, R.color.colorFFFFFF)
        }else{
            holder.setBackgroundResource(R.id.tv_left_city, R.color.colorCCCCCC )
        }
        holder.setOnItemClickListener(View.OnClickListener {
            listener.selectCity(position)
        })
    }

    interface SetOnClick {
        fun selectCity(position:Int)
    }

    fun setOnClickListener(listener: SetOnClick) {
        this.listener = listener
    }
}
