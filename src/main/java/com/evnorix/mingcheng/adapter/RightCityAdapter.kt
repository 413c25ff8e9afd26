/*
 * Binds district rows for a city picker: each row shows the district name, and tapping it passes
 * that DistrictsBean to SetOnClick. setOnClickListener must run before any tap, because the
 * lateinit listener is only read inside the click handler.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.CityBean

class RightCityAdapter(mContext: Context, mList: ArrayList<CityBean.DistrictsBean>, mLayoutId: Int) :
    CommonAdapter<CityBean.DistrictsBean>(mContext, mList, mLayoutId) {
    override fun bindData(holder: ViewHolder, data: CityBean.DistrictsBean, position: Int) {
        holder.setText(R.id.tv_left_city, data.name)
            .setOnItemClickListener(View.OnClickListener {
                listener.setOnClick(data)
            })
    }
    private lateinit var listener: SetOnClick
    fun setOnClickListener(listener: SetOnClick) {
        this.listener = listener
    }

    interface SetOnClick {
        fun setOnClick(data: CityBean.DistrictsBean)
    }
}
