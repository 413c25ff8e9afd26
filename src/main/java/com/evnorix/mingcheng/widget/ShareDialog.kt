/*
 * A bottom dialog that shares a title, text, image and link to QQ, QZone, WeChat or WeChat
 * Moments. Tapping a target looks up its ShareSDK platform, passes the platform name to showShare
 * and then dismisses the dialog. showShare builds a OnekeyShare from the constructor values. Its
 * result callbacks post codes 1, 2 or 3 to mHandler, which turns them into a success, cancel or
 * failure toast.
 */
package com.evnorix.mingcheng.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.flyco.dialog.widget.base.BottomBaseDialog
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.util.ScreenUtils
import com.evnorix.mingcheng.util.showToast

import java.io.File
import java.util.HashMap

class ShareDialog @JvmOverloads constructor(context: Context, private var strTitle:String = context.getString(R.string.app_name), private var strContent:String = "这个APP很好用，快来试试吧！",
                   private var strImgUrl:String = "", private var strPointUrl:String = "http://www.baidu.com") : BottomBaseDialog<ShareDialog>(context) {

    private var mLayQqZoneDs: LinearLayout? = null
    private var mLayQQDs: LinearLayout? = null
    private var mLayWxFriendDs: LinearLayout? = null
    private var mLayWxDs: LinearLayout? = null
    private var tv_cancle_ds: TextView? = null
    private var mLayRootAreacode: LinearLayout? = null
    private var shareUrlTip = ""

    var plat_qq: Platform? = null
    var plat_qzone: Platform? = null
    var plat_wx:Platform? = null
    var plat_wxfriend:Platform? = null
    /**
     * Handler() with no Looper binds to the thread that builds the dialog, so share results are
     * shown there. Message codes other than 1, 2 and 3 are ignored.
     */
    private var mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {

            when (msg?.what) {
                1-> {
                    baseContext?.let { showToast(it,"分享成功") };
                }
                2 ->{
                    baseContext?.let { showToast(it,"分享取消") }
                } 3 ->{
                    baseContext?.let { showToast(it,"分享失败") }
                }
            }
        }
    }

    /**
     * Holds the constructor context for toasts and for oks.show. The initializer runs before the
     * init block below, so the null is replaced immediately.
     */
    private var baseContext: Context? = null
    init {
        window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) // 隐藏软键盘

            decorView?.setPadding(0, 0, 0, 0)
            var attr = attributes
            // The dialog is stretched to the full phone width reported by ScreenUtils.
            attr.width = ScreenUtils.getPhoneWidth(context)

            attributes = attr
            setGravity(Gravity.CENTER)
        }
        baseContext = context
    }

    var showType = 1

    override fun onCreateView(): View {
        val inflate = View.inflate(mContext, R.layout.dialog_share, null)
        initView(inflate)
        return inflate
    }

    var reportID = ""
    private fun initView(inflate: View) {
        mLayRootAreacode = inflate.findViewById(R.id.lay_root_areacode) as LinearLayout
        mLayWxDs = inflate.findViewById(R.id.lay_wx_ds) as LinearLayout
        mLayQQDs = inflate.findViewById(R.id.lay_qq_ds) as LinearLayout
        mLayWxFriendDs = inflate.findViewById(R.id.lay_friend_ds) as LinearLayout
        mLayQqZoneDs = inflate.findViewById(R.id.lay_qqZone_ds) as LinearLayout

        tv_cancle_ds = inflate.findViewById(R.id.tv_cancle_ds) as TextView



        // Platforms are looked up each time the view is created. If a lookup returns null or has
        // no name, tapping that target only dismisses.
        plat_qq = ShareSDK.getPlatform(QQ.NAME)
        plat_qzone = ShareSDK.getPlatform(QZone.NAME)
        plat_wx = ShareSDK.getPlatform(Wechat.NAME)
        plat_wxfriend = ShareSDK.getPlatform(WechatMoments.NAME)

        // dismiss runs right after showShare starts sharing, whether or not sharing succeeds.
        mLayQQDs!!.setOnClickListener {
            plat_qq?.let { it.name?.let { it1 -> showShare(it1) } }
            dismiss()
        }

        mLayWxDs!!.setOnClickListener {
            plat_wx?.let { it.name?.let { it1 -> showShare(it1) } }
            dismiss()
        }

        mLayWxFriendDs!!.setOnClickListener {
            plat_wxfriend?.let { it.name?.let { it1 -> showShare(it1) } }
            dismiss()
        }
        mLayQqZoneDs!!.setOnClickListener {
            plat_qzone?.let { it.name?.let { it1 -> showShare(it1) } }
            dismiss()
        }

        tv_cancle_ds!!.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Configures one OnekeyShare for the named platform with SSO disabled. strPointUrl serves as
     * the title link, content link and site link, and strContent serves as both text and comment.
     */
    private fun showShare(platform: String) {
        val oks = OnekeyShare()
        // 设置分享渠道
        oks?.setPlatform(platform)

        //关闭sso授权
        oks?.disableSSOWhenAuthorize()
        oks?.setTitle(strTitle)

        // strPointUrl serves as the title link, content link and site link; strContent serves as
        // both text and comment.
        oks?.setTitleUrl(strPointUrl)


        oks?.setText(strContent)

        // The image URL is set even when empty; the local logo path below is added only in that
        // case.
        oks.setImageUrl(strImgUrl)
        // With no image URL, a local logo under Constant.Data_FileDirPath is given instead; that
        // file must exist.
        if (TextUtils.isEmpty(strImgUrl)) {
            //使用本地的图片进行分享
            oks?.setImagePath(Constant.Data_FileDirPath + File.separator + Constant.LogoFileName)
        }
        oks.setUrl(strPointUrl)
        oks.setComment(strContent)
        oks.setSiteUrl(strPointUrl)

        // Each outcome is forwarded as a message code instead of touching UI from the callback.
        oks.setCallback(object : PlatformActionListener{
            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                val msg = Message.obtain()
                msg.what = 1
                mHandler.sendMessage(msg)
            }

            override fun onCancel(p0: Platform?, p1: Int) {
                val msg = Message.obtain()
                msg.what = 2
                mHandler.sendMessage(msg)
            }

            override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                val msg = Message.obtain()
                msg.what = 3
                mHandler.sendMessage(msg)
                // Logs the string "null" when no throwable is given.
                Log.d("onError: ",p2?.message.toString())
            }

        })

        // 启动分享GUI
        oks.show(baseContext)
    }

    override fun setUiBeforShow() {
    }


}
