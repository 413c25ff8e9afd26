/*
 * Lists withdrawal records: each row shows the content, creation time and amount prefixed with
 * "-￥", then colors the amount and sets a status label from the status code. New pages are
 * appended through setWithDrawRecordData rather than replacing the list. Row taps go to
 * SetOnClickListener, which setListener must register before the first tap.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.CashWithdrawalListBean

class WithdrawRecordAdapter(
    mContext: Context,
    mList: ArrayList<CashWithdrawalListBean.CashWithdrawalList>,
    mLayoutId: Int
) :
    CommonAdapter<CashWithdrawalListBean.CashWithdrawalList>(mContext, mList, mLayoutId) {

    /**
     * Appends to the inherited mData instead of replacing it, so calling it twice with the same
     * page shows those records twice; notifyDataSetChanged then rebinds every row.
     */
    fun setWithDrawRecordData(mList: ArrayList<CashWithdrawalListBean.CashWithdrawalList>) {
            mData.addAll(mList)
            notifyDataSetChanged()
    }

    override fun bindData(
        holder: ViewHolder,
        data: CashWithdrawalListBean.CashWithdrawalList,
        position: Int
    ) {
        holder.setText(R.id.tv_withdraw_title, data.content)
            .setText(R.id.tv_withdraw_time, data.create_time)
            .setText(R.id.tv_withdraw_money, "-￥" + data.amount)

        // setTextColor also makes the amount bold. Statuses other than "1" to "3" change neither
        // color nor label, so a recycled row keeps its old ones.
        when (data.status) {
            "1" -> {
                holder.setTextColor(R.id.tv_withdraw_money, ContextCompat.getColor(mContext, R.color.colorCE0F02))
                    .setText(R.id.tv_withdraw_stustas, "审核中")
            }
            "2" -> {
                holder.setTextColor(R.id.tv_withdraw_money, ContextCompat.getColor(mContext, R.color.base_text))
                    .setText(R.id.tv_withdraw_stustas, "提现成功")
            }
            "3" -> {
                holder.setTextColor(R.id.tv_withdraw_money, ContextCompat.getColor(mContext, R.color.color2E88FF))
                    .setText(R.id.tv_withdraw_stustas, "提现失败")
            }
        }
        // The bind-time position and record are passed on; listener is lateinit and must already
        // be set.
        holder.setOnItemClickListener(View.OnClickListener
        {
            listener.setLookDetails(position,data)
        })
    }

    private lateinit var listener: SetOnClickListener
    fun setListener(listener: SetOnClickListener) {
        this.listener = listener
    }
    interface SetOnClickListener{
        fun setLookDetails(position: Int, data: CashWithdrawalListBean.CashWithdrawalList)
    }



}
