package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.AuctionAdater
import com.evnorix.mingcheng.adapter.AuctionAdater2
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.mvp.contract.IAuctionContract
import com.evnorix.mingcheng.mvp.presenter.AuctionPresenter
import kotlinx.android.synthetic.main.activity_select_loan_type.*

class SelectLoanTypeActivity : BaseMvpActivity<AuctionPresenter, IAuctionContract.IAuctionV>(),
    IAuctionContract.IAuctionV {
    private var mType = 0 //0 贷款类型   1 贷款银行
    // Routes the next showLabel response. 0 fills the left category list, 1 fills the right
    // sub-label list.
    private var tag = 0
    private val mList = java.util.ArrayList<LabelBean.Label>()
    private val mList2 = java.util.ArrayList<LabelBean.Label>()
    private var labelId = ""
    private var mLabelId = ""
    private val mAadpter: AuctionAdater by lazy {
        AuctionAdater(this, mList, R.layout.item_label)
    }
    private val mAadpter2: AuctionAdater2 by lazy {
        AuctionAdater2(this, mList2, R.layout.item_select_city_left)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_loan_type)
        initView()
    }

    // Depends on mType, which getIntent sets from the "Type" extra and which must already have
    // run.
    private fun initView() {
        val map = HashMap<String, String>()
        if (mType == 0) {
            label_recycle.layoutManager = LinearLayoutManager(this)
            // Loan types use two lists: label type "3" categories on the left and their sub-labels
            // on the right.
            label_recycle.adapter = mAadpter2
            map["type"] = "3"
            initTitle("选择贷款类型")
        } else {
            // Banks use only the right list, filled with label type "4".
            label_recycle.visibility = View.GONE
            initTitle("选择贷款银行")
            map["type"] = "4"
        }
        sub_label_recycle.layoutManager = LinearLayoutManager(this)
        sub_label_recycle.adapter = mAadpter
        mPresenter?.getLabel(map)
        mAadpter.setOnClickListener(object : AuctionAdater.SetOnClick {
            override fun selectPosition(position: Int) {
                tag = 0
                for (i in 0 until mList.size) {
                    mList[i].isSelect = i == position
                }
                if (mType == 0) {
                    // Result code 10. mLabelId is the id of the left item currently selected.
                    setResult(
                        10,
                        intent.putExtra("label_id", mLabelId).putExtra(
                            "sub_label_id",
                            mList[position].id
                        ).putExtra("title", mList[position].title)
                    )
                } else {
                    setResult(
                        10,
                        intent.putExtra("bankId", mList[position].id).putExtra(
                            "title",
                            mList[position].title
                        )
                    )
                }
                finish()
            }
        })
        mAadpter2.setOnClickListener(object : AuctionAdater2.SetOnClickq {
            override fun selectCity(position: Int) {
                // Sub-labels are requested with this item's id, which mLabelId also keeps for the
                // result.
                labelId = mList2[position].id
                mLabelId = mList2[position].id
                for (i in 0 until mList2.size) {
                    mList2[i].isSelect = i == position
                }
                getRightData("3", labelId)
                mAadpter2.notifyDataSetChanged()
            }
        })
    }

    private fun getRightData(type: String, parent_id: String) {
        // Must be set before the request so the response lands in the right-hand list.
        tag = 1
        val map = HashMap<String, String>()
        map["type"] = type
        map["parent_id"] = parent_id
        mPresenter?.getLabel(map)

    }

    override fun createPresenter(): AuctionPresenter {
        return AuctionPresenter()
    }

    override fun initData() {
    }

    override fun showError(msg: String, code: Int) {

    }

    override fun getIntent(intent: Intent) {
        mType = intent.getIntExtra("Type", 0)
    }

    override fun showLabel(bean: LabelBean) {
        // The first label, if there is one, is always marked selected. An empty data list empties
        // the list it is for.
        bean.data.firstOrNull()?.isSelect = true
        if (mType == 0) {
            if (tag == 1) {
                mList.clear()
                mList.addAll(bean.data)
                mAadpter.notifyDataSetChanged()
            } else {
                mList2.clear()
                mList2.addAll(bean.data)
                mAadpter2.notifyDataSetChanged()
                // After the categories load, the first one's sub-labels load automatically, and
                // getRightData switches tag to 1.
                mLabelId = mList2[0].id
                getRightData("3", mList2[0].id)
            }
        } else {
            mList.clear()
            mList.addAll(bean.data)
            mAadpter.notifyDataSetChanged()
        }

    }
}
