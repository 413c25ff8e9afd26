/*
 * Lists bank cards with the bank name, a star-masked card number from
 * CommonUtil.bankCardReplaceWithStar and a logo loaded by CommonUtil.showImg. A tapped card's
 * position and id go out through SetOnClickListener. New pages arrive through setBankCardData,
 * which adds them after the existing rows and redraws the list.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.BankListBean
import com.evnorix.mingcheng.util.CommonUtil

import java.util.ArrayList

class BankCardListAdapter(mContext: Context, mList: ArrayList<BankListBean.BankList>, mLayoutId: Int) :
        CommonAdapter<BankListBean.BankList>(mContext, mList, mLayoutId) {

    private lateinit var listener: SetOnClickListener

    /**
     * Appends rather than replaces, and duplicates are kept: the same page passed twice shows each
     * of its cards twice.
     */
    fun setBankCardData(mList: ArrayList<BankListBean.BankList>) {
        mData.addAll(mList)
        notifyDataSetChanged()
    }

    override fun bindData(holder: ViewHolder, data: BankListBean.BankList, position: Int) {
        holder.setText(R.id.tv_card_name, data.bank_name)
        holder.setText(R.id.tv_card_id, CommonUtil.bankCardReplaceWithStar(data.bank_card_number))
        holder.setImagePath(R.id.iv_png, object : ViewHolder.HolderImageLoader(data.bank_logo) {
            override fun loadImage(iv: ImageView, path: String) {
                CommonUtil.showImg(mContext, iv, path, 2)
            }

        })

        holder.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The card's id goes out with the position. The listener is lateinit, so a
                // click before setOnClick throws.
                listener.selectBankList(position, data.id)
            }

        })



    }

    /**
     * Clicks read this field when they happen, so a later call also changes the callback for rows
     * that are already bound.
     */
    fun setOnClick(listener: SetOnClickListener) {
        this.listener = listener
    }

    interface SetOnClickListener {
        fun selectBankList(position: Int, id: String)
    }

}
