/*
 * Displays commission records, each with its description, creation time, order amount and the
 * commission earned, labelled 佣金, all with ￥ prefixes; rows have no click handling.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.CommissionDetailsListBean

import java.util.ArrayList

class CommisionInfoAdapter  (mContext: Context, mData: ArrayList<CommissionDetailsListBean.Commission>, mLayoutId: Int) :
        CommonAdapter<CommissionDetailsListBean.Commission>(mContext, mData, mLayoutId) {

    /**
     * Appends a page to the current rows and redraws; earlier rows stay, so a refresh must clear
     * mData first.
     */
    fun addAll(mList: ArrayList<CommissionDetailsListBean.Commission>) {
        mData.addAll(mList)
        notifyDataSetChanged()
    }

    override fun bindData(holder: ViewHolder, data: CommissionDetailsListBean.Commission, position: Int) {
        holder.setText(R.id.tv_user_name, data.content)
        holder.setText(R.id.tv_user_time, data.create_time)
        holder.setText(R.id.tv_user_amount, "￥"+data.order_amount)
        holder.setText(R.id.tv_user_pay_amount, "佣金：￥"+data.amount)

    }

}
