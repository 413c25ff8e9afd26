package com.evnorix.mingcheng.http

import com.evnorix.mingcheng.JobTest
import com.evnorix.mingcheng.bean.LoginBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.mvp.contract.LoginContract
import com.evnorix.mingcheng.mvp.presenter.LoginPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's login chain (LoginPresenter → LoginModel → ApiService → RetrofitManager) against the backend
 * stand-in, and the backend rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner::class)
class BackendStubTest : JobTest() {
    private val phone = "13800138000"
    private val errors = mutableListOf<Pair<String, Int>>()
    private var loggedIn = false

    // the view stores the user info as SMSLoginActivity does
    private val loginView = object : LoginContract.LoginV {
        private var user: UserInfoBean by Preference("UserInfo", UserInfoBean())
        override fun showLogin(bean: LoginBean) {}
        override fun showInfo(isVifer: Boolean, code: Int) {}
        override fun showUserInfo(bean: UserInfoBean) { user = bean; loggedIn = true }
        override fun showError(msg: String, code: Int) { errors += msg to code }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showContent() {}
        override fun showErrorView() {}
        override fun showNoNetwork() {}
        override fun showEmpey() {}
    }

    @Test
    fun smsLogin() {
        val presenter = LoginPresenter().apply { attachView(loginView) }
        presenter.getSms(Constant.SMS, mapOf("type" to Constant.SMS_currency, "mobile" to phone), false)
        waitFor { backend.lastCode(phone, "1").isNotEmpty() }
        val code = backend.lastCode(phone, "1")

        presenter.login(Constant.LGOINSMS, mapOf("mobile" to phone, "verify_code" to if (code == "000000") "111111" else "000000"))
        waitFor { errors.isNotEmpty() }
        assertEquals("验证码错误" to 0, errors[0])

        presenter.login(Constant.LGOINSMS, mapOf("mobile" to phone, "verify_code" to code))
        waitFor { loggedIn }
        val token: String by Preference("token", "")
        val user: UserInfoBean by Preference("UserInfo", UserInfoBean())
        assertTrue(token.isNotEmpty())
        assertEquals(phone, user.mobile)
        assertEquals("0", user.is_id_card_verify)
    }

    @Test
    fun rules() {
        val api = RetrofitManager.service
        assertEquals(10001, api.getUserInfo().blockingFirst().code)

        api.postData(Constant.SMS, mapOf("type" to "1", "mobile" to phone)).blockingFirst()
        assertEquals(1, api.login(Constant.LGOINSMS, mapOf("mobile" to phone, "verify_code" to backend.lastCode(phone, "1"))).blockingFirst().code)

        // a verified code is accepted by the step after it, once
        api.postData(Constant.SMS, mapOf("type" to "2", "mobile" to phone)).blockingFirst()
        val code = backend.lastCode(phone, "2")
        val verify = mapOf("type" to "2", "mobile" to phone, "verify_code" to code)
        assertEquals(1, api.postData(Constant.SMSVERIFY, verify).blockingFirst().code)
        val reset = mapOf("mobile" to phone, "verify_code" to code, "password" to "abcd1234")
        assertEquals(1, api.postData(Constant.RESETPASSWORD, reset).blockingFirst().code)
        val again = api.postData(Constant.RESETPASSWORD, reset).blockingFirst()
        assertEquals(0 to "请先获取验证码", again.code to again.msg)
        assertEquals(1, api.login(Constant.LOGINPASSWORD, mapOf("mobile" to phone, "password" to "abcd1234")).blockingFirst().code)
    }
}
