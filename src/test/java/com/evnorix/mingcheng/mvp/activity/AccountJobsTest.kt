/*
 * Robolectric tests that drive the account screens through their view ids, the way a user would:
 * they type into fields, click buttons and follow each started intent into the next screen. Each
 * test then checks the latest toast, which screens are finishing, and the stored token and user
 * info. Screens are chained through next, which waits for the intent the current screen starts,
 * checks its target and builds that activity from the same intent so its extras carry over. SMS
 * codes are read with backend.lastCode once they exist. Server state is set up or checked directly
 * through RetrofitManager.service, beside the screens.
 */
package com.evnorix.mingcheng.mvp.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.evnorix.mingcheng.JobTest
import com.evnorix.mingcheng.MainActivity
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.RetrofitManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Log in, passwords, pay password, phone number, WeChat binding, log out. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : JobTest() {
    /**
     * One mobile shared by the tests; the SMS and password steps below are all keyed by it, and
     * changeThePhoneNumber moves the account to a second number.
     */
    private val phone = "13800138000"
    private val api get() = RetrofitManager.service
    /**
     * The delegated property is declared inside the getter, so each read builds a fresh Preference
     * and returns what the app stored last, or "" when nothing is stored, as logOutFromTheSettings
     * expects.
     */
    private val token: String get() { val t: String by Preference("token", ""); return t }
    private val user: UserInfoBean get() { val u: UserInfoBean by Preference("UserInfo", UserInfoBean()); return u }
    /**
     * Only the most recent toast is seen, so a test checks a message right after the step that
     * shows it or waits until it appears.
     */
    private val toast: String? get() = ShadowToast.getTextOfLatestToast()

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist before the first tap; with a null intent Robolectric builds a plain one for
     * cls.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** The intent [from] starts next, once it does. */
    private fun nextIntent(from: Activity): Intent {
        // peek does not consume the recorded start, so polling is harmless; the get that follows
        // consumes it, so a later call sees only the next start.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /** The screen [from] starts next, built from its intent. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        val intent = nextIntent(from)
        assertEquals(T::class.java.name, intent.component?.className)
        // Reusing the intent hands its extras to the new screen, and the old activity stays
        // reachable, so its isFinishing can be asserted later.
        return start(T::class.java, intent)
    }

    /**
     * Some screens act on text changes alone: typing the last digit of a code or pay password
     * moves on without any tap.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    /**
     * performClick returns false when the view has no click listener, so a tap on a dead view
     * fails here instead of passing silently.
     */
    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())

    /** Taps "确定" on the dialog shown last. */
    private fun confirm() {
        val found = ArrayList<View>()
        // findViewsWithText matches parts of the text, so the exact comparison below keeps just
        // the button whose whole label is 确定, and single fails unless exactly one such view
        // exists.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT)
        found.single { (it as TextView).text == "确定" }.performClick()
    }

    /** A user who registered by SMS and set a login password, logged in (stored user info knows the password). */
    private fun withPassword(password: String) {
        // The SMS login registers the mobile first, because the reset below needs an existing
        // account.
        login(phone)
        api.postData(Constant.SMS, mapOf("type" to Constant.SMS_forget, "mobile" to phone)).blockingFirst()
        val code = backend.lastCode(phone, Constant.SMS_forget)
        // 1 is the success code of the reset; any other value means the password was not set and
        // the tests built on this would be meaningless.
        assertEquals(1, api.postData(Constant.RESETPASSWORD, mapOf("mobile" to phone, "verify_code" to code, "password" to password)).blockingFirst().code)
        login(phone)
    }

    /**
     * Asks the password-login endpoint directly, without any screen, whether the password is
     * accepted now.
     */
    private fun passwordWorks(password: String) =
        api.login(Constant.LOGINPASSWORD, mapOf("mobile" to phone, "password" to password)).blockingFirst().code == 1

    @Test
    fun logInWithSmsCode() {
        val login = start(LoginActivity::class.java)
        // The agreement box must be ticked before anything is sent; loginScreenChecksBeforeSending
        // shows the toast given otherwise.
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.type(R.id.edit_phone_login, phone)
        // In SMS mode this button requests the code and opens the code screen; in password mode
        // the same id submits the login.
        login.tap(R.id.btn_get_code)
        val sms = next<SMSLoginActivity>(login)
        // Code types as used here: "1" login or binding, "2" forgotten password, "3" pay password,
        // "4" current phone, "5" new phone.
        waitFor { backend.lastCode(phone, "1").isNotEmpty() }
        sms.type(R.id.psw_input, backend.lastCode(phone, "1"))
        // Entering the full code submits it; the code screen finishing is followed by the login
        // screen finishing too.
        waitFor { sms.isFinishing }
        assertTrue(login.isFinishing)
        assertTrue(token.isNotEmpty())
        assertEquals(phone, user.mobile)
    }

    @Test
    fun logInWithPassword() {
        withPassword("secret123")
        // Removing token and user info logs the app out while the account keeps its password on
        // the server.
        Preference.clearPreference("token")
        Preference.clearPreference("UserInfo")
        val login = start(LoginActivity::class.java)
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // Password mode reads the phone from edit_phone_login_02 and the password from edit_psw
        // instead of the SMS-mode fields.
        login.tap(R.id.tv_switch_login)
        login.type(R.id.edit_phone_login_02, phone)
        login.type(R.id.edit_psw, "secret123")
        login.tap(R.id.btn_get_code)
        waitFor { login.isFinishing }
        assertTrue(token.isNotEmpty())
        assertEquals("1", user.is_set_user_pass)
    }

    @Test
    fun logInWithWechatBindsAPhoneTheFirstTime() {
        val login = start(LoginActivity::class.java)
        // A WeChat account not yet bound leads to the phone-binding screen instead of logging in.
        login.tap(R.id.iv_weixin_login)
        val bind = next<BindingPhoneActivity>(login)
        bind.type(R.id.edit_code_pay, phone)
        bind.tap(R.id.tv_set_next)
        val sms = next<BindingInputSmsActivity>(bind)
        waitFor { backend.lastCode(phone, "1").isNotEmpty() }
        sms.type(R.id.psw_input, backend.lastCode(phone, "1"))
        // Only the target of the started intent is checked; MainActivity is not built.
        assertEquals(MainActivity::class.java.name, nextIntent(sms).component?.className)
        assertEquals(phone, user.mobile)
        // the WeChat account is now bound: the next WeChat login goes straight in
        Preference.clearPreference("token")
        val again = start(LoginActivity::class.java)
        again.tap(R.id.iv_weixin_login)
        waitFor { again.isFinishing }
        assertTrue(token.isNotEmpty())
    }

    @Test
    fun forgotPasswordSetsTheFirstLoginPassword() {
        // Registers the phone, then drops the token, so LoginActivity starts logged out for a
        // known account.
        login(phone)
        Preference.clearPreference("token")
        val login = start(LoginActivity::class.java)
        login.tap(R.id.tv_forget_psw)
        val forget = next<ForgetPswActivity>(login)
        forget.type(R.id.edit_phone_login, phone)
        forget.tap(R.id.btn_next_forget)
        val input = next<InputSmsCodeActivity>(forget)
        input.tap(R.id.tv_get_sms_code)
        waitFor { backend.lastCode(phone, "2").isNotEmpty() }
        input.type(R.id.edit_sms_login, backend.lastCode(phone, "2"))
        input.tap(R.id.btn_next_input_sms)
        val retrieve = next<RetrievePswActivity>(input)
        // The new password is entered twice, in the first and second field.
        retrieve.type(R.id.edit_updeta_phone, "secret123")
        retrieve.type(R.id.edit_get_code, "secret123")
        retrieve.tap(R.id.btn_forget_true)
        waitFor { retrieve.isFinishing }
        // Finishing the last screen closes the whole forgotten-password chain back through login.
        assertTrue(forget.isFinishing && input.isFinishing && login.isFinishing)
        assertTrue(passwordWorks("secret123"))
    }

    @Test
    fun changeTheLoginPassword() {
        withPassword("secret123")
        val sys = start(SysActivity::class.java)
        // With a login password set this entry opens UpDataPswActivity;
        // settingsSendAUserWithoutPasswordToSetOneBySms shows it opening the SMS screen when none
        // is set.
        sys.tap(R.id.update_login_psw_view)
        val change = next<UpDataPswActivity>(sys)
        // Old password first, then the new one twice.
        change.type(R.id.edit_updeta_phone, "secret123")
        change.type(R.id.edit_get_code, "newsecret1")
        change.type(R.id.edit_new_pass, "newsecret1")
        change.tap(R.id.tv_sure)
        waitFor { change.isFinishing }
        assertEquals("修改成功", toast)
        assertTrue(passwordWorks("newsecret1"))
    }

    @Test
    fun settingsSendAUserWithoutPasswordToSetOneBySms() {
        login(phone)
        val sys = start(SysActivity::class.java)
        sys.tap(R.id.update_login_psw_view)
        // The SMS screen shows the account's own number with a "+86 " prefix, so no number is
        // typed.
        assertEquals("+86 $phone", next<InputSmsCodeActivity>(sys).findViewById<TextView>(R.id.tv_phone_input).text.toString())
    }

    @Test
    fun setThePayPassword() {
        login(phone)
        val sys = start(SysActivity::class.java)
        sys.tap(R.id.set_paw_view)
        val set = next<SetPayPassActivity>(sys)
        set.tap(R.id.tv_get_sms_pay_psw)
        waitFor { backend.lastCode(phone, "3").isNotEmpty() }
        set.type(R.id.edit_code_pay, backend.lastCode(phone, "3"))
        set.tap(R.id.tv_set_pay_pas)
        val input = next<InputPayPswActivity>(set)
        input.type(R.id.edt_pass, "123456")
        val check = next<CheckPayPswActivity>(input)
        // A second entry that differs is refused on the spot with a toast, and the screen stays
        // for a retry.
        check.type(R.id.edt_pass, "654321")
        check.tap(R.id.tv_done)
        assertEquals("两次密码输入不一致", toast)
        check.type(R.id.edt_pass, "123456")
        check.tap(R.id.tv_done)
        waitFor { check.isFinishing }
        assertTrue(set.isFinishing && input.isFinishing)
        assertEquals("设置成功", toast)
        // The server confirms the new pay password without any screen.
        assertEquals(1, api.postData(Constant.CHECKPAYPASS, mapOf("password" to "123456")).blockingFirst().code)
    }

    @Test
    fun changeThePhoneNumber() {
        login(phone)
        val newPhone = "13900139000"
        val update = start(UpdataPhoneActivity::class.java)
        assertEquals("当前手机号+86 $phone", update.findViewById<TextView>(R.id.tv_current_phone).text.toString())
        update.tap(R.id.tv_get_sms_pay_psw)
        waitFor { backend.lastCode(phone, "4").isNotEmpty() }
        // The code of type "4" proves the current number before a new one can be bound.
        update.type(R.id.edit_code_pay, backend.lastCode(phone, "4"))
        update.tap(R.id.tv_set_next)
        val bind = next<BindingPhoneActivity>(update)
        bind.type(R.id.edit_code_pay, newPhone)
        bind.tap(R.id.tv_set_next)
        val sms = next<BindingInputSmsActivity>(bind)
        // the code for the new number is sent and the screen stays for it
        waitFor { toast == "发送成功" }
        assertFalse(sms.isFinishing || bind.isFinishing || update.isFinishing)
        // The new number gets its own code, of type "5".
        sms.type(R.id.psw_input, backend.lastCode(newPhone, "5"))
        waitFor { sms.isFinishing }
        assertTrue(bind.isFinishing && update.isFinishing)
        assertEquals("修改成功", toast)
        // Read back from the server, so a mobile changed only in local preferences would not pass.
        assertEquals(newPhone, api.getUserInfo().blockingFirst().data.mobile)
    }

    @Test
    fun bindAndUnbindWechat() {
        login(phone)
        val binding = start(AccountBindingActivity::class.java)
        val state = binding.findViewById<TextView>(R.id.tv_binding_type)
        // The same row binds when unbound; the second tap asks for confirmation before unbinding.
        binding.tap(R.id.line_wechat)
        waitFor { state.text == "已绑定" }
        assertEquals("绑定成功", toast)
        binding.tap(R.id.line_wechat)
        confirm()
        waitFor { state.text == "未绑定" }
        assertEquals("解绑成功", toast)
    }

    @Test
    fun logOutFromTheSettings() {
        login(phone)
        val sys = start(SysActivity::class.java)
        sys.tap(R.id.tv_exit_app)
        confirm()
        next<LoginActivity>(sys)
        assertTrue(sys.isFinishing)
        // Logging out empties the stored token and user info and returns to the login screen.
        assertEquals("", token)
        assertNull(user.mobile)
    }

    @Test
    fun loginScreenChecksBeforeSending() {
        val login = start(LoginActivity::class.java)
        login.type(R.id.edit_phone_login, phone)
        login.tap(R.id.btn_get_code)
        assertEquals("请先阅读并同意用户协议及隐私政策", toast)
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // A number of spaces only is refused like an empty one.
        login.type(R.id.edit_phone_login, " ")
        login.tap(R.id.btn_get_code)
        assertEquals("请输入手机号", toast)
        // Neither refusal starts a screen.
        assertNull(shadowOf(login).nextStartedActivity)
        // password mode: an empty password is asked for, a wrong one is refused by the server
        login.tap(R.id.tv_switch_login)
        login.type(R.id.edit_phone_login_02, phone)
        // Checks asserted right away are made on the device; those awaited with waitFor need a
        // server answer.
        login.tap(R.id.btn_get_code)
        assertEquals("请输入密码", toast)
        login.type(R.id.edit_psw, "wrongpass")
        login.tap(R.id.btn_get_code)
        waitFor { toast == "账号或密码错误" }
        // a network failure is told too
        backend.stop()
        login.tap(R.id.btn_get_code)
        waitFor { toast == "网络连接异常" }
        assertFalse(login.isFinishing)
    }

    @Test
    fun passwordScreensCompareTheTwoEntries() {
        // Started directly with the phone and code extras, so the two entries are compared before
        // any request.
        val retrieve = start(RetrievePswActivity::class.java, Intent().putExtra("key_phone", phone).putExtra("key_sms", "123456"))
        retrieve.type(R.id.edit_updeta_phone, "secret123")
        retrieve.type(R.id.edit_get_code, "secret124")
        retrieve.tap(R.id.btn_forget_true)
        assertEquals("两次密码输入不一致", toast)
        retrieve.type(R.id.edit_get_code, "")
        retrieve.tap(R.id.btn_forget_true)
        // An empty second entry gets its own prompt instead of the mismatch message.
        assertEquals("再次输入密码", toast)
        retrieve.type(R.id.edit_get_code, "secret123")
        retrieve.tap(R.id.btn_forget_true)
        waitFor { toast == "该手机号未注册" }           // the stand-in refuses the reset
        val change = start(UpDataPswActivity::class.java)
        change.type(R.id.edit_updeta_phone, "secret123")
        // Five characters fail the format check before anything is sent.
        change.type(R.id.edit_get_code, "short")
        change.type(R.id.edit_new_pass, "short")
        change.tap(R.id.tv_sure)
        assertEquals("密码格式有误", toast)
        assertFalse(retrieve.isFinishing || change.isFinishing)
    }

    @Test
    fun phoneAndPayScreensAskForWhatIsMissing() {
        login(phone)
        val bind = start(BindingPhoneActivity::class.java)
        // No number typed: a prompt and no next screen.
        bind.tap(R.id.tv_set_next)
        assertEquals("输入要绑定的手机号", toast)
        assertNull(shadowOf(bind).nextStartedActivity)
        val update = start(UpdataPhoneActivity::class.java)
        // A code typed without having been requested is refused by the server, hence the wait.
        update.type(R.id.edit_code_pay, "000000")
        update.tap(R.id.tv_set_next)
        waitFor { toast == "请先获取验证码" }
        assertNull(shadowOf(update).nextStartedActivity)
        // The first entry arrives in the "psw" extra; an empty second entry is asked for.
        val check = start(CheckPayPswActivity::class.java, Intent().putExtra("psw", "123456"))
        check.tap(R.id.tv_done)
        assertEquals("请输入密码", toast)
    }
}
