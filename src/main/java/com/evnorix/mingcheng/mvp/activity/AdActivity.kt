/*
 * Shows a full-screen ad image with a five-second circular countdown, then opens MainActivity. The
 * image comes from the banner list and position held by Preference delegates. Either a tap on the
 * countdown or the progress listener moves on, and both call finish, so back does not return to
 * the ad.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.evnorix.mingcheng.MainActivity
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.widget.CircleProgressbar
import kotlinx.android.synthetic.main.activity_ad.*

class AdActivity : BaseMvpActivity<BasePresenter<IView>, IView>() {


    // Both values are read through Preference under the keys ad and index, falling back to an
    // empty BannerBean and 0 when nothing is stored.
    private var mData: BannerBean by Preference("ad", BannerBean())
    private var index: Int by Preference("index", 0)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        /*隐藏ToolBar*/
        SetToolBarVisiabale(false)
        initView()

    }

    private fun initView() {
        tv_red_skip.setTimeMillis(5000)
        tv_red_skip.setProgressColor(ContextCompat.getColor(this, R.color.colorFFFFFF))

        tv_red_skip.setProgressLineWidth(10)
        tv_red_skip.reStart()
        tv_red_skip.setOnClickListener {
            tv_red_skip.stop()
            startActivity(MainActivity::class.java)
            finish()
        }
        tv_red_skip.setCountdownProgressListener(0, object : CircleProgressbar.OnCountdownProgressListener {
            override fun onProgress(what: Int, progress: Int) {
                // The screen leaves only when progress equals what; this and the skip tap are the
                // only two paths to MainActivity.
                if (what == progress) {
                    startActivity(MainActivity::class.java)
                    finish()
                }
            }
        })

        // A null list shows no image; otherwise index must be below the list size, or the lookup
        // throws.
        mData.data?.let {

            CommonUtil.showImg(this, iv_ad, it[index].logo, 2)
        }


    }

    override fun createPresenter(): BasePresenter<IView>? {
        return null
    }

    override fun initData() {

    }

    override fun showError(msg: String, code: Int) {

    }

    override fun getIntent(intent: Intent) {

    }

    // Stopping the countdown here keeps it from reaching its end and starting MainActivity after
    // this activity is gone.
    override fun onDestroy() {
        super.onDestroy()
        tv_red_skip.stop()
    }


}
