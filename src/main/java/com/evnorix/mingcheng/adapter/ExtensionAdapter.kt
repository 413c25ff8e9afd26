/*
 * Shows the same CommissionUser records as CommisionAdapter, but only the nickname, phone and
 * avatar, with no commission total and no click callback.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.widget.ImageView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.CommissionUserBean
import com.evnorix.mingcheng.util.CommonUtil

import java.util.ArrayList

class ExtensionAdapter(mContext: Context, mData: ArrayList<CommissionUserBean.CommissionUser>, mLayoutId: Int) :
        CommonAdapter<CommissionUserBean.CommissionUser>(mContext, mData, mLayoutId) {


    /**
     * Adds the page after the existing rows and redraws; nothing is deduplicated, so an
     * overlapping page shows those users twice.
     */
    fun addAll(mList: ArrayList<CommissionUserBean.CommissionUser>) {
        mData.addAll(mList)
        notifyDataSetChanged()
    }

    override fun bindData(holder: ViewHolder, data: CommissionUserBean.CommissionUser, position: Int) {
        holder.setText(R.id.tv_commision_nickname, data.nickname)
        holder.setText(R.id.tv_commision_phone, data.mobile)
        // The avatar passes 1 to CommonUtil.showImg, as CommisionAdapter does, where the card and
        // collection lists pass 2.
        holder.setImagePath(R.id.round_user_01, object : ViewHolder.HolderImageLoader(data.logo) {
            override fun loadImage(iv: ImageView, path: String) {
                CommonUtil.showImg(mContext, iv, path, 1)
            }
        })
    }

}
