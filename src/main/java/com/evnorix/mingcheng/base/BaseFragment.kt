/*
 * Gives fragments a shared MVP setup: a presenter bound to the fragment, a status view for
 * content, error, empty and no-network states, a loading dialog, pull-to-refresh widgets, and
 * optional EventBus registration. Once the view exists, onViewCreated builds the presenter and
 * status view, attaches the presenter, then runs initView, lazyLoad and initListener in that
 * order. lazyLoad runs at most once per view lifetime, and only while the fragment is visible,
 * through either onViewCreated or setUserVisibleHint. onDestroyView clears both flags so the next
 * view loads again. Two Context extensions build and label the refresh header and footer.
 */
package com.evnorix.mingcheng.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.util.DynamicTimeFormat
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.evnorix.mingcheng.widget.WeiXinLoadingDialog
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses must implement V themselves, because the fragment is cast to V when the presenter
 * attaches.
 */
abstract class BaseFragment<T : BasePresenter<V>, V : IView> : Fragment() ,IView{
    protected var mPresenter: T? = null
    var mClassicsHeader: ClassicsHeader? = null
    var mClassicsFooter: BallPulseFooter? = null
    protected var mLayoutStatusView: MultipleStatusView? = null
    private var isViewPrepare: Boolean = false//界面是否已创建完成
    private var hasLoadData: Boolean = false//数据是否已请求
    //重试点击事件
    private val mRetryClickListener = View.OnClickListener { lazyLoad() }
    private var mRootView: View? = null //基类布局
    //等待Dialog
    private val weixinDialog by lazy {
        WeiXinLoadingDialog(activity)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // mRootView is null only on the first call, so EventBus registration happens once per
        // fragment instance, paired with the single unregister in onDestroy.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(),null)
            if(userEventBus()){
                EventBus.getDefault().register(this)
            }
        }
        // Each call inflates a new view from getLayoutId(), and this returned view becomes the
        // fragment's view.
        return inflater.inflate(getLayoutId(),null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached before initView and lazyLoad so both can use it; when
        // createPresenter returns null, every mPresenter call here is skipped.
        mPresenter = createPresenter()
        mLayoutStatusView = createLayoutStatus()
        mPresenter?.attachView(this as V)
        // Must be set before lazyLoadDataIfPrepared, which checks it.
        isViewPrepare = true
        initView()
        lazyLoadDataIfPrepared()
        initListener()
        // When createLayoutStatus returns null, no retry listener is set.
        mLayoutStatusView?.setOnClickListener(getMRetryClickListener())
    }

    /**
     * If the fragment becomes visible before its view exists, nothing loads here, and the load
     * waits for onViewCreated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    private fun lazyLoadDataIfPrepared() {
        // Example: the first page loads in onViewCreated; a second page whose view is built while
        // hidden is skipped, loads when its hint turns true, and does not reload on later hint
        // changes.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            // Set only after lazyLoad returns, so if lazyLoad throws, the flag stays false.
            hasLoadData = true
        }
    }

    /**
     * Subclasses override this to give the status view a different retry action.
     */
    open fun getMRetryClickListener(): View.OnClickListener {
        return mRetryClickListener
    }

    /**
     * 创建统一的缺省页
     */
    abstract fun createLayoutStatus(): MultipleStatusView?

    /**
     * 获取布局Id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    open fun initView(){
        //初始化下拉刷新
        activity!!.initSmartRefresh().let { mClassicsHeader = it.first; mClassicsFooter = it.second }
        //初始化下拉刷新值
        activity!!.initSmartRefreshValue()
    }

    /**
     * 数据加载
     */
    abstract fun lazyLoad()

    /**
     * 监听器
     */
    abstract fun initListener()

    /**
     * Activity跳转
     * @param cls 目标Activity类型
     */
    fun startActivity(cls: Class<*>) {
        // Same as the overload below, with no extras.
        startActivity(cls, null)
    }

    /**
     * Activity跳转
     * @param cls 目标Activity类型
     * @param bundle 参数
     */
    fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent()
        // Throws NullPointerException before building anything when the fragment has no activity.
        if (activity == null) {
            throw NullPointerException()
        }
        intent.setClass(activity!!, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * Activity跳转
     * @param cls 目标Activity类型
     * @param requestCode 请求码
     */
    fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        // Same as the overload below, with no extras.
        startActivityForResult(cls, null, requestCode)
    }

    /**
     * Activity跳转
     * @param cls 目标Activity类型
     * @param bundle 参数
     * @param requestCode 请求码
     */
    fun startActivityForResult(cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent()
        if (activity == null) {
            throw NullPointerException()
        }
        intent.setClass(activity!!, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // Uses the fragment's own startActivityForResult, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, requestCode)
    }

    override fun showLoading() {
        // Passes an empty message, and the back key cannot close the dialog, unlike the activity
        // base, which passes true.
        weixinDialogInit("",false)
    }

    override fun hideLoading() {
        cancelWeiXinDialog()
    }

    override fun showContent() {
        mLayoutStatusView?.showContent()
    }

    override fun showErrorView() {
        mLayoutStatusView?.showError()
    }

    override fun showNoNetwork() {
        mLayoutStatusView?.showNoNetwork()
    }

    override fun showEmpey() {
        mLayoutStatusView?.showEmpty()
    }

    /**
     * 等待框加载
     */
    fun weixinDialogInit(msg: String, isCancel: Boolean) {
        // The dialog is built from activity on its first use, so the first call needs an attached
        // fragment. The back key can cancel it when isCancel is true; touches outside it cannot.
        weixinDialog.setShowMsg(msg)
        weixinDialog.setCanceledOnTouchOutside(false)
        weixinDialog.setCancelable(isCancel)
        weixinDialog.show()
    }

    /**
     * 关闭等待框
     */
    fun cancelWeiXinDialog() {
        if (weixinDialog != null && weixinDialog.isShowing()) {
            weixinDialog.cancel()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both flags lets the next view created for this fragment run lazyLoad again.
        hasLoadData = false
        isViewPrepare = false
    }

    override fun onDestroy() {
        super.onDestroy()
        if(mPresenter!=null) {
            // Only the current presenter is detached here; it is null when createPresenter
            // returned null.
            mPresenter!!.detachView()
        }
        // userEventBus must return the same value as it did at registration, or the unregister
        // call and the earlier registration do not match.
        if(userEventBus()){
            EventBus.getDefault().unregister(this)
        }
        hasLoadData = false
        isViewPrepare = false
    }

    /**
     * 是否要注册EventBus
     */
    protected abstract fun userEventBus(): Boolean

    /**
     * EventBus 接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(myEvent: Any) {

    }

    /**
     * Returning null is allowed, and then all presenter calls are skipped.
     */
    protected abstract fun createPresenter(): T?
}

/**
 * 初始化下拉刷新值
 */
fun Context.initSmartRefreshValue() {
    // These are static fields, so the strings apply to every ClassicsHeader and ClassicsFooter
    // that reads them, not only this screen's. Each screen that sets up pull-to-refresh rewrites them.
    ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.srl_header_pulling)
    ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.srl_header_refreshing)
    ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.srl_header_loading)
    ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.srl_header_release)
    ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.srl_header_finish)
    ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.srl_header_failed)
    ClassicsHeader.REFRESH_HEADER_UPDATE = getString(R.string.srl_header_update)
    ClassicsHeader.REFRESH_HEADER_UPDATE = getString(R.string.srl_header_update)
    ClassicsHeader.REFRESH_HEADER_SECONDARY = getString(R.string.srl_header_secondary)
    ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.srl_footer_pulling)
    ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.srl_footer_release)
    ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.srl_footer_loading)
    ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.srl_footer_refreshing)
    ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.srl_footer_finish)
    ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.srl_footer_failed)
    ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.srl_footer_nothing)
}

/**
 * 初始化下拉刷新
 */
fun Context.initSmartRefresh(): Pair<ClassicsHeader, BallPulseFooter> {
    // Each call creates new widgets, so every screen gets its own header and footer.
    val header = ClassicsHeader(this)
    val footer = BallPulseFooter(this)
    val random = Random()
    // 86400000 ms is one day, so the offset is below 604,800,000 ms, under seven days, which fits
    // in an Int (max 2,147,483,647).
    val offset = random.nextInt(86400000 * 7)
    // The last-update time is set to a random moment within the past week.
    header.setLastUpdateTime(Date(System.currentTimeMillis() - offset))
    header.setTimeFormat(SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA))
    header.setTimeFormat(DynamicTimeFormat("更新于 %s"))
    header.setEnableLastTime(false)
    header.setSpinnerStyle(SpinnerStyle.Translate)
    header.setPrimaryColor(
        ContextCompat.getColor(
            this,
            R.color.colorFFFFFF
        )
    )
    footer.setAnimatingColor(ContextCompat.getColor(this, R.color.main))
    footer.setNormalColor(ContextCompat.getColor(this, R.color.blue))
    // initView stores the first value as the header and the second as the footer.
    return header to footer
}
