/*
 * Shows a web page whose URL and title come from the launching intent, and steps back through the
 * page history before closing the screen. getIntent stores url, title and index. initView then
 * sets the title, loads the URL when it is non-empty, and applies the WebView settings and client
 * through websetting. A loading dialog is shown from page start to page finish. The right-hand
 * title button opens HaplyCenterActivity with type 1.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * 网页显示页面
 */
class WebViewActivity : BaseMvpActivity<BasePresenter<IView>, IView>(), View.OnClickListener {
    // Bound to tv_base_right in initView; the bundle passes type = 1 to the next screen.
    override fun onClick(v: View?) {
        val bundle=Bundle()
        bundle.putInt("type",1)
        startActivity(HaplyCenterActivity::class.java,bundle)
    }

    private var url: String? = null
    private var title: String? = null
    // These three are filled only in getIntent, and initView reads them, so getIntent must run
    // first; otherwise url stays null, no page is loaded, and index stays 0.
    private var index: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initView()
    }

    private fun initView() {
        // An index of 2 adds "清算公告" as a second title text; any other value, including the default
        // 0, uses the single-title form.
        if (index == 2) {
            initTitle(title, "清算公告")
        } else {
            initTitle(title)
        }
        img_base_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The back arrow walks back through the page history first and closes the activity
                // only when there is no history left.
                if (web_view.canGoBack()) {
                    web_view.goBack()
                } else {
                    finish()
                }
            }
        })

        // A null or empty URL leaves the view blank instead of calling loadUrl.
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url)
        }
        Log.e("yml", "----->地址：${url}")

        val settings = web_view.getSettings()
        websetting(settings, web_view)
        tv_base_right.setOnClickListener(this)
    }

    override fun getIntent(intent: Intent) {
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        index = intent.getIntExtra("index", 0);
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
    }


    override fun createPresenter(): BasePresenter<IView>? {
        // No presenter is created for this page.
        return null
    }

    override fun showError(msg: String, code: Int) {
    }

    private fun websetting(webSettings: WebSettings, web: WebView) {
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setUseWideViewPort(true)

        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // 隐藏原声的缩放控件,false表示隐藏
        webSettings.displayZoomControls = false
        webSettings.domStorageEnabled = true
        //支持执行Javascript
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        // 设置显示缩放控件
        webSettings.builtInZoomControls = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportMultipleWindows(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        webSettings.blockNetworkImage = false
        webSettings.loadsImagesAutomatically = true
        //支持Flash
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        // 关闭webview中缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.defaultTextEncodingName = "utf-8"
        // 设置可以缩放
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.defaultFontSize = 50
        webSettings.loadWithOverviewMode = true
        //获取当前显示的屏幕
        val dm = DisplayMetrics()
        val wm = windowManager
        wm.defaultDisplay.getMetrics(dm)

        // Each density gets a default zoom: ldpi CLOSE, mdpi MEDIUM, tvdpi, hdpi and xhdpi FAR,
        // and anything else MEDIUM. For example, a 320 dpi screen is DENSITY_XHIGH and gets FAR,
        // while a 480 dpi screen falls to the else branch and gets MEDIUM.
        val densityDpi = dm.densityDpi
        //根据dpi设置默认缩放值
        when (densityDpi) {
            //ldpi
            DisplayMetrics.DENSITY_LOW ->
                webSettings.defaultZoom = WebSettings.ZoomDensity.CLOSE
            //mdpi
            DisplayMetrics.DENSITY_MEDIUM ->
                webSettings.defaultZoom = WebSettings.ZoomDensity.MEDIUM
            //tvdpi
            DisplayMetrics.DENSITY_TV ->

                webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
            //hdpi
            DisplayMetrics.DENSITY_HIGH ->

                webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
            //xhdpi
            DisplayMetrics.DENSITY_XHIGH ->

                webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
            else -> webSettings.defaultZoom = WebSettings.ZoomDensity.MEDIUM
        }

        web.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Every navigation opens the loading dialog here and onPageFinished closes it, so
                // link clicks and redirects show it too.
                weixinDialogInit("", true)
                Log.e("yml", "开始加载………………")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                cancelWeiXinDialog()
                Log.e("yml", "结束加载………………")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书无效时中止加载
                handler?.cancel()
            }
        })
    }

    // 监听键盘点击
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key mirrors the title back arrow. Returning true consumes the event,
        // so the default back handling doesn't also run, and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //如果按下的是返回键
            if (web_view.canGoBack()) { //返回上个页面
                web_view.goBack()
            } else {
                finish()
            } //已处理
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView after the activity itself has been torn down.
        web_view.destroy()
    }


}
