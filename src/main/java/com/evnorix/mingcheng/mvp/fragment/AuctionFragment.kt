/*
 * Hosts the auction screen: a search bar, a filter button and two tabs, each tab an
 * AuctionChildFragment inside a ViewPager with a MagicIndicator title bar. A keyboard search posts
 * a ScreenDataBean on EventBus, and the child fragments read that post as their filter. The filter
 * button opens ScreenActivity with mPosition, and a matching result writes a new position back.
 * This fragment loads no data itself: it has no presenter and no status view.
 */
package com.evnorix.mingcheng.mvp.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.EditorInfo
import androidx.viewpager.widget.ViewPager
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.VFAdapter
import com.evnorix.mingcheng.base.BaseFragment
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.ScreenDataBean
import com.evnorix.mingcheng.mvp.activity.ScreenActivity
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.StatusBarUtil
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.MultipleStatusView
import kotlinx.android.synthetic.main.fragment_auction.*
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.EventBus

class AuctionFragment : BaseFragment<BasePresenter<IView>,IView>(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_auction
    }
    /**
     * This value is sent to ScreenActivity and is changed only by its result; swiping the
     * ViewPager never updates it.
     */
    private var mPosition = 0

    override fun initView() {
        //设置向下偏移 状态栏距离
        rootview.setPadding(0, StatusBarUtil.getStatusBarHeight(activity!!), 0, 0)
         CommonUtil.setEtDelImg(tv_edit_search, iv_clean)//搜索框输入
        //添加适配器
        tabs.add("司法拍卖")
        // Tab order sets each child's type: the first title gets "1" and the second gets "2".
        tabs.add("传统拍卖")
        val fragmentList = ArrayList<androidx.fragment.app.Fragment>()
        for (i in 0 until tabs.size) {
            // One child is built per title, so adding a title adds a child whose type is the next
            // number.
            fragmentList.add(AuctionChildFragment.getInstance((i + 1).toString()))
        }
        // childFragmentManager is used because the child pages belong to this fragment, not to the
        // activity.
        val adapter = VFAdapter(childFragmentManager, tabs, fragmentList)
        vp_auction.adapter = adapter
        initMagic()
    }

    override fun initListener() {
        iv_clean.setOnClickListener(this)
        tv_btn_screen.setOnClickListener(this)
        tv_edit_search.setOnEditorActionListener { textView, actionId, keyEvent ->
            //键盘搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchText =
                    tv_edit_search.text.toString()
                        .trim()
                // The text is trimmed first, so input of only spaces shows the toast and posts
                // nothing.
                if (!TextUtils.isEmpty(searchText)) {
                    // Only the search text is filled in; the other five arguments are empty
                    // strings.
                    EventBus.getDefault().post(ScreenDataBean(searchText, "", "", "", "", ""))
                    //发送EventBus
                } else {
                    showToast(this@AuctionFragment,"请输入搜索内容")
                }
            }
            // Returning false marks the editor action as not consumed.
            false
        }

    }

    /**
     * Left empty because each child fragment loads its own list.
     */
    override fun lazyLoad() {
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_clean -> {
                // Clearing the box posts nothing, so the lists keep the last search until a new
                // one is sent.
                tv_edit_search.text.clear()
            }
            R.id.tv_btn_screen -> {//筛选拍卖
                val bundle = Bundle()
                bundle.putInt("position", mPosition)
                // Request code 10 must match the check in onActivityResult.
                startActivityForResult(ScreenActivity::class.java, bundle, 10)
            }
        }
    }
    //region 分类
    private var tabs = ArrayList<String>()
    private var mTitle: String? = null
    //设置指示器操作类
    private fun initMagic() {
        //设置navigator
        val commonNavigator = CommonNavigator(context)
        // In adjust mode the titles share the bar's width instead of scrolling.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabs.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.normalColor = Color.parseColor("#000000")
                simplePagerTitleView.selectedColor = Color.parseColor("#CE0F02")
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.text = tabs[index]
                simplePagerTitleView.setOnClickListener {
                    // A tapped title only switches the pager; the page-change listener below then
                    // moves the indicator.
                    vp_auction.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT//线长随文字
                indicator.lineHeight = 3f
                indicator.roundRadius = 3f
                indicator.setColors(Color.parseColor("#CE0F02"))
                return indicator
            }

        }
        tab_magic.navigator = commonNavigator

        //定义一个封装好的类
        val helper = FragmentContainerHelper(tab_magic)
        // On each page change, the helper animates the indicator to the new tab over 300 ms with
        // an overshoot.
        helper.setInterpolator(OvershootInterpolator(2.0f))
        helper.duration = 300

        //联动viewpager
        vp_auction.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Only page selection is forwarded, so the indicator jumps with animation once a page
            // settles rather than following the swipe.
            override fun onPageSelected(position: Int) {
                helper.handlePageSelected(position)
            }
        })
    }
    companion object {
        fun getInstance(title: String): AuctionFragment {
            val fragment = AuctionFragment()
            fragment.arguments = Bundle()
            fragment.mTitle = title
            return fragment
        }

    }

    //endregion
    override fun userEventBus(): Boolean {
        return true
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match. data!! expects a result Intent, and a missing "position" extra
        // gives 0.
        if (resultCode == 100 && requestCode == 10) {
            mPosition = data!!.getIntExtra("position", 0)
        }
    }

    /**
     * Returning no status view and, below, no presenter means this fragment shows no loading or
     * error states of its own.
     */
    override fun createLayoutStatus(): MultipleStatusView? {
        return null
    }

    override fun showError(msg: String, code: Int) {

    }

    override fun createPresenter(): BasePresenter<IView>? {
        return null
    }
}
