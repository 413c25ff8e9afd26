/*
 * Gives screens one start-up order, a null-tolerant title bar, a reusable wait dialog and
 * class-based navigation helpers. onDestroy closes the dialog, unregisters from EventBus and drops
 * the AppManager entry, in that order, before the platform teardown. initData and initListener run
 * inside super.onCreate, so a subclass that calls setContentView after super.onCreate must not
 * touch views in them.
 */
package com.evnorix.mingcheng.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.widget.WeiXinLoadingDialog
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of every screen. onCreate runs getIntent, builds the refresh header and footer, registers
 * EventBus when useEventBus(), then initData once and initListener. The title bar views
 * (rl_base_title, img_base_back, tv_base_title, tv_base_right, img_base_share) live in each
 * screen's own layout and may be absent.
 */
abstract class BaseActivity : AppCompatActivity() {
    var mClassicsHeader: ClassicsHeader? = null
    var mClassicsFooter: BallPulseFooter? = null
    //等待Dialog
    private var weixinDialog: WeiXinLoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launch parameters are read first so that initData can use them.
        getIntent(intent)
        initSmartRefresh().let { mClassicsHeader = it.first; mClassicsFooter = it.second }
        initSmartRefreshValue()
        // Registration and unregistration both ask useEventBus, so it must give the same answer
        // for the activity's whole life.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        initData()
        initListener()
    }

    /**
     * 读取启动参数
     */
    protected abstract fun getIntent(intent: Intent)

    /**
     * 数据加载
     */
    abstract fun initData()

    /**
     * 监听器
     */
    abstract fun initListener()

    /**
     * 是否要注册EventBus
     */
    open fun useEventBus(): Boolean = false

    /**
     * EventBus 接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any) {
    }

    /**
     * Each lookup is null-tolerant, so a layout without these views is simply left alone; the back
     * button finishes only this activity.
     */
    fun initTitle(title: String?) {
        findViewById<TextView?>(R.id.tv_base_title)?.text = title
        findViewById<View?>(R.id.img_base_back)?.setOnClickListener { finish() }
    }

    /**
     * Shows the right-hand text, which otherwise keeps the visibility its layout gives it.
     */
    fun initTitle(title: String?, rightText: String) {
        initTitle(title)
        findViewById<TextView?>(R.id.tv_base_right)?.apply {
            text = rightText
            visibility = View.VISIBLE
        }
    }

    fun initTitle(title: String?, rightText: String, rightColorRes: Int) {
        initTitle(title, rightText)
        findViewById<TextView?>(R.id.tv_base_right)?.setTextColor(ContextCompat.getColor(this, rightColorRes))
    }

    fun SetToolBarVisiabale(visible: Boolean) {
        findViewById<View?>(R.id.rl_base_title)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showRightVisiable(visible: Boolean) {
        findViewById<View?>(R.id.img_base_share)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 等待框加载
     */
    fun weixinDialogInit(msg: String, isCancel: Boolean) {
        // One dialog is created on first use and then reused, so repeated calls update its message
        // rather than stacking dialogs.
        val dialog = weixinDialog ?: WeiXinLoadingDialog(this).also { weixinDialog = it }
        dialog.setShowMsg(msg)
        dialog.setCanceledOnTouchOutside(false)
        // isCancel controls only the back key; touches outside the dialog never cancel it.
        dialog.setCancelable(isCancel)
        dialog.show()
    }

    /**
     * 关闭等待框
     */
    fun cancelWeiXinDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (weixinDialog?.isShowing == true) {
            weixinDialog?.cancel()
        }
    }

    /**
     * Activity跳转
     */
    fun startActivity(cls: Class<*>) {
        startActivity(cls, null)
    }

    fun startActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, cls)
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun startActivityForResult(cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(this, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    override fun onDestroy() {
        // The dialog is closed before the window goes, so it does not outlive the activity.
        cancelWeiXinDialog()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        AppManager.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
