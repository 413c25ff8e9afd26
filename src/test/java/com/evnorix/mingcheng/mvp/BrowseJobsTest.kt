package com.evnorix.mingcheng.mvp

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.evnorix.mingcheng.JobTest
import com.evnorix.mingcheng.MainActivity
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.activity.*
import com.evnorix.mingcheng.mvp.fragment.AuctionChildFragment
import com.evnorix.mingcheng.mvp.fragment.AuctionFragment
import com.evnorix.mingcheng.mvp.h5.FileDetail_A
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.evnorix.mingcheng.widget.WeiXinLoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.Calendar

/** Home, messages, notices, auction lists, details, collect, bookings, collections, history, consult. */
@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest : JobTest() {

    /**
     * Builds an explicit intent for [cls] and runs create, start and resume through `setup()`. An
     * Int extra is put as Int, and any other value is cast to String, so other types throw
     * ClassCastException. For example, "position" to 2 becomes an int extra and "id" to "1" a
     * string extra.
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Opens the activity [from] started last, as Android would. */
    private fun next(from: Activity): Activity {
        // `nextStartedActivity` removes the head of the shadow's queue of started intents, so each
        // intent can be followed only once. If [from] started nothing, the intent is null and this
        // line throws.
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** waitFor that also moves the main clock on, so layout passes and posted work run. */
    private fun until(done: () -> Boolean) = waitFor { idleFor(20); done() }

    /**
     * This is the adapter's item count, which does not depend on layout. It throws if the view is
     * not a RecyclerView or has no adapter yet.
     */
    private fun count(v: View) = (v as RecyclerView).adapter!!.itemCount

    /** Row [i] of a list, laid out on a tall screen. */
    private fun row(v: View, i: Int): View {
        val rv = v as RecyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, EXACTLY))
        rv.layout(0, 0, 1080, 8000)
        // Only bound, attached holders are found, so a position past the laid-out area gives null
        // and the `!!` fails.
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The text the list's status view shows over it (empty, error), or null. */
    private fun status(list: View): String? {
        // The status view is expected two levels above the list. Any other layout makes this cast
        // throw.
        val s = list.parent.parent as MultipleStatusView
        // The last child is taken as the overlay text. Its text is returned only while it is
        // VISIBLE, so a hidden overlay or a non-TextView last child gives null.
        return (s.getChildAt(s.childCount - 1) as? TextView)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * This targets whichever dialog was shown most recently, so it must follow the click that
     * opens the dialog.
     */
    private fun tapInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /**
     * The same three values serve both booking tests. They pass the form's checks that an empty
     * form fails.
     */
    private fun fillBooking(book: Activity) =
        listOf(R.id.edit_name to "李四", R.id.edit_phone to "13900000000", R.id.edit_remark to "周末看样").forEach { (id, s) -> book.findViewById<EditText>(id).setText(s) }

    /** A pull down (dy > 0, refresh) or up (dy < 0, load more) on the refresh layout. */
    private fun pull(v: View, dy: Float) {
        // A pull down starts at y 0 and moves to 600. A pull up starts at 2000 and moves to 1400.
        // All three events use x 10 and go straight to `onTouchEvent`, so no touch dispatch is
        // involved.
        val start = if (dy > 0) 0f else 2000f
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to start, MotionEvent.ACTION_MOVE to start + dy, MotionEvent.ACTION_UP to start + dy))
            (v as SmartRefreshLayout).onTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
    }

    private fun search(edit: EditText, s: String) {
        edit.setText(s)
        // The search is started only through the editor action, the way the keyboard's search key
        // does it. Setting the text alone starts nothing.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * This returns the controller rather than the activity, so tests can pause, resume or recreate
     * it.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** The auction tab, then its second tab (each tab loads when first shown): the two lists. */
    private fun auctionLists(main: MainActivity): List<View> {
        ((main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        // This is a lambda, so the child fragments are looked up again on every poll, because they
        // attach only after the tab switch has been processed.
        val tabs = { main.supportFragmentManager.findFragmentByTag("auction")?.childFragmentManager?.fragments.orEmpty().filterIsInstance<AuctionChildFragment>() }
        until { tabs().size == 2 }
        val lists = tabs().map { it.requireView().findViewById<View>(R.id.recycle_view_refresh) }
        // Only the first tab loads at first, with 2 rows, while the second stays at 0. Showing
        // page 1 starts its load, and both lists then hold 2 rows.
        until { lists.map { count(it) } == listOf(2, 0) }
        main.findViewById<ViewPager>(R.id.vp_auction).currentItem = 1
        until { lists.map { count(it) } == listOf(2, 2) }
        return lists
    }

    /** Each test starts as a new user (the app's preferences outlive one test's application). */
    @Test
    fun helpCenterListsArticlesAndOpensOne() {
        val help = open(HaplyCenterActivity::class.java)
        val list = help.findViewById<View>(R.id.haply_center_recycle)
        // The article list loads asynchronously, so the test waits for its 2 rows before the title
        // and the row click are checked.
        until { count(list) == 2 }
        assertEquals("帮助中心", text(help, R.id.tv_base_title))
        row(list, 0).performClick()
        val web = shadowOf(help).nextStartedActivity
        assertEquals("详情", web.getStringExtra("title"))
        // The row opens a web screen whose url ends with the article path for id 1.
        assertTrue(web.getStringExtra("url")!!.endsWith("api/v1/articleInfo?id=1"))
    }

    @Test
    fun noticesOpenFromTheHomeColumn() {
        val main = main().get()
        val columns = main.findViewById<View>(R.id.home_recycle_view_01)
        until { count(columns) == 4 }
        // Column 2 of the home grid opens a web screen, and that screen's right-hand title button
        // opens the notice list.
        row(columns, 2).performClick()
        val web = next(main)
        assertEquals("清算公告", text(web, R.id.tv_base_right))
        click(web, R.id.tv_base_right)
        val notices = next(web)
        until { count(notices.findViewById(R.id.haply_center_recycle)) == 2 }
        assertEquals("清算公告", text(notices, R.id.tv_base_title))
    }

    @Test
    fun homeShowsBannersColumnsRecommendedAndCallsTheAgency() {
        val main = main().get()
        val list = main.findViewById<View>(R.id.home_recycle_view_02)
        until { count(list) == 3 }
        // The banner's first child is its ViewPager, whose adapter count equals the 2 banners.
        assertEquals(2, (main.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
        val first = row(list, 0)
        // These are the texts of row 0: the title, the price formatted in 万, and the type label.
        assertEquals(listOf("北京市朝阳区住宅一套", "320.0万", "司法"), listOf(R.id.tv_home_title, R.id.tv_auction_price, R.id.iv_home_type).map { text(first, it) })
        assertEquals("9800元", text(row(list, 2), R.id.tv_auction_price))
        val refresh = main.findViewById<ViewGroup>(R.id.home_refresh)
        val (header, footer) = refresh.getChildAt(1) to refresh.getChildAt(2)   // shown while refreshing, loading
        pull(refresh, 600f)
        // The header goes GONE once the refresh has finished. Waiting for this ensures the
        // load-more pull does not overlap the refresh.
        until { header.visibility == View.GONE }
        pull(refresh, -600f)
        until { footer.visibility == View.GONE }
        // After the refresh and the load-more, the list still holds the same 3 rows.
        assertEquals(3, count(list))
        row(list, 1).performClick()
        // Tapping row 1 starts the details screen with id "2" as a string extra.
        assertEquals("2", shadowOf(main).nextStartedActivity.getStringExtra("id"))
        click(main, R.id.btn_entrust_auction)
        assertEquals("400-800-0001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun messagesClearTheHomeDotAndOpen() {
        val controller = main()
        val main = controller.get()
        // The red dot shows only after unread messages have loaded.
        until { main.findViewById<View>(R.id.iv_msg_red).visibility == View.VISIBLE }
        click(main, R.id.iv_home_msg)
        val msgs = next(main)
        val list = msgs.findViewById<View>(R.id.msg_recycle_view)
        until { count(list) == 2 }
        row(list, 0).performClick()
        assertTrue(shadowOf(msgs).nextStartedActivity.getStringExtra("url")!!.contains("articleInfo?id="))
        // The dot is read again only after a pause and resume, so the test expects it to be GONE
        // after that cycle.
        controller.pause().resume()
        until { main.findViewById<View>(R.id.iv_msg_red).visibility == View.GONE }
    }

    @Test
    fun auctionTabsSearchAndFilter() {
        val main = main().get()
        val lists = auctionLists(main)
        val edit = main.findViewById<EditText>(R.id.tv_edit_search)
        // A blank query of only spaces is rejected with a toast, and no request is made.
        search(edit, "  ")
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        search(edit, "车")
        // The query "车" narrows both tabs to one row each.
        until { lists.map { count(it) } == listOf(1, 1) }
        click(main, R.id.tv_btn_screen)
        val screen = next(main)
        val labels = screen.findViewById<View>(R.id.recycle_classification)
        until { count(labels) == 3 }
        row(labels, 2).performClick()
        click(screen, R.id.tv_btn_select_city)
        // The city picker is a PopupWindow rather than an activity. It is found through the
        // application's shadow.
        val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        row(picker.findViewById(R.id.rv_address_province), 1).performClick()
        // Province row 1 followed by city row 0 gives the label 上海市.
        row(picker.findViewById(R.id.rv_address_city), 0).performClick()
        assertEquals("上海市", text(screen, R.id.tv_btn_select_city))
        click(screen, R.id.rl_start_time)
        // Confirming the date dialog with its right-hand button sets today's date. Calendar.MONTH
        // counts from 0, hence the +1, so the 5th of March reads as the year followed by 3月5日.
        tapInDialog(R.id.tv_right)
        val now = Calendar.getInstance()
        assertEquals("${now.get(Calendar.YEAR)}年${now.get(Calendar.MONTH) + 1}月${now.get(Calendar.DAY_OF_MONTH)}日", text(screen, R.id.tv_time_start))
        click(screen, R.id.rl_end_time)
        // The left-hand button clears the end date, which shows as 不限.
        tapInDialog(R.id.tv_left)
        assertEquals("不限", text(screen, R.id.tv_time_end))
        click(screen, R.id.btn_commit)
        assertEquals(100, shadowOf(screen).resultCode)
        // Committing returns result code 100 with the chosen label position 2 to the caller.
        assertEquals(2, shadowOf(screen).resultIntent.getIntExtra("position", 0))
        // The filtered reload leaves the second tab empty, so its status overlay shows 暂无数据. The
        // first tab shows one row and no overlay.
        until { status(lists[1]) == "暂无数据" }
        assertEquals("上海市车辆一辆", text(row(lists[0], 0), R.id.tv_home_title))
        assertEquals(listOf(1, null), listOf(count(lists[0]), status(lists[0])))
    }

    @Test
    fun filterSendsTheLabelItShows() {
        val lists = auctionLists(main().get())
        val screen = open(ScreenActivity::class.java, "position" to 2)    // the shown list starts with 不限: the answer's second label
        val labels = screen.findViewById<View>(R.id.recycle_classification)
        until { count(labels) == 3 }
        // The label sent in as position 2 appears checked once the labels load.
        assertEquals(View.VISIBLE, row(labels, 2).findViewById<View>(R.id.iv_check_mark).visibility)
        click(screen, R.id.btn_commit)
        // Committing with only that label, and no city or time, still narrows both tabs to one
        // row.
        until { lists.map { count(it) } == listOf(1, 1) }
    }

    @Test
    fun auctionTabsKeepTheirTypeWhenRecreated() {
        val controller = main()
        auctionLists(controller.get())
        // Recreating goes through saved state, so the fragments in use afterwards are the restored
        // ones, not the old references.
        controller.recreate()
        val restored = controller.get().supportFragmentManager.fragments.filterIsInstance<AuctionFragment>()[0]
        // Pager fragments are tagged "android:switcher:" followed by the pager id and the
        // position, so this tag selects the restored second tab.
        val second = restored.childFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_auction}:1")!!.requireView().findViewById<View>(R.id.recycle_view_refresh)
        until { count(second) == 2 }
        // The titles are compared as a set, so the test does not depend on row order.
        assertEquals(setOf("广州市天河区商铺", "深圳市二手轿车"), (0..1).map { text(row(second, it), R.id.tv_home_title) }.toSet())
    }

    @Test
    fun detailsShowTheItemAndItsButtons() {
        val details = open(AuctionDetailsActivity::class.java, "id" to "1")
        until { text(details, R.id.tv_title_details) == "北京市朝阳区住宅一套" }
        assertEquals("320.0万", text(details, R.id.tv_price_details))
        assertEquals("拍卖类型：司法拍卖", text(details, R.id.tv_type_details))
        click(details, R.id.tv_look_enclosure)
        val file = next(details)
        // The attachment button opens the file screen, which shows the attachment's name.
        assertEquals("notice.txt", text(file, R.id.tv_file_name))
        click(details, R.id.tv_btn_join)
        assertEquals("拍卖", shadowOf(details).nextStartedActivity.getStringExtra("title"))
        click(details, R.id.tv_btn_on_line)
        // The online button starts OnLineActivity, which is checked by its class name.
        assertEquals(OnLineActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        click(details, R.id.tv_btn_call_phone)
        // The consult phone number for id 1 is shown as the alert dialog's message.
        assertEquals("010-80000001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // booking needs a login
        click(details, R.id.tv_btn_make_an_appointment)
        assertEquals(LoginActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
    }

    @Test
    fun detailsWithoutPhoneOrFileOrTimeLeft() {
        val shop = open(AuctionDetailsActivity::class.java, "id" to "3")
        until { text(shop, R.id.tv_type_details) == "拍卖类型：传统拍卖" }
        // Item 3 has no attachment, so its button is GONE. It also has no phone, so calling shows
        // a toast instead of a dialog.
        assertEquals(View.GONE, shop.findViewById<View>(R.id.tv_look_enclosure).visibility)
        click(shop, R.id.tv_btn_call_phone)
        assertEquals("无咨询电话", ShadowToast.getTextOfLatestToast())
        val ended = open(AuctionDetailsActivity::class.java, "id" to "4")
        until { text(ended, R.id.tv_price_details) == "9800元" }
        // Both buttons are checked in one assertion, which passes only if neither the join nor the
        // booking button is enabled on the ended item 4.
        assertFalse(ended.findViewById<View>(R.id.tv_btn_join).isEnabled || ended.findViewById<View>(R.id.tv_btn_make_an_appointment).isEnabled)
    }

    @Test
    fun collectAndUncollect() {
        login()
        val details = open(AuctionDetailsActivity::class.java, "id" to "2")
        val mark = details.findViewById<ImageView>(R.id.iv_collect)
        // The icon is identified by the resource id its drawable was created from. A view with no
        // drawable gives null.
        val shown = { mark.drawable?.let { shadowOf(it).createdFromResId } }
        until { shown() == R.mipmap.img_collect }
        mark.performClick()
        until { shown() == R.mipmap.img_collected }
        mark.performClick()
        until { shown() == R.mipmap.img_collect }
    }

    @Test
    fun bookAViewing() {
        login()
        val details = open(AuctionDetailsActivity::class.java, "id" to "1")
        // The button reads 看样预约 only once the details have loaded for the signed-in user.
        until { text(details, R.id.tv_btn_make_an_appointment) == "看样预约" }
        click(details, R.id.tv_btn_make_an_appointment)
        val book = next(details)
        click(book, R.id.tv_btn_commit)
        // Committing the empty form stops at the name check with a toast.
        assertEquals("输入真实姓名", ShadowToast.getTextOfLatestToast())
        fillBooking(book)
        click(book, R.id.tv_btn_commit)
        // The loading dialog is already showing right after the commit, before the answer arrives.
        assertTrue(ShadowDialog.getLatestDialog() is WeiXinLoadingDialog && ShadowDialog.getLatestDialog().isShowing)
        until { ShadowToast.getTextOfLatestToast() == "预约成功" }
        tapInDialog(R.id.tv_commit_success)
        // Tapping the button in the success dialog finishes the booking screen. No loading dialog
        // may still be showing afterwards.
        assertTrue(book.isFinishing)
        assertFalse(ShadowDialog.getShownDialogs().any { it is WeiXinLoadingDialog && it.isShowing })
        val again = open(AuctionDetailsActivity::class.java, "id" to "1")
        until { text(again, R.id.tv_btn_make_an_appointment) == "已预约" }
        // Reloading the same item now shows 已预约 on a disabled button.
        assertFalse(again.findViewById<View>(R.id.tv_btn_make_an_appointment).isEnabled)
    }

    @Test
    fun bookingShowsAServerErrorAndHidesTheLoading() {
        // Port 0 lets the system choose a free port.
        val broken = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path gets status 500, and a length of -1 means no body.
        broken.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        broken.start()
        try {
            System.setProperty("mingcheng.backend", "http://127.0.0.1:${broken.address.port}/")
            val book = open(MakeAnAppointmentActivity::class.java, "id" to "1")
            fillBooking(book)
            click(book, R.id.tv_btn_commit)
            until { ShadowToast.getTextOfLatestToast() == "服务器出错" }
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            // The server is stopped even when an assertion fails, with no delay.
            broken.stop(0)
        }
    }

    @Test
    fun myBookingsOpenTheItem() {
        login()
        // The booking is made directly through the app's service, and `blockingFirst` waits for
        // the answer, so the list already holds it when the screen opens.
        RetrofitManager.service.postData("/api/v1/saleBooking", mapOf("sale_id" to "2", "user_name" to "李四", "user_tel" to "139", "user_remark" to "看样")).blockingFirst()
        val bookings = open(MakeAnAppointmentListActivity::class.java)
        val list = bookings.findViewById<View>(R.id.yu_yue_recycle)
        until { count(list) == 1 }
        assertEquals("上海市车辆一辆", text(row(list, 0), R.id.tv_home_title))
        row(list, 0).performClick()
        assertEquals("2", shadowOf(bookings).nextStartedActivity.getStringExtra("id"))
    }

    /**
     * Taps delete on row 0 and confirms with the dialog's yes button. It then waits for both the
     * success toast and the list shrinking to [left] rows.
     */
    private fun deleteFirst(screen: Activity, left: Int) {
        val list = screen.findViewById<View>(R.id.rv_collect)
        row(list, 0).findViewById<View>(R.id.tv_delete).performClick()
        tapInDialog(R.id.yes)
        until { ShadowToast.getTextOfLatestToast() == "删除成功" && count(list) == left }
    }

    @Test
    fun myCollectionsWithDelete() {
        login()
        // Items 1 and 2 are collected in that order, and the list then shows item 2's title first.
        for (id in listOf("1", "2")) RetrofitManager.service.collect("2", id).blockingFirst()
        val collect = open(CollectActivity::class.java)
        val list = collect.findViewById<View>(R.id.rv_collect)
        until { count(list) == 2 }
        assertEquals(listOf("上海市车辆一辆", "北京市朝阳区住宅一套"), (0..1).map { text(row(list, it), R.id.tv_home_title) })
        deleteFirst(collect, 1)
        assertEquals("北京市朝阳区住宅一套", text(row(list, 0), R.id.tv_home_title))
    }

    @Test
    fun historyListsViewedItemsWithDelete() {
        login()
        // Opening item 3's details as the signed-in user is what puts it into the history list.
        val details = open(AuctionDetailsActivity::class.java, "id" to "3")
        until { text(details, R.id.tv_title_details) == "广州市天河区商铺" }
        val step = open(StepActivity::class.java)
        assertEquals("浏览记录", text(step, R.id.tv_base_title))
        until { count(step.findViewById(R.id.rv_collect)) == 1 }
        deleteFirst(step, 0)
        until { status(step.findViewById(R.id.rv_collect)) == "暂无数据" }
    }

    @Test
    fun collectionsAndHistoryRefreshWhileScrolledAndAfterAFailure() {
        login()
        for (id in listOf("1", "2")) RetrofitManager.service.collect("2", id).blockingFirst()
        // Fetching details for items 1 and 2 through the service adds them to the history, which
        // the test expects to hold 2 rows.
        for (id in listOf("1", "2")) RetrofitManager.service.getDetails(id).blockingFirst()
        val screens = listOf(open(CollectActivity::class.java), open(StepActivity::class.java))
        for (screen in screens) {
            val list = screen.findViewById<RecyclerView>(R.id.rv_collect)
            until { count(list) == 2 }
            // The list is laid out only 150 px tall, so scrolling 300 px really moves it while the
            // refresh is running. It must still end at 2 rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, EXACTLY), View.MeasureSpec.makeMeasureSpec(150, EXACTLY))
            list.layout(0, 0, 1080, 150)
            pull(screen.findViewById(R.id.refresh_collect), 600f)
            list.scrollBy(0, 300)   // while the refresh is under way
            until { count(list) == 2 }
        }
        backend.stop()
        for (screen in screens) {
            val refresh = screen.findViewById<ViewGroup>(R.id.refresh_collect)
            pull(refresh, 600f)
            until { refresh.getChildAt(1).visibility == View.GONE }   // the header
        }
    }

    @Test
    fun onlineConsultAndHotQuestions() {
        val online = open(OnLineActivity::class.java)
        val hot = online.findViewById<View>(R.id.on_line_recycle)
        until { count(hot) == 2 }
        // Glide sets this tag on the banner view when it starts a load, so a non-null tag shows
        // that the banner image was requested.
        until { online.findViewById<View>(R.id.iv_on_line_banner).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null }
        row(hot, 0).performClick()
        val problem = next(online)
        assertEquals("竞拍流程", text(problem, R.id.tv_base_title))
        val answers = problem.findViewById<View>(R.id.problem_recycle)
        until { count(answers) == 2 }
        val edit = problem.findViewById<EditText>(R.id.tv_edit_search)
        // An empty query gives the same toast as a blank one. The query 委托 then leaves one answer.
        search(edit, "")
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        search(edit, "委托")
        until { count(answers) == 1 }
        row(answers, 0).performClick()
        assertEquals("可以委托他人竞拍吗", shadowOf(problem).nextStartedActivity.getStringExtra("title"))
    }
}
