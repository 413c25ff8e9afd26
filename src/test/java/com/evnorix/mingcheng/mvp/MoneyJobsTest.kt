package com.evnorix.mingcheng.mvp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evnorix.mingcheng.JobTest
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.activity.*
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Commission, promoters, commission records, withdrawals and bank cards. */
@RunWith(RobolectricTestRunner::class)
class MoneyJobsTest : JobTest() {
    /**
     * There is one client per test instance, and JUnit creates a new instance for each test.
     */
    private val http = OkHttpClient()

    /** A call to the stand-in as another phone (with its [token]) or the back office makes it; the answer's data. */
    private fun call(path: String, token: String, vararg p: Pair<String, String>): JsonObject {
        // Each pair becomes one form field. With no pairs, an empty form is posted.
        val form = FormBody.Builder().apply { p.forEach { add(it.first, it.second) } }.build()
        // The token travels in the XX-TOKEN header, and it is empty for calls made before sign-in
        // and for admin calls. Paths are appended to `backend.url()`, so they have no leading
        // slash.
        val answer = http.newCall(Request.Builder().url(backend.url() + path).header("XX-TOKEN", token).post(form).build())
            .execute().body()!!.string()
        val json = Gson().fromJson(answer, JsonObject::class.java)
        // Any answer whose code is not 1 fails the test, and the raw answer is shown as the
        // message.
        assertEquals(answer, 1, json["code"].asInt)
        // When data is not an object, such as an array, an empty object is returned, so callers
        // can still index into it.
        return json["data"].let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
    }

    /** Someone signs up invited by [inviter], and with [pay] gets verified and pays an agency order quoted at 1000. */
    private fun signUp(phone: String, inviter: String, pay: Boolean = false): String {
        call("api/v1/sms", "", "type" to "1", "mobile" to phone)
        val login = call("api/v1/login", "", "mobile" to phone, "verify_code" to backend.lastCode(phone, "1"), "from_user_id" to inviter)
        val token = login["token"].asString
        if (pay) {
            // The verify token's BizId is passed back to mark this user as verified before
            // ordering.
            call("api/v1/DescribeVerifyResult", token, "biz_id" to call("api/v1/DescribeVerifyToken", token)["BizId"].asString)
            val order = call("api/v1/agentAdd", token, "type" to "1", "label_id" to "801", "user_name" to "张三", "user_tel" to phone)["order_id"].asString
            call("admin", "", "action" to "quote", "order_id" to order, "price" to "1000")
            // The back office quotes the order at 1000. The payment's prepay id from buyOrder is
            // then reported to the pay notification, which settles it.
            call("pay/notify", "", "pay_id" to call("api/v1/buyOrder", token, "pay_type" to "1", "order_id" to order)["wechat"].asJsonObject["prepayid"].asString)
        }
        // The new user's id is returned so that it can invite the next user in a chain.
        return login["id"].asString
    }

    /** The logged-in user sets pay password 123456 and, with [card], adds an ICBC card ending 1234; the card's id. */
    private fun wallet(card: Boolean = true): String {
        // The token comes from the app's stored preference, so `login()` must have run for the
        // intended user beforehand.
        val token: String by Preference("token", "")
        val phone = "13800138000"
        call("api/v1/sms", token, "type" to "3", "mobile" to phone)
        // The reset uses the type 3 code sent to the same phone.
        call("api/v1/resetPayPass", token, "password" to "123456", "verify_code" to backend.lastCode(phone, "3"))
        if (!card) return ""
        call("api/v1/bankCardAdd", token, "bank_card_name" to "李四", "bank_card_tel" to phone,
            "bank_card_number" to "6222020200001234", "bank_id" to "701", "sub_bank_name" to "西湖支行")
        // This reads the card list's first page and takes the id of the first card in data.data.
        return call("api/v1/bankCard", token, "page" to "1")["data"].asJsonArray[0].asJsonObject["id"].asString
    }

    /** Row [i] of a list, laid out as the screen draws it. */
    private fun row(rv: RecyclerView, i: Int = 0): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // This is a child index, which matches the adapter position only while the list is
        // unscrolled at the top.
        return rv.getChildAt(i)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)

    private fun list(a: Activity, id: Int, rows: Int): RecyclerView {
        val rv = a.findViewById<RecyclerView>(id)
        // The wait holds until the count is exactly [rows], so a list that loads more rows never
        // matches.
        waitFor { rv.adapter!!.itemCount == rows }
        return rv
    }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // The started screen must be [cls]; otherwise the test fails before building it.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The card picker of the withdrawal screen: the first card is chosen and handed back. */
    private fun pickCard(cash: CashWithdrawalActivity) {
        cash.findViewById<View>(R.id.bank_view_01).performClick()
        val asked = shadowOf(cash).nextStartedActivity
        val picker = Robolectric.buildActivity(BankListActivity::class.java, asked).setup().get()
        // Tapping the only card makes the picker set its result.
        row(list(picker, R.id.bank_card_recycle, 1)).performClick()
        // The original request intent is passed back so the withdrawal screen's onActivityResult
        // sees the request it made, along with the picker's code and data.
        shadowOf(cash).receiveResult(asked, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun myCommissionAndPromoters() {
        // The signed-in user invites the first sign-up, who in turn invites a second sign-up that
        // pays. `login()` then returns to the first user's account.
        val first = signUp("13900000001", login().id!!)
        signUp("13900000002", first, pay = true)
        login()
        val controller = Robolectric.buildActivity(MineCommisionActivity::class.java).setup()
        val mine = controller.get()
        // This one paid 1000 order gives the user 50.00 in total. The level-two row carries the
        // ￥50.00, while the level-one promoter row shows ￥0.00.
        assertEquals("50.00", text(mine, R.id.tv_commision))
        val pages = mine.supportFragmentManager.fragments
        val level1 = pages[0].requireView().findViewById<RecyclerView>(R.id.commision_recycle)
        waitFor { level1.adapter!!.itemCount == 1 }
        val row = row(level1)
        assertEquals("139****0001", text(row, R.id.tv_commision_nickname))
        assertEquals("￥0.00", text(row, R.id.tv_commision_price))
        row.performClick()
        val second = next(mine, ExtensionActivity::class.java)
        assertEquals("13900000002", text(row(list(second, R.id.extension_recycle, 1)), R.id.tv_commision_phone))
        // The second page's list is checked only after switching to it.
        mine.findViewById<ViewPager>(R.id.vp_commision).currentItem = 1
        val level2 = pages[1].requireView().findViewById<RecyclerView>(R.id.commision_recycle)
        waitFor { level2.adapter!!.itemCount == 1 }
        assertEquals("￥50.00", text(row(level2), R.id.tv_commision_price))
        // rebuilt by the system, the second tab still lists the second level
        val again = controller.recreate().get().supportFragmentManager.fragments[1].requireView().findViewById<RecyclerView>(R.id.commision_recycle)
        waitFor { again.adapter!!.itemCount == 1 }
        assertEquals("￥50.00", text(row(again), R.id.tv_commision_price))
    }

    @Test
    fun commissionRecords() {
        // A direct invitee paying 1000 leads to a record showing ￥1000 and a commission of
        // ￥100.00.
        signUp("13900000001", login().id!!, pay = true)
        login()
        val mine = Robolectric.buildActivity(MineCommisionActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.tv_commision_info).performClick()
        val row = row(list(next(mine, CommisionInfoActvity::class.java), R.id.info_recycle, 1))
        assertEquals("一级推广员139****0001的订单佣金", text(row, R.id.tv_user_name))
        assertEquals("￥1000", text(row, R.id.tv_user_amount))
        assertEquals("佣金：￥100.00", text(row, R.id.tv_user_pay_amount))
    }

    @Test
    fun withdrawToACard() {
        signUp("13900000001", login().id!!, pay = true)
        wallet()
        login()
        storeConfig()
        val mine = Robolectric.buildActivity(MineCommisionActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.tv_cash_withdrawal).performClick()
        val cash = next(mine, CashWithdrawalActivity::class.java)
        assertEquals("可提现金额￥100.00", text(cash, R.id.tv_cash_withdrawal))
        pickCard(cash)
        assertEquals("尾号1234", text(cash, R.id.tv_bank_number))
        // All-withdraw fills in the whole 100.00 before submitting.
        cash.findViewById<View>(R.id.tv_all_withdraw).performClick()
        cash.findViewById<View>(R.id.tv_btn_true_cash).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The fee is ￥1.0 on 100.00, which leaves 99.0元 actual on the details screen. The records
        // test shows ￥0.50 on 50.
        assertEquals("￥1.0", text(dialog.window!!.decorView, R.id.tv_service_amount))
        dialog.findViewById<EditText>(R.id.edt_pass_pay).setText("123456")
        dialog.findViewById<View>(R.id.tv_pay_true).performClick()
        // The withdrawal answers asynchronously, and its end is marked by the details screen being
        // started.
        waitFor { shadowOf(cash).peekNextStartedActivity() != null }
        val info = next(cash, CashWithdrawalInfoActivity::class.java)
        assertEquals("提现到中国工商银行(1234)", text(info, R.id.tv_account))
        assertEquals("100.00元", text(info, R.id.tv_price_withdraw))
        assertEquals("99.0元", text(info, R.id.tv_amount_actual))
        // After the withdrawal, the reloaded user's amount is back to 0.00.
        assertEquals("0.00", login().amount)
    }

    @Test
    fun withdrawMistakesStopOnTheScreen() {
        login()
        wallet()
        storeConfig()
        // The available amount is passed straight in as a string extra.
        val cash = Robolectric.buildActivity(CashWithdrawalActivity::class.java, Intent().putExtra("amount", "100.00")).setup().get()
        val submit = cash.findViewById<View>(R.id.tv_btn_true_cash)
        submit.performClick()
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast())
        pickCard(cash)
        val amount = cash.findViewById<EditText>(R.id.edit_amount)
        // An amount of 5 is under the minimum. An amount of 20 gets as far as the password dialog,
        // which refuses an empty password. No screen is started in either case.
        amount.setText("5")
        submit.performClick()
        assertEquals("不能低于最低提现金额", ShadowToast.getTextOfLatestToast())
        amount.setText("20")
        submit.performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tv_pay_true).performClick()
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(cash).nextStartedActivity)
    }

    @Test
    fun withdrawalRecords() {
        signUp("13900000001", login().id!!, pay = true)
        val card = wallet()
        val token: String by Preference("token", "")
        // The withdrawal of 50 is made through the API, and the admin settle call marks it as paid
        // out.
        val order = call("api/v1/withdrawAdd", token, "bank_card_id" to card, "amount" to "50", "pay_pass" to "123456")["order_id"].asString
        call("admin", "", "action" to "settle", "order_id" to order)
        val cash = Robolectric.buildActivity(CashWithdrawalActivity::class.java, Intent().putExtra("amount", "50.00")).setup().get()
        cash.findViewById<View>(R.id.tv_base_right).performClick()
        val records = next(cash, CashWithdrawalListActvity::class.java)
        val row = row(list(records, R.id.cash_recycle, 1))
        assertEquals("-￥50.00", text(row, R.id.tv_withdraw_money))
        assertEquals("提现成功", text(row, R.id.tv_withdraw_stustas))
        row.performClick()
        val details = next(records, CashWithdrawalDetailsActivity::class.java)
        assertEquals("提现已到账", text(details, R.id.tv_status))
        assertEquals(order, text(details, R.id.tv_order_id))
        assertEquals("￥0.50", text(details, R.id.tv_charge_amount))
    }

    @Test
    fun addACardBehindThePayPassword() {
        login()
        wallet(card = false)
        login()
        // isSelectBank opens the card list in picking mode.
        val picker = Robolectric.buildActivity(BankListActivity::class.java, Intent().putExtra("isSelectBank", true)).setup()
        picker.get().findViewById<View>(R.id.tv_add_bark).performClick()
        val psw = next(picker.get(), InputPayPswActivity::class.java)
        psw.findViewById<EditText>(R.id.edt_pass).setText("123456")
        // Typing six digits starts the check without a button press, and success starts the card
        // form.
        waitFor { shadowOf(psw).peekNextStartedActivity() != null }
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast())
        val add = next(psw, AddBarkCardActivity::class.java)
        add.findViewById<EditText>(R.id.edit_user_name).setText("李四")
        add.findViewById<EditText>(R.id.edit_user_phone).setText("13800138000")
        add.findViewById<EditText>(R.id.edit_bank_card_number).setText("6222020200005678")
        add.findViewById<EditText>(R.id.edit_sub_bank_name).setText("西湖支行")
        add.findViewById<View>(R.id.tv_select_bank).performClick()
        // The bank chooser appears only after the banks load, so its confirm view is polled for as
        // nullable.
        waitFor { add.findViewById<View?>(R.id.tv_true_address) != null }
        add.findViewById<View>(R.id.tv_true_address).performClick()
        assertEquals("中国工商银行", text(add, R.id.tv_select_bank))
        add.findViewById<View>(R.id.tv_submission).performClick()
        waitFor { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertTrue(psw.isFinishing)
        // Pausing and resuming reloads the card list, which now shows the new card.
        picker.pause().resume()
        assertEquals("中国工商银行", text(row(list(picker.get(), R.id.bank_card_recycle, 1)), R.id.tv_card_name))
    }

    @Test
    fun aWrongPayPasswordOpensNoCardForm() {
        login()
        wallet(card = false)
        // type 2 is passed to the password screen, and the wrong password 654321 must produce an
        // error toast without starting the card form.
        val psw = Robolectric.buildActivity(InputPayPswActivity::class.java, Intent().putExtra("type", 2)).setup().get()
        psw.findViewById<EditText>(R.id.edt_pass).setText("654321")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(psw).nextStartedActivity)
    }

    @Test
    fun deleteACard() {
        login()
        wallet()
        val sys = Robolectric.buildActivity(SysActivity::class.java).setup().get()
        sys.findViewById<View>(R.id.tv_bank_card).performClick()
        val cards = next(sys, BankListActivity::class.java)
        row(list(cards, R.id.bank_card_recycle, 1)).performClick()
        // Item 0 of the options dialog's list is tapped, which deletes the card.
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_select_dialog).performItemClick(null, 0, 0)
        list(cards, R.id.bank_card_recycle, 0)
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        val token: String by Preference("token", "")
        assertEquals(0, call("api/v1/bankCard", token, "page" to "1")["data"].asJsonArray.size())
    }
}
