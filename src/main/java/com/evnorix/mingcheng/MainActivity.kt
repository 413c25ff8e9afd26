/*
 * Hosts the app's bottom tab bar and swaps the fragment shown in fl_container as tabs change. At
 * creation it restores the saved tab index and any fragments the system kept, starts two
 * background requests, then builds four or five tabs depending on the stored config's is_show_loan
 * flag. Each switch hides every known fragment in one transaction, shows the chosen one or creates
 * and adds it under a fixed tag, records the position in mIndex and commits. onResume repeats the
 * switch for mIndex, and an EventBus "exit" message resets mIndex to 0. Back must be pressed twice
 * within two seconds to finish.
 */
package com.evnorix.mingcheng

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.evnorix.mingcheng.bean.MessageEvent
import com.evnorix.mingcheng.bean.SysConfigsBean
import com.evnorix.mingcheng.bean.TabEntity
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.fragment.AuctionFragment
import com.evnorix.mingcheng.mvp.fragment.ConsultFragment
import com.evnorix.mingcheng.mvp.fragment.HomeFragment
import com.evnorix.mingcheng.mvp.fragment.LoansFragment
import com.evnorix.mingcheng.mvp.fragment.MineFragment
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.StatusBarUtil
import com.evnorix.mingcheng.util.showToast
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AppCompatActivity() {
    /**
     * Position of the shown tab; saved under "currTabIndex", read back in onCreate, and updated by
     * each switch method.
     */
    private var mIndex: Int = 0
    /**
     * Each fragment field stays null until it is found by tag in onCreate or created by a switch
     * method; once set, it is reused by showing and hiding rather than replaced.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mAuctionFragment: AuctionFragment? = null
    private var mConsultFragment: ConsultFragment? = null
    private var mLoansFragment: LoansFragment? = null
    private var mMineFragment: MineFragment? = null
    /**
     * Titles and both icon arrays are index-aligned and must keep equal lengths. The set ending in
     * NoLoan omits the loan tab.
     */
    private val mTitles = arrayOf("首页", "拍卖", "代理咨询", "代办贷款","我的 ")
    private val mIconUnSelectIds = intArrayOf(
            R.drawable.ic_home_02,
            R.drawable.ic_auction_02,
            R.drawable.ic_consult_02,
            R.drawable.ic_loans_02,
            R.drawable.ic_mine_02)
    private val mIconSelectIds = intArrayOf(
            R.drawable.ic_home_01,
            R.drawable.ic_auction_01,
            R.drawable.ic_consult_01,
            R.drawable.ic_loans_01,
            R.drawable.ic_mine_01)
    private val mTitlesNoLoan = arrayOf("首页", "拍卖", "代理咨询",  "我的 ")
    private val mIconUnSelectIdsNoLoan = intArrayOf(
            R.drawable.ic_home_02,
            R.drawable.ic_auction_02,
            R.drawable.ic_consult_02,
            R.drawable.ic_mine_02)
    private val mIconSelectIdsNoLoan = intArrayOf(
            R.drawable.ic_home_01,
            R.drawable.ic_auction_01,
            R.drawable.ic_consult_01,
            R.drawable.ic_mine_01)

    /**
     * Time in milliseconds of the last back press that showed the toast; zero until the first.
     */
    private var mExitTime: Long = 0
    /**
     * Filled once by initTab; its size, five or four, is what later code checks to pick the switch
     * method.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()

    /**
     * Delegated to Preference under the key "sys_config", with a new SysConfigsBean as the default
     * when nothing is stored.
     */
    private var config: SysConfigsBean by Preference("sys_config", SysConfigsBean())
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Read before super.onCreate so the restored position is ready when the tab and
            // fragment are chosen below.
            mIndex = savedInstanceState.getInt("currTabIndex")
        }
        super.onCreate(savedInstanceState)
        // Fragments that the system restored are found again by tag, so no second copy is added over them.
        mHomeFragment = supportFragmentManager.findFragmentByTag("home") as HomeFragment?
        mAuctionFragment = supportFragmentManager.findFragmentByTag("auction") as AuctionFragment?
        mConsultFragment = supportFragmentManager.findFragmentByTag("consult") as ConsultFragment?
        mLoansFragment = supportFragmentManager.findFragmentByTag("loans") as LoansFragment?
        mMineFragment = supportFragmentManager.findFragmentByTag("mine") as MineFragment?
        setContentView(R.layout.activity_main)
        StatusBarUtil.darkMode(this)
        // Paired with the isRegistered check and unregister in onDestroy.
        EventBus.getDefault().register(this)
        initData()
        // initTab must run before currentTab is set, since the tab bar has no tabs until
        // setTabData.
        initTab()
        tab_layout.currentTab = mIndex
        // The four-tab mapping is used here whatever the tab count; onResume, which follows,
        // switches again choosing by mTabEntities.size.
        switchFragmentNoLoan(mIndex)
    }

    private fun initData() {
        // The token is read through a Preference delegate with an empty-string default, so a
        // missing token skips the loginAdd call.
        val token: String by Preference("token", "")
        if (!TextUtils.isEmpty(token)) {
            // Both the result and any error of loginAdd are ignored.
            RetrofitManager.service
                .loginAdd()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ }, { })
        }
        RetrofitManager.service
                .getConfigs()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    // Only a SUCCESS code replaces the stored config; other codes and request
                    // errors leave the previous value in place.
                    if (it.code == ErrorStatus.SUCCESS) {
                        config = it.data
                    }
                }, {

                })
    }

    private fun initTab() {
        // Reads the stored config. The fetch started in initData is asynchronous, so its result
        // shapes the tab bar from the next launch on.
        if (config.is_show_loan=="1") {
            // Index i takes the title and both icons at the same index; for example i = 3 gives
            // the loan tab with ic_loans_01 selected and ic_loans_02 unselected.
            for (i in mTitles.indices) {
                mTabEntities.add(
                        TabEntity(
                                mTitles[i],
                                mIconSelectIds[i],
                                mIconUnSelectIds[i]
                        )
                )
            }
        } else {
            // Four tabs, so position 3 is the mine tab here.
            for (i in mTitlesNoLoan.indices) {
                mTabEntities.add(
                        TabEntity(
                                mTitlesNoLoan[i],
                                mIconSelectIdsNoLoan[i],
                                mIconUnSelectIdsNoLoan[i]
                        )
                )
            }
        }
        tab_layout.setTabData(mTabEntities)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    // For positions 2, 3 and 4 the handler returns early, with no switch, when
                    // CommonUtil.isLogin returns true; positions 0 and 1 always switch.
                    2,3,4 -> {
                        if (CommonUtil.isLogin(this@MainActivity)) {
                            return
                        }
                    }
                }
                // The choice follows the tab bar built above. Five tabs go through
                // switchFragmentWithLoan, four through switchFragmentNoLoan.
                if (mTabEntities.size == mTitles.size) {

                    switchFragmentWithLoan(position)
                }else{
                    switchFragmentNoLoan(position)
                }
            }

            // Reselecting the current tab does nothing.
            override fun onTabReselect(position: Int) {

            }
        })
    }

    private fun switchFragmentNoLoan(position: Int) {
        // All visibility changes go into one transaction so the hides and the show are committed
        // together.
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        when (position) {
            0 -> run {
                // An existing fragment is shown; otherwise a new one is created and added under
                // the tag that onCreate searches for.
                if (mHomeFragment == null || transaction.show(mHomeFragment!!) == null) {
                    mHomeFragment = HomeFragment.getInstance(mTitles[position])
                    transaction.add(R.id.fl_container, mHomeFragment!!, "home")
                }
            }
            1 -> run {
                if (mAuctionFragment == null || transaction.show(mAuctionFragment!!) == null) {
                    mAuctionFragment =
                            AuctionFragment.getInstance(
                                    mTitles[position]
                            )
                    transaction.add(R.id.fl_container, mAuctionFragment!!, "auction")
                }
            }

            2 -> run {
                if (mConsultFragment == null || transaction.show(mConsultFragment!!) == null) {
                    mConsultFragment =
                            ConsultFragment.getInstance(
                                    mTitles[position]
                            )
                    transaction.add(R.id.fl_container, mConsultFragment!!, "consult")
                }
            }
            // In this mapping position 3 is the mine fragment, titled from the four-entry array;
            // the loans fragment is not shown here and stays hidden if it exists.
            3 -> run {
                if (mMineFragment == null || transaction.show(mMineFragment!!) == null) {
                    mMineFragment = MineFragment.getInstance(mTitlesNoLoan[position])
                    transaction.add(R.id.fl_container, mMineFragment!!, "mine")
                }
            }
        }
        // mIndex and the tab bar are updated before the commit, so onSaveInstanceState and
        // onResume see the new position.
        mIndex = position
        tab_layout.currentTab = mIndex
        // commitAllowingStateLoss lets the switch run even after state has been saved; the change
        // may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }
    private fun switchFragmentWithLoan(position: Int) {
        // Same hide-then-show pattern as switchFragmentNoLoan, but with five positions: 3 is loans
        // and 4 is mine, each titled from mTitles.
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        when (position) {
            0 -> run {
                if (mHomeFragment == null || transaction.show(mHomeFragment!!) == null) {
                    mHomeFragment = HomeFragment.getInstance(mTitles[position])
                    transaction.add(R.id.fl_container, mHomeFragment!!, "home")
                }
            }
            1 -> run {
                if (mAuctionFragment == null || transaction.show(mAuctionFragment!!) == null) {
                    mAuctionFragment =
                            AuctionFragment.getInstance(
                                    mTitles[position]
                            )
                    transaction.add(R.id.fl_container, mAuctionFragment!!, "auction")
                }
            }

            2 -> run {
                if (mConsultFragment == null || transaction.show(mConsultFragment!!) == null) {
                    mConsultFragment =
                            ConsultFragment.getInstance(
                                    mTitles[position]
                            )
                    transaction.add(R.id.fl_container, mConsultFragment!!, "consult")
                }
            }
            3 -> run {
                if (mLoansFragment == null || transaction.show(mLoansFragment!!) == null) {
                    mLoansFragment =
                            LoansFragment.getInstance(
                                    mTitles[position]
                            )
                    transaction.add(R.id.fl_container, mLoansFragment!!, "loans")
                }
            }

            4 -> run {
                if (mMineFragment == null || transaction.show(mMineFragment!!) == null) {
                    mMineFragment = MineFragment.getInstance(mTitles[position])
                    transaction.add(R.id.fl_container, mMineFragment!!, "mine")
                }
            }
        }
        mIndex = position
        tab_layout.currentTab = mIndex
        transaction.commitAllowingStateLoss()
    }

    /**
     * Hides every fragment created or restored so far; the caller then shows or adds only the
     * chosen one.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        mHomeFragment?.let { transaction.hide(it) }
        mAuctionFragment?.let { transaction.hide(it) }
        mConsultFragment?.let { transaction.hide(it) }
        mLoansFragment?.let { transaction.hide(it) }
        mMineFragment?.let { transaction.hide(it) }
    }

    /**
     * Delivered on the main thread. An "exit" message only resets mIndex, so the home tab is shown
     * at the next onResume; other names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(message: MessageEvent) {
        when (message.name) {
            "exit" -> {
                mIndex = 0
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // tab_layout is a synthetic view lookup; when it is null no index is saved, and
        // Bundle.getInt in onCreate then yields 0.
        if (null != tab_layout) {
            outState.putInt("currTabIndex", mIndex)
        }
    }

    override fun onResume() {
        super.onResume()
        // The loan tab layout has five tabs, so indexes must go through switchFragmentWithLoan
        if (mTabEntities.size == mTitles.size) {
            // Runs on every resume, including right after onCreate, so returning to the activity
            // reshows the tab at mIndex.
            switchFragmentWithLoan(mIndex)
        } else {
            switchFragmentNoLoan(mIndex)
        }
    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a toast at 10,000 ms and a second press at 11,500 ms gives 1,500 ≤ 2,000
            // and finishes; a press at 12,500 ms gives 2,500, shows the toast again and restarts
            // the window.
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                showToast(this, "再按一次返回")
            }
            // Back is consumed here, so the default back handling never runs; other keys go to the
            // superclass.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
