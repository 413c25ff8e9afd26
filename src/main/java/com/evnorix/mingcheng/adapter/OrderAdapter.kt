/*
 * Binds order rows: each row shows the order number, the agent's name and phone, and the type,
 * then a money line and a status label whose wording depends on mType. With mType 0 the price is
 * shown in 元 with service stages. Any other mType shows amount scaled through ArithUtil.div in 万
 * with disbursement stages. Row taps go to the SetOnClick listener, which JumpDetails must
 * register before any row is tapped.
 */
package com.evnorix.mingcheng.adapter

import android.content.Context
import android.view.View

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.viewholder.CommonAdapter
import com.evnorix.mingcheng.adapter.viewholder.ViewHolder
import com.evnorix.mingcheng.bean.OrderListBean
import com.evnorix.mingcheng.util.ArithUtil

class OrderAdapter(
    var mType: Int,
    mContext: Context,
    mData: ArrayList<OrderListBean.OrderList>,
    mLayoutId: Int
) :
    CommonAdapter<OrderListBean.OrderList>(mContext, mData, mLayoutId) {
    override fun bindData(holder: ViewHolder, data: OrderListBean.OrderList, position: Int) {
        holder.setText(R.id.tv_order_id, "订单编号" + data.order_id)
            .setText(R.id.tv_agency_person, "代办人：" + data.user_name + "  " + data.user_tel)
            .setText(R.id.tv_order_type, "类型：" + data.content)
        // mType is read on every bind, so changing it only affects rows bound afterwards.
        if (mType == 0) {
            holder.setText(R.id.tv_order_money, "金额：" + data.price + "元")
            // Only codes "1" to "5" set a label; any other status leaves tv_stutas untouched, so a
            // recycled row keeps the label it last showed.
            when (data.status) {
                "1" -> {
                    holder.setText(R.id.tv_stutas, "待回复")
                }
                "2" -> {
                    holder.setText(R.id.tv_stutas, "待支付")
                }
                "3" -> {
                    holder.setText(R.id.tv_stutas, "待服务")
                }
                "4" -> {
                    holder.setText(R.id.tv_stutas, "已服务")
                }
                "5" -> {
                    holder.setText(R.id.tv_stutas, "已取消")
                }

            }
        } else {
            holder.setText(R.id.tv_order_money, "金额：" + ArithUtil.div(data.amount.toDouble(),10000.0) + "万")
            when (data.status) {
                "1" -> {
                    holder.setText(R.id.tv_stutas, "待回复")
                }
                "2" -> {
                    holder.setText(R.id.tv_stutas, "待付款")
                }
                "3" -> {
                    holder.setText(R.id.tv_stutas, "待放款")
                }
                "4" -> {
                    holder.setText(R.id.tv_stutas, "已放款")
                }
                "5" -> {
                    holder.setText(R.id.tv_stutas, "已取消")
                }

            }
        }
        // position is captured when the row is bound and handed to the listener together with the
        // bound order.
        holder.setOnItemClickListener(View.OnClickListener {
            listener.jumpDetails(position, data)
        })

    }

    /**
     * lateinit: a tap before JumpDetails has run throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: SetOnClick
    fun JumpDetails(listener: SetOnClick) {
        this.listener = listener
    }

    interface SetOnClick {
        fun jumpDetails(position: Int, order: OrderListBean.OrderList)
    }
}
