/*
 * Robolectric tests drive the order flows end to end: agency requests, loan applications, the
 * order list tabs, order details and payment, all against the back end that
 * RetrofitManager.service reaches. Setup goes through the same service the screens use: verified()
 * submits identity data between two logins, agentOrder() posts an order and reads its id back from
 * the list, and admin() posts actions such as quote or cancel to move an order's state from
 * outside the app. Screens are built with Robolectric.buildActivity, mostly from the intent the
 * previous screen started, so a test follows the same hand-off the app makes. RecyclerView rows
 * are only read after rows() forces a layout, and dialog buttons without ids are found by their
 * text.
 */
package com.evnorix.mingcheng.mvp

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evnorix.mingcheng.JobTest
import com.evnorix.mingcheng.MainActivity
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.widget.SuccessDialog
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.activity.AgencyActivity
import com.evnorix.mingcheng.mvp.activity.OrderActivity
import com.evnorix.mingcheng.mvp.activity.OrderDetailsActivity
import com.evnorix.mingcheng.mvp.activity.OrderPayActivity
import com.evnorix.mingcheng.mvp.activity.OrderPaySucessActivity
import com.evnorix.mingcheng.mvp.activity.SelectLoanTypeActivity
import com.evnorix.mingcheng.mvp.fragment.LoansFragment
import com.evnorix.mingcheng.wxapi.WXPayEntryActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Agency request, loan application, my orders, order details, paying. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest : JobTest() {
    /**
     * A getter rather than a stored value, so each use reads RetrofitManager.service at that
     * moment instead of keeping the instance from construction time.
     */
    private val api get() = RetrofitManager.service

    /**
     * Tests that reach screens refusing unverified users call this before building any activity;
     * the second login comes after the verification post has returned.
     */
    private fun verified() {
        login()
        // blockingFirst makes the verification request finish before the second login runs, so the
        // order of the three steps holds.
        api.postData(Constant.USERVERIFY, mapOf("id_card_name" to "张三", "id_card_number" to "110101199003071234",
                "id_card_front" to "front.jpg", "id_card_back" to "back.jpg")).blockingFirst()
        login()
    }

    /**
     * Sends the pairs as one form map to /admin and blocks for the reply; the tests use action
     * quote or cancel with an order_id to put an order into the state under test.
     */
    private fun admin(vararg kv: Pair<String, String>) = api.postData("/admin", mapOf(*kv)).blockingFirst()

    /**
     * Fetches page 1 of /api/v1/agent or /api/v1/loan with an empty status filter and unwraps the
     * nested data.data list; index 0 is treated as the newest order throughout these tests.
     */
    private fun orders(kind: String) = api.getOrderList("/api/v1/$kind", mapOf("status" to "", "page" to "1")).blockingFirst().data.data

    /** A new agency order (工商代办 公司注册), the newest first in the lists; returns its order_id. */
    private fun agentOrder(): String {
        // The add call's response is discarded, so the id is read from the agency list afterwards,
        // relying on the newest order coming first.
        api.postData("/api/v1/agentAdd", mapOf("type" to "1", "label_id" to "801", "sub_label_id" to "",
                "user_name" to "李四", "user_tel" to "13900000000", "user_remark" to "")).blockingFirst()
        return orders("agent")[0].order_id
    }

    /**
     * setup() runs create, start and resume, so the tab bar exists before tab() clicks it.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Taps tab [index] of the main screen and returns the fragment it shows under [tag]. */
    private fun tab(main: MainActivity, index: Int, tag: String): Fragment {
        ((main.findViewById<ViewGroup>(R.id.tab_layout)).getChildAt(0) as ViewGroup).getChildAt(index).performClick()
        // The tag lookup is repeated inside the condition because the fragment and its view only
        // appear after the click is processed, so callers can call requireView() on the result
        // without a null view.
        waitFor { main.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return main.supportFragmentManager.findFragmentByTag(tag)!!
    }

    private fun rows(list: RecyclerView): List<View> {
        // Forces a measure and layout pass at a fixed 1080 by 4000 size so the adapter's rows are
        // bound as child views; only rows that fit in that area are returned, in layout order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun type(v: View, id: Int, s: String) = v.findViewById<EditText>(id).setText(s)

    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()

    /** Taps the view showing [s] under [root] (dialog buttons have no ids). */
    private fun clickText(root: View, s: String): Boolean = when {
        // Depth-first search that returns whether the first TextView whose whole text equals s
        // handled its click.
        root is TextView && root.text.toString() == s -> root.performClick()
        // any() stops at the first match, so a second view with the same text is never clicked.
        root is ViewGroup -> (0 until root.childCount).any { clickText(root.getChildAt(it), s) }
        else -> false
    }

    private fun pick(a: AgencyActivity) {
        // The condition reads a.pv's isShowing; once true, tapping tv_true_address in the window
        // confirms whatever is selected, which in the agency test gives 有限责任公司 and 商标注册.
        waitFor { a.pv?.isShowing == true }
        click(a.window.decorView, R.id.tv_true_address)
    }

    /** Opens SelectLoanTypeActivity from [id] on the loan form, taps [left] then the first sub item, hands the result back. */
    private fun choose(main: MainActivity, form: View, id: Int, left: Int = 0) {
        click(form, id)
        // The form starts SelectLoanTypeActivity for a result; the shadow only records that
        // intent, so the test builds the selection screen itself from the same intent.
        val started = shadowOf(main).nextStartedActivityForResult
        val select = Robolectric.buildActivity(SelectLoanTypeActivity::class.java, started.intent).setup().get()
        val right = select.findViewById<RecyclerView>(R.id.sub_label_recycle)
        waitFor { rows(right).isNotEmpty() }
        // With left above 0 a row of the left label list is tapped, and the first sub item is only
        // picked once its title has changed to 装修贷, the value expected for left = 1.
        if (left > 0) {
            rows(select.findViewById(R.id.label_recycle))[left].performClick()
            waitFor { text(rows(right)[0], R.id.tv_label_title) == "装修贷" }
        }
        rows(right)[0].performClick()
        // Hands the selection screen's result code and intent back to MainActivity as if it had
        // finished, which is the path through which the form receives the choice.
        shadowOf(main).receiveResult(started.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
    }

    private fun pull(layout: SmartRefreshLayout, dy: Float) {
        // A down, move and up gesture at x 10 starting at y 1000; a negative dy drags upward, e.g.
        // dy -1000 ends at y 0, which the order list test uses to load more.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 1000f, MotionEvent.ACTION_MOVE to 1000f + dy, MotionEvent.ACTION_UP to 1000f + dy)) {
            layout.onTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        }
    }

    private fun details(orderId: String): OrderDetailsActivity {
        // The screen counts as loaded once the status text tv_order_details_type is non-empty,
        // which needs the details request to have answered.
        val a = Robolectric.buildActivity(OrderDetailsActivity::class.java, Intent().putExtra("type", 0).putExtra("orderId", orderId)).setup().get()
        waitFor { text(a.window.decorView, R.id.tv_order_details_type).isNotEmpty() }
        return a
    }

    /** From the details of a quoted order: "去支付" opens the pay screen. */
    private fun payScreen(): OrderPayActivity {
        // Quoting at price 100 with a service user is what makes the details screen show the pay
        // button.
        val id = agentOrder()
        admin("action" to "quote", "order_id" to id, "price" to "100", "service_user_name" to "王五", "service_user_tel" to "13700000000")
        val d = details(id)
        click(d.window.decorView, R.id.tv_go_pay)
        // The pay screen is built from the intent the pay button started, so it receives whatever
        // extras the details screen passes.
        return Robolectric.buildActivity(OrderPayActivity::class.java, shadowOf(d).nextStartedActivity).setup().get()
    }

    @Test
    fun agencyRequestWithBothTypePickers() {
        verified()
        val main = main()
        // Tab 2 holds the consult fragment; tv_consult_right_02 starts AgencyActivity, which is
        // then built from the recorded intent.
        click(tab(main, 2, "consult").requireView(), R.id.tv_consult_right_02)
        val agency = Robolectric.buildActivity(AgencyActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val v = agency.window.decorView
        type(v, R.id.tv_agency_name, "李四")
        type(v, R.id.edit_agency_phone, "13900000000")
        // Both type fields open a picker, so pick() follows each tap before the next field is
        // touched.
        click(v, R.id.enterprise_type)
        pick(agency)
        click(v, R.id.service_view)
        pick(agency)
        assertEquals("有限责任公司/商标注册", text(v, R.id.tv_enterprise_type) + "/" + text(v, R.id.tv_service_type))
        click(v, R.id.tv_btn_commit_agency)
        // The activity finishes only after a successful submit, so the list read below already
        // holds the new order.
        waitFor { agency.isFinishing }
        // The stored content joins 增值服务 with the service type and then the enterprise type, the
        // reverse of the on-screen order checked above.
        assertEquals("增值服务 商标注册 有限责任公司", orders("agent")[0].content)
    }

    @Test
    fun loanApplicationWithTypeBankAndPhoto() {
        verified()
        storeConfig()
        val main = main()
        val loans = tab(main, 3, "loans") as LoansFragment
        val form = loans.requireView()
        // left = 1 selects the second loan category so its first sub item is 装修贷; the bank picker
        // keeps the first entries and gives 中国工商银行.
        choose(main, form, R.id.consultation_type_view, left = 1)
        choose(main, form, R.id.bank_view)
        assertEquals("装修贷/中国工商银行", text(form, R.id.tv_consultation_type) + "/" + text(form, R.id.tv_loans_bank))
        val photo = File.createTempFile("loan", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The photo result goes straight to the fragment with request code 188 and RESULT_OK,
        // without a picker screen; its only LocalMedia points compressPath at a three-byte temp
        // file.
        loans.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { compressPath = photo.path })))
        // The submit below sends one photo, which reaches the back end as an smeta list of size 1.
        waitFor { loans.mList.size == 1 }
        type(form, R.id.edit_loans_amount, "250000")
        type(form, R.id.edit_contacts_phone, "13900000000")
        type(form, R.id.edit_contacts_name, "李四")
        click(form, R.id.tv_btn_commit_agency)
        // A SuccessDialog showing marks the application as accepted before the loan list is read.
        waitFor { (ShadowDialog.getLatestDialog() as? SuccessDialog)?.isShowing == true }
        val loan = orders("loan")[0]
        // Content, bank name, amount and smeta size are joined so one assertion checks all four.
        assertEquals("贷款 消费贷 装修贷/中国工商银行/250000/1", "${loan.content}/${loan.bank_name}/${loan.amount}/${loan.smeta.size}")
    }

    @Test
    fun agencyAndLoanFormsRefuseUnverifiedUserMissingContactAndUnselectedType() {
        login()
        storeConfig()
        val main = main()
        // Logged in but not verified, tapping tv_consult_left_01 shows a toast and starts nothing.
        click(tab(main, 2, "consult").requireView(), R.id.tv_consult_left_01)
        assertEquals("未实名认证,不能操作", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        verified()
        val v = Robolectric.buildActivity(AgencyActivity::class.java, Intent().putExtra("type", 0)).setup().get().window.decorView
        // The agency form checks the contact first and the type second: with no name the toast
        // asks for a contact, and once name and phone are filled it asks for a type.
        click(v, R.id.tv_btn_commit_agency)
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast())
        type(v, R.id.tv_agency_name, "李四")
        type(v, R.id.edit_agency_phone, "13900000000")
        click(v, R.id.tv_btn_commit_agency)
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast())

        val form = tab(main, 3, "loans").requireView()
        type(form, R.id.edit_loans_amount, "250000")
        type(form, R.id.edit_contacts_phone, "13900000000")
        // The loan form reports the missing contact before the missing bank and stops at the first
        // problem found.
        click(form, R.id.tv_btn_commit_agency)
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast())
        type(form, R.id.edit_contacts_name, "李四")
        click(form, R.id.tv_btn_commit_agency)
        assertEquals("请选择贷款银行", ShadowToast.getTextOfLatestToast())
        // Every refusal must leave the back end with no orders of either kind.
        assertEquals(0, orders("agent").size + orders("loan").size)
    }

    @Test
    fun myOrdersTabsRefreshAndLoadMore() {
        verified()
        // Twelve orders exceed the first page of 10, so the pull-up below loads the remaining 2.
        repeat(12) { agentOrder() }
        val newest = orders("agent")[0].order_id
        admin("action" to "quote", "order_id" to newest, "price" to "100")
        val controller = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("type", 0)).setup()
        val a = controller.get()
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds the fragment at position 0.
        val all = a.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_order}:0")!!.requireView()
        val list = all.findViewById<RecyclerView>(R.id.order_recycle)
        waitFor { list.adapter?.itemCount == 10 }
        pull(all.findViewById(R.id.order_refresh), -1000f)
        waitFor { list.adapter?.itemCount == 12 }
        admin("action" to "cancel", "order_id" to newest)
        // autoRefresh reloads only the first page, so the count falls back to 10 and the top row,
        // the cancelled newest order, shows 已取消.
        all.findViewById<SmartRefreshLayout>(R.id.order_refresh).autoRefresh()
        waitFor { list.adapter?.itemCount == 10 && text(rows(list)[0], R.id.tv_stutas) == "已取消" }

        // Position 5 lists only the one cancelled order out of the twelve.
        a.findViewById<ViewPager>(R.id.vp_order).currentItem = 5
        idleFor(100)
        val cancelled = a.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_order}:5")!!.requireView()
        val cancelledList = cancelled.findViewById<RecyclerView>(R.id.order_recycle)
        waitFor { cancelledList.adapter?.itemCount == 1 }
        rows(cancelledList)[0].performClick()
        val next = shadowOf(a).nextStartedActivity
        // Tapping that row must start OrderDetailsActivity with the order's id in the orderId
        // extra.
        assertEquals(OrderDetailsActivity::class.java.name + "/" + newest, next.component!!.className + "/" + next.getStringExtra("orderId"))
        // rebuilt by the system, the tab still lists only the cancelled orders
        val again = controller.recreate().get().supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_order}:5")!!.requireView()
        idleFor(100)
        // After recreate the rebuilt fragment must list exactly one order again.
        waitFor { again.findViewById<RecyclerView>(R.id.order_recycle).adapter?.itemCount == 1 }
    }

    @Test
    fun loanTypeWithoutSubTypesListsNone() {
        val select = Robolectric.buildActivity(SelectLoanTypeActivity::class.java, Intent().putExtra("Type", 0)).setup().get()
        val right = select.findViewById<RecyclerView>(R.id.sub_label_recycle)
        // The first label's sub list holds 2 items; the third label has none, so the adapter count
        // drops to 0.
        waitFor { rows(right).size == 2 }
        rows(select.findViewById(R.id.label_recycle))[2].performClick()
        waitFor { right.adapter!!.itemCount == 0 }
    }

    @Test
    fun orderDetailsStepsShareAndDeleteCancelled() {
        verified()
        storeConfig()
        val id = agentOrder()
        admin("action" to "quote", "order_id" to id, "price" to "100", "service_user_name" to "王五", "service_user_tel" to "13700000000")
        val quoted = details(id).window.decorView
        // The quote's service_user_name and price feed the handler and amount texts, and the
        // status reads 待支付.
        assertEquals("待支付/经办人：王五/金额：100元", text(quoted, R.id.tv_order_details_type) + "/" + text(quoted, R.id.tv_service_name) + "/" + text(quoted, R.id.tv_order_details_price))
        // A payable order shows the pay button and hides the delete button.
        assertEquals(View.VISIBLE to View.GONE, quoted.findViewById<View>(R.id.tv_go_pay).visibility to quoted.findViewById<View>(R.id.tv_delete_order).visibility)
        click(quoted, R.id.img_base_share)
        // lay_wx_ds is tapped in the share dialog, after which the success toast is awaited.
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.lay_wx_ds)
        waitFor { ShadowToast.getTextOfLatestToast() == "分享成功" }

        // Cancelling through admin reverses the buttons, so the fresh details screen offers
        // delete.
        admin("action" to "cancel", "order_id" to id)
        val d = details(id)
        assertEquals("已取消", text(d.window.decorView, R.id.tv_order_details_type))
        click(d.window.decorView, R.id.tv_delete_order)
        // The confirmation dialog's 确定 button is found by its text.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        waitFor { d.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // Deletion removes the order from the back end, leaving the agency list empty.
        assertEquals(0, orders("agent").size)
    }

    @Test
    fun weChatPayResultLeadsToSuccessScreen() {
        verified()
        val pay = payScreen()
        // The amount shown is the quoted price 100.
        assertEquals("100", text(pay.window.decorView, R.id.tv_amount))
        click(pay.window.decorView, R.id.tv_confirm_payment)
        val app = RuntimeEnvironment.getApplication()
        // The reply is only sent once some receiver for the wxPay action is registered, so it has
        // a listener.
        waitFor { shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("wxPay") } }
        // WeChat answers as it does: the PayResp bundle, its token and the message checksum.
        val extras = android.os.Bundle().also { PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK }.toBundle(it) }
        val content = "weixin://sendresp?appid=wx-stand-in"
        val back = Intent(app, WXPayEntryActivity::class.java).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"))
        // Building WXPayEntryActivity with this intent delivers the reply; the pay screen then
        // finishes and starts the success screen.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, back).setup()
        waitFor { pay.isFinishing }
        val success = Robolectric.buildActivity(OrderPaySucessActivity::class.java, shadowOf(pay).nextStartedActivity).setup().get()
        // The success screen shows the same 100 as ￥100 and names WeChat Pay as the method.
        assertEquals("￥100/支付方式：微信支付", text(success.window.decorView, R.id.tv_order_amount) + "/" + text(success.window.decorView, R.id.tv_pay_status))
    }

    @Test
    fun alipayAnswersUnpaidAndTheAppSaysPaymentFailed() {
        verified()
        val pay = payScreen()
        // Alipay is selected before confirming; its unpaid answer leads to the 支付失败 toast.
        click(pay.window.decorView, R.id.ali_pay_view)
        click(pay.window.decorView, R.id.tv_confirm_payment)
        waitFor { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // The failed payment starts no screen, and the order keeps status 2.
        assertNull(shadowOf(pay).nextStartedActivity)
        assertEquals("2", orders("agent")[0].status)
    }
}
