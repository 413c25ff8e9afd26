/*
 * Runs a real-person identity check through Alibaba's cloud real-identity SDK. Tapping the
 * real-name button requests a verify token and biz id from the backend and passes the token to
 * CloudRealIdentityTrigger. When the SDK reports AUDIT_PASS, the biz id is posted back to the
 * server to fetch the outcome, and a success code closes the screen. The photo button instead
 * opens RealNameActivity. Every network subscription goes into one CompositeDisposable that
 * onDestroy clears.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.alibaba.security.cloud.CloudRealIdentityTrigger
import com.alibaba.security.realidentity.ALRealIdentityCallback
import com.alibaba.security.realidentity.ALRealIdentityResult
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.util.showToast
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_authentication.*

class AuthenticationActivity : BaseMvpActivity<BasePresenter<IView>, IView>(),
    View.OnClickListener {
    // Returning null leaves the activity without a presenter, so every request here goes straight
    // through RetrofitManager.
    override fun createPresenter(): BasePresenter<IView>? {
        return null
    }

    override fun getIntent(intent: Intent) {

    }

    override fun initData() {

    }

    override fun showError(msg: String, code: Int) {

    }

    // Holds both the token request and the result post, so onDestroy can cancel all pending work
    // in one call.
    var compositeDisponsable =
        CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        initView()
    }

    private fun initView() {
        tv_btn_real_name.setOnClickListener(this)
        // The ID-card photo path skips the SDK flow and hands over to RealNameActivity.
        tv_btn_id_card_photo.setOnClickListener { startActivity(RealNameActivity::class.java) }
    }

    // Each tap fetches a fresh verify token and biz id. Only a successful response starts
    // verification, and the error branch shows the failure.
    override fun onClick(v: View?) {
        //获取token等参数
        val disposable = RetrofitManager.service.getDescribeVerifyToken()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                VerifyPerson(
                    it.data.VerifyToken,
                    it.data.BizId
                )
            }, {
                showToast(this,ExceptionHandle.handleException(it))
            })
        compositeDisponsable.add(disposable)
    }

    /**
     * 身份认证
     */
    private fun VerifyPerson(
        verifyToken: String,
        biz_id: String
    ) {
        Log.e("yml", "实名认证")
        // The SDK runs its own capture UI and answers through the callback with a result enum and
        // a code string s, which the failure branches show to the user.
        CloudRealIdentityTrigger.start(
            this,
            verifyToken,
            ALRealIdentityCallback { result, s ->
                Log.e("yml", result.toString() + "----" + s)
                when (result) {
                    ALRealIdentityResult.AUDIT_PASS -> {
                        val map = HashMap<String, String>()
                        // The biz id from the token response is the key sent back so the server
                        // can find this verification's outcome.
                        map["biz_id"] = biz_id

                        val disposable = RetrofitManager.service
                            .postData("http://app.example/api/v1/DescribeVerifyResult", map)
                            .compose(SchedulerUtils.ioToMain())
                            .subscribe({
                                showToast(this,it.msg)
                                // The toast shows the server message in every case, but only a
                                // SUCCESS code closes the screen; any other code leaves the user
                                // here to try again.
                                if(it.code == ErrorStatus.SUCCESS){
                                    finish()
                                }
                            }, {
                                showToast(this,ExceptionHandle.handleException(it))
                            })
                        compositeDisponsable.add(disposable)
                    }
                    ALRealIdentityResult.AUDIT_FAIL -> {
                        showToast(this, "认证失败,错误码:$s")
                    }
                    ALRealIdentityResult.AUDIT_NOT -> {
                        showToast(this, "认证失败,错误码:$s")
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes each pending subscription, so a response that arrives after the
        // activity is gone does not run its toast or finish().
        if (!compositeDisponsable.isDisposed) {
            compositeDisponsable.clear()
        }
    }
}
