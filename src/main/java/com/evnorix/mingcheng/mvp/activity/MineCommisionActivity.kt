/*
 * Shows the user's stored commission amount above two paged lists, one CommisionFragment per
 * promoter level, switched by a tab strip. onCreate pads the root view by the status bar height.
 * initData then fills tabs and the pager before initMagic builds the tab strip, which reads tabs
 * for its count and titles. Tapping a tab moves the ViewPager, and page changes feed
 * FragmentContainerHelper, which animates the indicator. Clicks on the back, info and withdrawal
 * views all go through onClick.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.VFAdapter
import com.evnorix.mingcheng.base.BaseApplication
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.mvp.fragment.CommisionFragment
import com.evnorix.mingcheng.util.ScreenUtils
import com.evnorix.mingcheng.util.StatusBarUtil

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MineCommisionActivity: AppCompatActivity(),View.OnClickListener {
    /**
     * Titles for the tab strip, filled in initData and read by the navigator adapter, so they must
     * be added before initMagic runs or getCount returns 0.
     */
    val tabs = java.util.ArrayList<String>()
    /**
     * This reads the stored "UserInfo" entry and falls back to an empty UserInfoBean when nothing
     * is saved. Its amount is shown in tv_commision and passed on to the withdrawal screen.
     */
    private var user: UserInfoBean by Preference("UserInfo", UserInfoBean())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_commision)
        StatusBarUtil.darkMode(this)
        findViewById<RelativeLayout>(R.id.root_view).apply {
            // Top padding equal to the status bar height keeps the content below the bar.
            setPadding(0, StatusBarUtil.getStatusBarHeight(this@MineCommisionActivity), 0, 0)
        }
        initData()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back_commision).apply {
            setOnClickListener(this@MineCommisionActivity)
        }
        findViewById<TextView>(R.id.tv_commision_info).apply {
            setOnClickListener(this@MineCommisionActivity)
        }
        findViewById<TextView>(R.id.tv_cash_withdrawal).apply {
            setOnClickListener(this@MineCommisionActivity)
        }
    }

    private fun initData() {
        tabs.add("一级推广员")
        tabs.add("二级推广员")

        val fragments = java.util.ArrayList<Fragment>()
        // Each tab gets one fragment, keyed by its 1-based position: index 0 gives "1" and index 1
        // gives "2".
        for(i in 0 until tabs.size){
            fragments.add(CommisionFragment.getInstance((i+1).toString()))
        }
        val adapter = VFAdapter(supportFragmentManager, tabs, fragments)
        findViewById<ViewPager>(R.id.vp_commision).adapter = adapter
        initMagic()
        // Shows the same stored amount that onClick passes to the withdrawal screen.
        findViewById<TextView>(R.id.tv_commision).text = user.amount
    }

    private fun initMagic() {
        val commonNavigator = CommonNavigator(BaseApplication.context)
        // Adjust mode spreads the titles evenly across the strip's width instead of letting the
        // strip scroll.
        commonNavigator.setAdjustMode(true)
        val navigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabs.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.normalColor =
                    Color.parseColor("#000000")
                simplePagerTitleView.selectedColor = Color.parseColor("#CE0F02")
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.text = tabs[index]
                // Setting the current item fires onPageSelected below, which moves the indicator
                // to the tapped tab.
                simplePagerTitleView.setOnClickListener{
                    findViewById<ViewPager>(R.id.vp_commision).setCurrentItem(index)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // The line is as wide as the title text, not the full tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.lineHeight = 3F
                indicator.roundRadius = 3f
                indicator.setColors(Color.parseColor("#CE0F02"))
                return indicator
            }
        }
        commonNavigator.adapter = navigatorAdapter
        findViewById<MagicIndicator>(R.id.tab_magic_commision).run {
            setNavigator(commonNavigator)
            // The title container is the LinearLayout holding the tab titles, so these settings
            // draw a vertical divider between the two titles, inset by 16 dp (converted to px) at
            // top and bottom.
            var titleContainer = commonNavigator.titleContainer
            titleContainer.showDividers = android.widget.LinearLayout.SHOW_DIVIDER_MIDDLE
            titleContainer.dividerDrawable =
                ContextCompat.getDrawable(this@MineCommisionActivity, R.drawable.tablayout_divider_vertical)
            titleContainer.dividerPadding = ScreenUtils.dp2px(this@MineCommisionActivity, 16F)
        }

        // The helper is driven only by page selection, not scroll offsets, so on each selected
        // page the indicator moves with a 300 ms overshoot animation instead of following the
        // finger during a swipe.
        val fragmentContainerHelper = FragmentContainerHelper(findViewById<MagicIndicator>(R.id.tab_magic_commision))
        fragmentContainerHelper.setInterpolator(OvershootInterpolator(2.0F))
        fragmentContainerHelper.setDuration(300)
        findViewById<ViewPager>(R.id.vp_commision).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                fragmentContainerHelper.handlePageSelected(position)
            }
        })
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed here matches no branch, so nothing happens.
        when(v?.id){
            R.id.iv_back_commision ->{
                finish()
            }
            R.id.tv_commision_info ->{
                startActivity(Intent(this,CommisionInfoActvity::class.java))
            }
            R.id.tv_cash_withdrawal ->{
                val bundle = Bundle()
                // The withdrawal screen receives the amount as a string extra under "amount".
                bundle.putString("amount",user.amount)
                startActivity(Intent(this,CashWithdrawalActivity::class.java).putExtras(bundle))
            }
        }
    }
}
