/*
 * Shows one attachment. EnterThis passes its url as the "url" extra, getIntent stores it during
 * super.onCreate, and the layout is then set and filled.
 */
package com.evnorix.mingcheng.mvp.h5

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseActivity
import com.evnorix.mingcheng.util.showToast
import kotlinx.android.synthetic.main.activity_file_detail.*

/**
 * 拍卖附件: shows the attachment's file name and opens its url in an app that can show or
 * download it.
 */
class FileDetail_A : BaseActivity() {
    private var url: String? = null

    companion object {
        fun EnterThis(context: Activity, url: String?) {
            context.startActivity(Intent(context, FileDetail_A::class.java).putExtra("url", url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_detail)
        initTitle("拍卖文件")
        // With no url, the open button is disabled, so its click never runs with a null uri.
        if (url.isNullOrEmpty()) {
            tv_file_name.text = "暂无附件"
            tv_file_open.isEnabled = false
        } else {
            // The last path segment is the file name, e.g. ".../files/report.pdf" shows
            // "report.pdf"; the whole url is shown when there is no segment.
            tv_file_name.text = Uri.parse(url).lastPathSegment ?: url
        }
        tv_file_open.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                showToast(this, "没有可以打开附件的应用")
            }
        }
    }

    override fun getIntent(intent: Intent) {
        url = intent.getStringExtra("url")
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
