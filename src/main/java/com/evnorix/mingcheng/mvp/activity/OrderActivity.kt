/*
 * Shows the user's agent-consultation orders or agency-loan orders as six tabbed pages. The "type"
 * intent extra chooses which: 0 for consultations and any other value for loans. initView reads
 * type, so getIntent must have stored it before onCreate runs initView. initView builds the tab
 * titles and one OrderChildFragment per tab, then puts them on vp_order through VFAdapter.
 * initMagic links a CommonNavigator to the same tabs list, so tapping a title moves the ViewPager
 * and each page change is sent back to the indicator.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.animation.OvershootInterpolator
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.VFAdapter
import com.evnorix.mingcheng.base.BaseApplication
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.mvp.fragment.OrderChildFragment
import kotlinx.android.synthetic.main.activity_agent_consultation.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 *我的代理咨询 / 代办贷款订单
 */
class OrderActivity : BaseMvpActivity<BasePresenter<IView>, IView>() {
    private var type = 0
    /**
     * Shared by the fragment list and the navigator adapter, which take their count and titles
     * from it; initView only appends, so it must run once per activity.
     */
    var tabs = ArrayList<String>()
    override fun getIntent(intent: Intent) {
        type = intent.getIntExtra("type", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_consultation)
        initView()
    }

    override fun initData() {}

    private fun initView() {
        // Both branches add six titles; only the titles from index 3 onward differ between the two
        // order kinds.
        if (type == 0) {
            initTitle("我的代理咨询")
            tabs.add("全部")
            tabs.add("待回复")
            tabs.add("待支付")
            tabs.add("待服务")
            tabs.add("已服务")
            tabs.add("已取消")
        } else {
            initTitle("我的代办贷款")
            tabs.add("全部")
            tabs.add("待回复")
            tabs.add("待支付")
            tabs.add("待放款")
            tabs.add("已放款")
            tabs.add("已取消")
        }
        val fragments = ArrayList<Fragment>()
        for (index in tabs.indices) {
            // Each fragment gets its tab index as a string plus the order type, e.g. the "待支付" tab
            // is index 2 and gets "2" with type 0 or the loan type.
            fragments.add(OrderChildFragment.getInstance(index.toString(), type))
        }
        val vfAdapter = VFAdapter(supportFragmentManager, tabs, fragments)
        vp_order.adapter = vfAdapter
        initMagic()
    }

    private fun initMagic() {
        // The navigator is built with the application context, while each title view and indicator
        // uses the context the adapter passes in.
        val commonNavigator = CommonNavigator(BaseApplication.context)
        // 设置其中的参数，如setAdjustMode
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return tabs.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {

                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.setNormalColor(Color.parseColor("#000000"))
                simplePagerTitleView.setSelectedColor(Color.parseColor("#CE0F02"))
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.text = tabs[index]
                // Setting currentItem fires onPageSelected below, which moves the indicator to the
                // tapped title.
                simplePagerTitleView.setOnClickListener {
                    vp_order.currentItem = index
                }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_MATCH_EDGE makes the underline span the full width of the selected title.
                linePagerIndicator.mode = LinePagerIndicator.MODE_MATCH_EDGE
                linePagerIndicator.lineHeight = 3F
                linePagerIndicator.roundRadius = 3f
                linePagerIndicator.setColors(Color.parseColor("#CE0F02"))
                return linePagerIndicator
            }
        }
        tab_magic_order.navigator = commonNavigator
        // The helper drives tab_magic_order's selection animation, which lasts 300 ms and
        // overshoots with tension 2.0.
        val fragmentContainerHelper = FragmentContainerHelper(tab_magic_order)
        fragmentContainerHelper.setInterpolator(OvershootInterpolator(2.0f))
        fragmentContainerHelper.setDuration(300)
        // Without this listener, swiping pages would change the fragment but leave the tab
        // highlight on the old title.
        vp_order.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                fragmentContainerHelper.handlePageSelected(position)
            }

        })
    }

    /**
     * Returns null, so this activity has no presenter and makes no requests of its own.
     */
    override fun createPresenter(): BasePresenter<IView>? {
        return null
    }

    override fun showError(msg: String, code: Int) {}
}
