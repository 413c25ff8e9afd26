/*
 * Lets the user change their nickname. The current nickname is fetched on open and shown as the
 * hint, and the save button sends the trimmed input to "/api/v1/setInfo" through the presenter.
 * The screen closes only when showError is called with the ErrorStatus.SUCCESS code.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.IMineContract
import com.evnorix.mingcheng.mvp.presenter.MinePresenter
import com.evnorix.mingcheng.util.showToast
import kotlinx.android.synthetic.main.activity_edit_name.*

/**
 * 描述 : 修改昵称
 */
class EditNameActivity : BaseMvpActivity<MinePresenter, IMineContract.IMineV>(), IMineContract.IMineV {
    override fun createPresenter(): MinePresenter {
        return MinePresenter()
    }

    override fun showUserInfo(bean: UserInfoBean) {
        // The old nickname goes into the hint, not the text, so the field starts empty and must be
        // typed into before saving.
        edit_nickname.hint = bean.nickname
    }

    override fun showError(msg: String, code: Int) {
        // Any other code keeps the screen open with the input intact.
        if (code == ErrorStatus.SUCCESS) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_name)
        initTitle("昵称", "保存", R.color.colorCE0F02)
        tv_base_right.setOnClickListener {
            // Trimming first means input of only spaces counts as empty and is rejected with a
            // toast.
            var name = edit_nickname.text.toString().trim()
            if (TextUtils.isEmpty(name)) {
                showToast(this, "请输入昵称")
                return@setOnClickListener
            }

            val map = HashMap<String, String>()
            map["nickname"] = name
            mPresenter?.updataInfo("/api/v1/setInfo", map)
        }
        mPresenter?.getUserInfo()
    }

    override fun getIntent(intent: Intent) {
    }

    override fun initData() {
    }
}
