/*
 * Lists commission users with nickname, phone, avatar and total commission prefixed with ￥, and
 * opens a user's details by passing their id as parent_id to SetOnClick.toJumpDetails. setData
 * appends each loaded page to mData and redraws.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.CommissionUserBean
import com.evnorix.mingcheng.util.CommonUtil

import java.util.ArrayList

class CommisionAdapter(mContext: Context, mData: ArrayList<CommissionUserBean.CommissionUser>, mLayoutId: Int) :
        CommonAdapter<CommissionUserBean.CommissionUser>(mContext, mData, mLayoutId) {

    /**
     * Lateinit, so setOnClickListener has to run before the first row click, or the click handler
     * throws.
     */
    private lateinit var listener: SetOnClick

    fun setData(mList: ArrayList<CommissionUserBean.CommissionUser>) {
        mData.addAll(mList)
        notifyDataSetChanged()
    }

    override fun bindData(holder: ViewHolder, data: CommissionUserBean.CommissionUser, position: Int) {
        holder.setText(R.id.tv_commision_nickname, data.nickname)
        holder.setText(R.id.tv_commision_phone, data.mobile)
        // The total is printed as it arrives after the ￥ sign, with no formatting or rounding.
        holder.setText(R.id.tv_commision_price, "￥"+data.user_total_commission)
        holder.setImagePath(R.id.round_user_01, object : ViewHolder.HolderImageLoader(data.logo) {
            override fun loadImage(iv: ImageView, path: String) {
                CommonUtil.showImg(mContext, iv, path, 1)
            }
        })

        holder.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only the user id is sent; unlike the other adapters here, the row position is
                // not passed.
                listener.toJumpDetails(data.id)

            }
        })

    }

    fun setOnClickListener(listener: SetOnClick) {
        this.listener = listener
    }

    interface SetOnClick {
        fun toJumpDetails(parent_id:String)
    }


}
