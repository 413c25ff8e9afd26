/*
 * Splash screen. On first launch it shows a user agreement dialog and starts the countdown only
 * after the user accepts; on later launches the countdown starts at once. Meanwhile it fetches
 * banner data and stores it. When the countdown ends it opens AdActivity if the stored banner has
 * items, otherwise MainActivity, and then advances a stored rotation index.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.evnorix.mingcheng.MainActivity
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.widget.OnDialogResultCallback
import com.evnorix.mingcheng.widget.UserAgreementDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class WelcomeA : AppCompatActivity() {

    /**
     * Stays false until the user accepts, so the dialog reappears on every launch until then.
     */
    private var isFirst by Preference("isFirst",false)
    private var index by Preference("index",0)
    private val userAgreementDialog by lazy { UserAgreementDialog(this) }

    private var countdownDisposable:Disposable? =null
    private var bannerDisposable:Disposable? =null
    /**
     * jumpNext reads whatever is stored when the countdown ends, which can be a value from an
     * earlier launch if the request below has not returned yet.
     */
    private var mData by Preference("ad",BannerBean())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        initView()
        // A failed request is ignored, which leaves the stored banner unchanged.
        bannerDisposable = RetrofitManager.service.getBanner("1").compose(SchedulerUtils.ioToMain())
            .subscribe({
                mData = it.data
            },{})
    }

    private fun initView() {

        if (!isFirst){
            userAgreementDialog.ondialogResult = (object : OnDialogResultCallback{
                override fun OnSelectListener(isSure: Boolean, strVale: String) {
                    if (isSure){
                        isFirst = true
                        Countdown()
                    }
                }
            })
            userAgreementDialog.show()
        }else{
            Countdown()
        }


    }

    // Ticks every millisecond and moves on after two seconds
    private fun Countdown(){
        countdownDisposable = Observable.interval(0, 1, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Log.d("rxTime_welcome",it.toString())
                // interval emits 0, 1, 2 and so on, so 2000 is the first value that reaches this
                // branch. Disposing first stops any later tick from calling jumpNext again.
                if (it != null && it == 2000L){
                    countdownDisposable?.dispose()
                    jumpNext()
                }
        }
    }

    private fun jumpNext(){
        if (mData.data!=null&&(mData.data?.size?:0)>0){
            startActivity(Intent(this, AdActivity::class.java))
        }else{
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
        val size = mData.data?.size?:0
        if (size > 0) {
            // Wraps around, e.g. index 2 with 3 items becomes 0. It is skipped at size 0, which
            // avoids a division by zero.
            index = (index + 1) % size
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownDisposable?.dispose()
        bannerDisposable?.dispose()
    }


}
