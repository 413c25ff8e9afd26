/*
 * Shows a label picker in one of two modes chosen by mType and returns the picked label to the
 * caller with result code 10. In mode 0, a category list and a sub-label list are both filled from
 * the presenter's getLabel with type 3. The first response fills the categories, selects the first
 * one and requests its sub-labels by parent_id, and each later category tap repeats that request.
 * In mode 1 the category list is hidden and a single type 4 request fills only the sub-label list.
 * Both requests come back through the same showLabel callback, so the tag field tells it which
 * list a response belongs to.
 */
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
    // Read by initView, so getIntent must have set it before initView runs; any value other than 0
    // takes the bank branch.
    private var mType = 0 //0 贷款类型   1 贷款银行
    // 0 sends the next showLabel response to the categories and 1 sends it to the sub-labels;
    // getRightData sets it to 1 just before requesting.
    private var tag = 0
    private val subLabels = java.util.ArrayList<LabelBean.Label>()
    private val categories = java.util.ArrayList<LabelBean.Label>()
    private var labelId = ""
    private var mLabelId = ""
    private val subLabelAdapter: AuctionAdater by lazy {
        AuctionAdater(this, subLabels, R.layout.item_label)
    }
    private val categoryAdapter: AuctionAdater2 by lazy {
        AuctionAdater2(this, categories, R.layout.item_select_city_left)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_loan_type)
        initView()
    }

    private fun initView() {
        val map = HashMap<String, String>()
        if (mType == 0) {
            label_recycle.layoutManager = LinearLayoutManager(this)
            label_recycle.adapter = categoryAdapter
            map["type"] = "3"
            initTitle("选择贷款类型")
        } else {
            label_recycle.visibility = View.GONE
            initTitle("选择贷款银行")
            map["type"] = "4"
        }
        sub_label_recycle.layoutManager = LinearLayoutManager(this)
        sub_label_recycle.adapter = subLabelAdapter
        mPresenter?.getLabel(map)
        subLabelAdapter.setOnClickListener(object : AuctionAdater.SetOnClick {
            override fun selectPosition(position: Int) {
                tag = 0
                for (i in 0 until subLabels.size) {
                    subLabels[i].isSelect = i == position
                }
                // Mode 0 returns the category held in mLabelId together with the tapped
                // sub-label's id and title; mode 1 returns only the tapped item's id as bankId,
                // plus its title.
                if (mType == 0) {
                    setResult(
                        10,
                        intent.putExtra("label_id", mLabelId).putExtra(
                            "sub_label_id",
                            subLabels[position].id
                        ).putExtra("title", subLabels[position].title)
                    )
                } else {
                    setResult(
                        10,
                        intent.putExtra("bankId", subLabels[position].id).putExtra(
                            "title",
                            subLabels[position].title
                        )
                    )
                }
                finish()
            }
        })
        categoryAdapter.setOnClickListener(object : AuctionAdater2.SetOnClick {
            override fun selectLabel(position: Int) {
                // Sub-labels are requested with this item's id, which mLabelId also keeps for the
                // result.
                labelId = categories[position].id
                mLabelId = categories[position].id
                for (i in 0 until categories.size) {
                    categories[i].isSelect = i == position
                }
                // Sub-labels for the tapped category replace the right list when showLabel
                // receives them with tag 1.
                getRightData("3", labelId)
                categoryAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun getRightData(type: String, parentId: String) {
        tag = 1
        val map = HashMap<String, String>()
        map["type"] = type
        map["parent_id"] = parentId
        mPresenter?.getLabel(map)

    }

    override fun createPresenter(): AuctionPresenter {
        return AuctionPresenter()
    }

    override fun initData() {
    }

    override fun showError(msg: String, code: Int) {

    }

    // Takes the mode from the "Type" extra, defaulting to 0 when the extra is absent.
    override fun getIntent(intent: Intent) {
        mType = intent.getIntExtra("Type", 0)
    }

    override fun showLabel(bean: LabelBean) {
        // The first label, if there is one, is always marked selected, so a category without
        // sub-labels shows an empty list.
        bean.data.firstOrNull()?.isSelect = true
        // Mode 0 trace: the first response arrives with tag 0, fills categories and calls
        // getRightData for categories[0]. That call sets tag to 1, so the second response fills
        // the sub-labels.
        if (mType == 0) {
            if (tag == 1) {
                subLabels.clear()
                subLabels.addAll(bean.data)
                subLabelAdapter.notifyDataSetChanged()
            } else {
                categories.clear()
                categories.addAll(bean.data)
                categoryAdapter.notifyDataSetChanged()
                // mLabelId starts as the first category, so a sub-label tapped before any category
                // tap is returned with it.
                mLabelId = categories[0].id
                getRightData("3", categories[0].id)
            }
        } else {
            // Mode 1 never sets tag to 1, so every response here goes to the sub-label list.
            subLabels.clear()
            subLabels.addAll(bean.data)
            subLabelAdapter.notifyDataSetChanged()
        }

    }
}
