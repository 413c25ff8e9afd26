/*
 * Drives the welcome, ad and main activities under Robolectric against the test backend, reading
 * the app's stored preferences through the same delegates the app uses. Helpers build activities,
 * tap views in the latest dialog, read the next started intent and switch tabs. The tests cover
 * accepting or declining the agreement, the ad countdown, leaving the splash early, and the main
 * screen's tabs, login gate, back-to-exit and restore after recreation.
 */
package com.evnorix.mingcheng

import android.app.Activity
import android.os.Process
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.SysConfigsBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.mvp.activity.AdActivity
import com.evnorix.mingcheng.mvp.activity.LoginActivity
import com.evnorix.mingcheng.mvp.activity.WebViewActivity
import com.evnorix.mingcheng.mvp.activity.WelcomeA
import com.evnorix.mingcheng.mvp.fragment.AuctionFragment
import com.evnorix.mingcheng.mvp.fragment.LoansFragment
import com.evnorix.mingcheng.mvp.fragment.MineFragment
import kotlinx.android.synthetic.main.activity_main.*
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
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/** First launch (agreement, splash, ad) and the main screen (tabs, login gate, exit). */
@RunWith(RobolectricTestRunner::class)
class LaunchTest : JobTest() {
    private val accepted: Boolean by Preference("isFirst", false)
    private val ad: BannerBean by Preference("ad", BannerBean())
    private val config: SysConfigsBean by Preference("sys_config", SysConfigsBean())

    private fun welcome() = Robolectric.buildActivity(WelcomeA::class.java).setup().get()
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun tap(id: Int) = dialog().findViewById<TextView>(id).performClick()
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * The tab strip's first child holds one view per tab; idleFor(0) runs what the click queued on
     * the main looper.
     */
    private fun MainActivity.tab(i: Int) = (tab_layout.getChildAt(0) as ViewGroup).getChildAt(i).performClick().also { idleFor(0) }
    /**
     * single fails if no fragment or more than one is visible, so this also checks that pages do
     * not overlap.
     */
    private fun MainActivity.page() = supportFragmentManager.fragments.single { it.isVisible }.javaClass

    @Test
    fun firstLaunchAgreementThenAdThenMain() {
        val welcome = welcome()
        assertTrue(dialog().isShowing)
        val note = dialog().findViewById<TextView>(R.id.tv_note_da)
        // Collects every clickable link in the agreement text; each must open WebViewActivity with
        // a url ending in document_type equal to its 1-based index.
        val links = (note.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        links.forEachIndexed { i, link ->
            link.onClick(note)
            val web = next(welcome)
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertTrue(web.getStringExtra("url")!!.endsWith("document_type=${i + 1}"))
        }
        // Checking the count after the loop makes a missing link fail here instead of passing with
        // fewer iterations.
        assertEquals(2, links.size)
        // Waits until the splash ad list is stored before agreeing, so the ad screen is the one
        // opened next.
        waitFor { ad.data?.size == 1 }
        tap(R.id.tv_agree_da)
        assertTrue(accepted)
        assertFalse(dialog().isShowing)
        waitFor { welcome.isFinishing }
        val adIntent = next(welcome)
        assertEquals(AdActivity::class.java.name, adIntent.component!!.className)
        val adScreen = Robolectric.buildActivity(AdActivity::class.java, adIntent).setup().get()
        // No next activity after 4 s but main opened by 5.1 s places the ad countdown between
        // those two times.
        idleFor(4000)
        assertNull(next(adScreen))
        idleFor(1100)
        assertEquals(MainActivity::class.java.name, next(adScreen).component!!.className)
        assertTrue(adScreen.isFinishing)
    }

    @Test
    fun declineEndsAppAndAgreementReturns() {
        welcome()
        tap(R.id.tv_cancle_da)
        // Declining kills the process and leaves the agreement flag unset, so the next launch
        // shows the dialog again.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertFalse(accepted)
        welcome()
        assertTrue(dialog().isShowing)
    }

    @Test
    fun noStoredAdGoesToMainAndAdSkips() {
        var isFirst: Boolean by Preference("isFirst", false)
        isFirst = true
        System.setProperty("mingcheng.backend", "http://127.0.0.1:1/")   // splash ads cannot be fetched
        val welcome = welcome()
        // With isFirst already true, no agreement dialog appears.
        assertNull(dialog())
        waitFor { welcome.isFinishing }
        assertEquals(MainActivity::class.java.name, next(welcome).component!!.className)

        // Built without the ad intent; skipping still goes to main.
        val adScreen = Robolectric.buildActivity(AdActivity::class.java).setup().get()
        adScreen.findViewById<TextView>(R.id.tv_red_skip).performClick()
        assertEquals(MainActivity::class.java.name, next(adScreen).component!!.className)
        assertTrue(adScreen.isFinishing)
    }

    @Test
    fun splashLeftEarlyOpensNothing() {
        var isFirst: Boolean by Preference("isFirst", false)
        isFirst = true
        val welcome = Robolectric.buildActivity(WelcomeA::class.java).setup().pause().stop().destroy().get()
        // Sleeping in real time lets any timer on another thread fire; idleFor(0) then runs what
        // it posted to the main looper.
        Thread.sleep(2500)                                // past the two-second countdown
        idleFor(0)
        assertNull(next(welcome))
    }

    @Test
    fun mainTabsFollowConfigGateLoginAndBackTwiceLeaves() {
        var main = main()
        assertEquals(4, main.tab_layout.tabCount)
        waitFor { config.is_show_loan == "1" }           // the fetched config differs from the stored one
        // Before login the last of the four tabs opens LoginActivity instead of a page.
        main.tab(3)
        assertEquals(LoginActivity::class.java.name, next(main).component!!.className)
        main.tab(1)
        assertEquals(AuctionFragment::class.java, main.page())
        // login stores the token and user, so the same tab now shows MineFragment.
        login()
        main.tab(3)
        assertEquals(MineFragment::class.java, main.page())

        // The first back press only shows the toast; the second one finishes the activity.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次返回", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)

        main = main()                                     // next launch: the stored config adds the loan tab
        assertEquals(5, main.tab_layout.tabCount)
        // With five tabs the loan page takes index 3, and the mine page moves to 4.
        main.tab(3)
        assertEquals(LoansFragment::class.java, main.page())
        main.tab(4)
        assertEquals(MineFragment::class.java, main.page())

        val turned = Robolectric.buildActivity(MainActivity::class.java).setup()
        turned.get().tab(4)
        turned.recreate()                                 // rotation: the restored page shows alone
        assertEquals(MineFragment::class.java, turned.get().page())
    }
}
