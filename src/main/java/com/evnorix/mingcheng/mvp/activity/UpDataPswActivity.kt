/*
 * Lets the user change the login password using three fields: old password (edit_updeta_phone),
 * new password (edit_get_code) and its confirmation (edit_new_pass). One TextWatcher, attached to
 * all three fields, enables tv_sure only while every field has non-blank text. onClick then
 * validates again before handing an old_password/password map to the presenter's setPayPass. Each
 * icon button flips its field between masked and plain text and keeps a Boolean flag in step. The
 * presenter reports back through showInfo, which shows the message and closes the screen on
 * success.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.ISetPassContract
import com.evnorix.mingcheng.mvp.presenter.SetPassPresenter
import com.evnorix.mingcheng.util.showToast
import java.util.HashMap

/***
 * 修改登录密码
 */
class UpDataPswActivity : BaseMvpActivity<SetPassPresenter, ISetPassContract.ISetPayPassV>(), ISetPassContract.ISetPayPassV, View.OnClickListener {

    /**
     * True while edit_new_pass is masked and its icon shows ic_hide; starting at true means the
     * first tap on iv_img_again_new_pass reveals the text.
     */
    private var againNewPassHidden = true
    /**
     * Tracks edit_get_code, with the same meaning as againNewPassHidden.
     */
    private var newPassHidden = true
    /**
     * Tracks edit_updeta_phone, with the same meaning as againNewPassHidden.
     */
    private var oldPassHidden = true
    override fun getIntent(intent: Intent) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, whose findViewById calls would otherwise find no
        // views.
        setContentView(R.layout.activity_updata_psw)
        initTitle("修改登录密码")
        initView()
    }

    override fun initData() {

    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_img_again_new_pass).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_img_new_pass).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_img_old_pass).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)

        // All three fields share one watcher, so typing in any of them rechecks all three.
        findViewById<EditText>(R.id.edit_updeta_phone).addTextChangedListener(addTextChanged)

        findViewById<EditText>(R.id.edit_get_code).addTextChangedListener(addTextChanged)

        findViewById<EditText>(R.id.edit_new_pass).addTextChangedListener(addTextChanged)


    }

    override fun createPresenter(): SetPassPresenter {
        return SetPassPresenter()
    }

    /**
     * The message is always shown; only ErrorStatus.SUCCESS also closes the activity.
     */
    override fun showInfo(msg: String, code: Int) {
        showToast(this, msg)
        if (code == ErrorStatus.SUCCESS) {
            finish()
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.tv_sure -> {//修改
                val oldPass = findViewById<EditText>(R.id.edit_updeta_phone).text.toString().trim()

                val newPass = findViewById<EditText>(R.id.edit_get_code).text.toString().trim()

                val againNewPass = findViewById<EditText>(R.id.edit_new_pass).text.toString().trim()
                // Checks stop at the first failure, so only one message appears; values are
                // already trimmed, so a field of only spaces counts as empty.
                if (TextUtils.isEmpty(oldPass)) {
                    showToast(this, "请输入旧密码");
                    return
                }
                if (TextUtils.isEmpty(newPass)) {
                    showToast(this, "请设置新密码");
                    return
                }
                if (TextUtils.isEmpty(againNewPass)) {
                    showToast(this, "请再次输入新密码");
                    return
                }
                // Only the new password's length is checked, but the equality test below makes the
                // confirmation meet it too: "abcd1234" (8 characters) passes, "abcd123" (7) is
                // rejected.
                if (newPass.length < 8) {
                    showToast(this, "密码格式有误");
                    return
                }
                if (newPass != againNewPass) {
                    showToast(this, "输入的两次密码不一致");
                    return
                }

                // By here newPass equals againNewPass, so sending the confirmation as password
                // sends the new password, without leading or trailing spaces.
                val map = HashMap<String, String>()
                map["old_password"] = oldPass
                map["password"] = againNewPass
                mPresenter?.setPayPass("/api/v1/setPassword", map)

            }
            R.id.iv_back -> {
                finish()
            }

            R.id.iv_img_old_pass -> {//旧密码
                // The if expression both swaps the display and yields the new flag: a masked field
                // (flag true) gets HideReturnsTransformationMethod, showing plain text, and the
                // ic_display icon, and the flag becomes false; the else branch reverses this.
                oldPassHidden = if (oldPassHidden) {
                    findViewById<EditText>(R.id.edit_updeta_phone).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_img_old_pass).setImageResource(R.drawable.ic_display)
                    false
                } else {
                    findViewById<EditText>(R.id.edit_updeta_phone).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_img_old_pass).setImageResource(R.drawable.ic_hide)
                    true
                }
                // Moves the cursor to the end of the text after the display mode changes, so
                // typing continues after the last character.
                findViewById<EditText>(R.id.edit_updeta_phone).setSelection(getTV(findViewById<EditText>(R.id.edit_updeta_phone)).length)
            }
            // Same toggle as for the old password, applied to edit_get_code and newPassHidden.
            R.id.iv_img_new_pass -> {
                newPassHidden = if (newPassHidden) {
                    findViewById<EditText>(R.id.edit_get_code).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_img_new_pass).setImageResource(R.drawable.ic_display)
                    false
                } else {
                    findViewById<EditText>(R.id.edit_get_code).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_img_new_pass).setImageResource(R.drawable.ic_hide)
                    true
                }
                findViewById<EditText>(R.id.edit_get_code).setSelection(getTV(findViewById<EditText>(R.id.edit_get_code)).length)
            }
            R.id.iv_img_again_new_pass -> {
                againNewPassHidden = if (againNewPassHidden) {
                    findViewById<EditText>(R.id.edit_new_pass).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_img_again_new_pass).setImageResource(R.drawable.ic_display)
                    false
                } else {
                    findViewById<EditText>(R.id.edit_new_pass).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_img_again_new_pass).setImageResource(R.drawable.ic_hide)
                    true
                }
                findViewById<EditText>(R.id.edit_new_pass).setSelection(getTV(findViewById<EditText>(R.id.edit_new_pass)).length)

            }

        }
    }

    /**
     * Returns the view's text as a String, or an empty string when the view or its text is null,
     * so setSelection always gets a valid length.
     */
    fun getTV(tv: TextView?): String {
        return if (tv != null && tv.text != null) {
            tv.text.toString()
        } else {
            ""
        }

    }

    override fun showError(msg: String, code: Int) {
    }

    override fun showUserInfo(bean: UserInfoBean) {
    }

    /**
     * Created when the activity is constructed, so it exists by the time onCreate calls initView.
     * It reads all three fields instead of the changed text s, so the result does not depend on
     * which field fired.
     */
    private val addTextChanged: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val oldPass = findViewById<EditText>(R.id.edit_updeta_phone).text.toString()
            // The first blank field (after trim) disables tv_sure, gives it bg_btn_04 and stops;
            // for example old "a" with new "   " stops at the second check.
            if (TextUtils.isEmpty(oldPass.trim())) {
                findViewById<TextView>(R.id.tv_sure).setEnabled(false)
                findViewById<TextView>(R.id.tv_sure).setBackgroundResource(R.drawable.bg_btn_04)
                return
            }

            val newPass = findViewById<EditText>(R.id.edit_get_code).text.toString()
            if (TextUtils.isEmpty(newPass.trim())) {
                findViewById<TextView>(R.id.tv_sure).setEnabled(false)
                findViewById<TextView>(R.id.tv_sure).setBackgroundResource(R.drawable.bg_btn_04)
                return
            }
            val againNewPass = findViewById<EditText>(R.id.edit_new_pass).text.toString()

            if (TextUtils.isEmpty(againNewPass.trim())) {
                findViewById<TextView>(R.id.tv_sure).setEnabled(false)
                findViewById<TextView>(R.id.tv_sure).setBackgroundResource(R.drawable.bg_btn_04)
                return
            }

            // Length and matching are left to onClick, so "a", "b", "c" enables the button and the
            // click then shows the format message.
            findViewById<TextView>(R.id.tv_sure).setEnabled(true)
            findViewById<TextView>(R.id.tv_sure).setBackgroundResource(R.drawable.bg_btn_01)
        }
    }

}
