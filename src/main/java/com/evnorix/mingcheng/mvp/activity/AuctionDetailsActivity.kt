/*
 * Loads one auction item by the "id" intent extra and shows it: title, price, type, times, an HTML
 * description, action buttons and an image banner. onCreate sets the status-bar padding, the
 * scroll-driven toolbar fade and the click listeners; each onResume with a non-empty id reloads
 * the details, and showDetails fills the views. It also stores the sign-up link, document link and
 * phone number that onClick reads later. Every request subscription goes into one
 * CompositeDisposable, which onDestroy disposes along with the WebView.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import cc.shinichi.library.ImagePreview

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.bean.DetailsBean
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.h5.FileDetail_A
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.util.ArithUtil
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.GlideImgLoaderUtils
import com.evnorix.mingcheng.util.LUtils
import com.evnorix.mingcheng.util.StatusBarUtil
import com.evnorix.mingcheng.util.showToast
import com.youth.banner.Banner

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_auction_details.*

class AuctionDetailsActivity : AppCompatActivity(), View.OnClickListener {

    // Set once from the "id" extra; onResume only starts a load when it is non-empty.
    private var detailId: String? = null
    private var tel: String? = null

    // Image URLs shared by the banner and the full-screen preview; refilled on every load.
    private val smetaList: MutableList<String> = ArrayList()
    // Collects each request subscription so onDestroy can cancel them together.
    private val disposable = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auction_details)
        StatusBarUtil.darkMode(this)
        // Pads the toolbar's top by the status bar height so its content starts below the status
        // bar.
        toolber_details.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        // Registered before any data arrives; the fade distance is measured later, after the first
        // layout.
        setSystemBarAlpha(toolber_details, iv_logo_details, nested_view)

        detailId = intent.getStringExtra("id")
        initView()
    }

    private fun initView() {
        tv_btn_on_line.setOnClickListener(this)
        tv_btn_call_phone.setOnClickListener(this)
        tv_btn_make_an_appointment.setOnClickListener(this)
        tv_btn_join.setOnClickListener(this)
        iv_back_details.setOnClickListener(this)
        tv_look_enclosure.setOnClickListener(this)
        iv_collect.setOnClickListener(this)
        // The banner passes the index of the tapped image, and the preview opens at that index;
        // with no images loaded, a toast is shown instead.
        iv_logo_details.setOnBannerListener {
            if (smetaList.size>0)
            lookBigImg(smetaList,it)
            else showToast(this, "无图片信息")
        }
    }


    /**
     * 获取详情
     */
    private fun initData() {
        // Replies whose code is not SUCCESS are ignored without a message; only thrown errors
        // reach the toast through ExceptionHandle.
        disposable.add(RetrofitManager.service
                .getDetails(detailId!!)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer { result ->
                    if (result?.code == ErrorStatus.SUCCESS) {
                        showDetails(result.data)
                    }
                }, Consumer {
                    showToast(this, ExceptionHandle.handleException(it))
                }))
    }


    private fun showDetails(bean: DetailsBean) {
        // Saved for onClick: mUrl opens the sign-up page and mFileurl opens the auction document.
        mUrl=bean.url
        mFileurl=bean.file_url
        tel=bean.contact_tel
        tv_time_start_detail.text=bean.start_time
        showCollect(bean.is_collect)
        tv_title_details.text=bean.title
        // The document button is shown only when file_url is non-empty.
        if (TextUtils.isEmpty(bean.file_url))
            tv_look_enclosure.visibility=View.GONE
        else tv_look_enclosure.visibility=View.VISIBLE

        // Prices above 10000 are shown in units of ten thousand: 25000 is divided by 10000 and
        // shown with 万. A price of exactly 10000 is not above the limit, so it shows as 10000元.
        if (bean.price.toInt() > 10000) tv_price_details.text = "${ArithUtil.div(bean.price.toDouble(), 10000.0)}万"
        else tv_price_details.text = "${bean.price}元"
        tv_end_time_details.text=bean.end_time_name

        // Only type "1" shows the judicial label; any other value, null included, shows the
        // traditional one.
        if (bean.type=="1") tv_type_details.text="拍卖类型：司法拍卖"
        else tv_type_details.text="拍卖类型：传统拍卖"

        // The body is wrapped in a page with a viewport tag and max-width styles so images and
        // tables fit the screen width.
        wv_content.loadDataWithBaseURL(null, getHtmlData(bean.content), "text/html", "utf-8", null)

        // Sets the booking button's text, enabled state and colour from is_booking; the is_end
        // check below runs afterwards and can override it.
        if (bean.is_booking=="1") {
            tv_btn_make_an_appointment.isEnabled=false
            tv_btn_make_an_appointment.text="已预约"
            tv_btn_make_an_appointment.setBackgroundResource(R.color.color999999)
        }else{
            tv_btn_make_an_appointment.isEnabled=true
            tv_btn_make_an_appointment.text="看样预约"
            tv_btn_make_an_appointment.setBackgroundResource(R.color.colorEB433A)
        }

        // For an ended auction, both the booking and join buttons are disabled and greyed,
        // whatever is_booking says.
        if (bean.is_end=="1"){
            tv_btn_make_an_appointment.isEnabled=false
            tv_btn_join.isEnabled=false
            tv_btn_make_an_appointment.setBackgroundResource(R.color.color999999)
            tv_btn_join.setBackgroundResource(R.color.color999999)
        }

        // Cleared first because every resume reloads; otherwise the URLs would pile up.
        smetaList.clear()
        for ( i in 0 until bean.smeta.size){
            smetaList.add(bean.smeta[i].url)
        }
        // The banner is reconfigured on each load: 3000 ms per slide, autoplay, then started with
        // the new list.
        iv_logo_details.setImageLoader(GlideImgLoaderUtils())
        iv_logo_details.setDelayTime(3000)
        iv_logo_details.setImages(smetaList)
        iv_logo_details.isAutoPlay(true)
        iv_logo_details.start()
    }


    // Adds the head with viewport and style rules, and closes the body and html tags around the
    // given fragment.
    private fun getHtmlData(bodyHTML: String?): String {
        val head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style><style>table{max-width: 100%; width:auto; height:auto;}</style></head><body>"
        return head + bodyHTML + "</body></html>"
    }




    // The icon follows the flag the server returns, not a local toggle; errors become a toast.
    private fun doCollect() {
        disposable.add(RetrofitManager.service.collect("2", detailId!!)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer { result ->
                    if (result?.code == ErrorStatus.SUCCESS) {
                        showCollect(result.data.flag)
                    }
                }, Consumer {
                    showToast(this, ExceptionHandle.handleException(it))
                }))
    }

    // "1" shows the collected icon; any other value, null included, shows the plain one.
    private fun showCollect(isCollect:String?){
        iv_collect.setImageResource(if (isCollect=="1") R.mipmap.img_collected else R.mipmap.img_collect)
    }



    private var mUrl: String? = null
    private var mFileurl: String? = null
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back_details -> finish()
            R.id.tv_btn_on_line -> {
                startActivity(Intent(this, OnLineActivity::class.java))
            }
            R.id.tv_look_enclosure -> { //拍卖文件
                // mFileurl stays null until the details have loaded.
                FileDetail_A.EnterThis(this, mFileurl)
            }
            R.id.tv_btn_join -> { //立即报名
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title", "拍卖")
                intent.putExtra("url", mUrl)
                startActivity(intent)
            }
            R.id.tv_btn_call_phone -> {//拨打电话
                if (!TextUtils.isEmpty(tel)) LUtils.Call(this, "服务电话", tel)
                else showToast(this,"无咨询电话")
            }
            R.id.iv_collect -> { //收藏
                doCollect()
            }
            R.id.tv_btn_make_an_appointment -> {//预约
                // If CommonUtil.isLogin returns true, nothing opens; otherwise the appointment
                // screen gets the detail id under "id".
                if (CommonUtil.isLogin(this)) return
                val bundle = Bundle()
                bundle.putString("id", detailId)
                startActivity(Intent(this, MakeAnAppointmentActivity::class.java).putExtras(bundle))
            }
        }
    }

    /**
     * 渐变
     */
    fun setSystemBarAlpha(toolbarDetails: LinearLayout, banner: Banner, nestedScrollView: NestedScrollView) {
        // Heights are zero before layout, so the banner's measured height is read in its first
        // global-layout callback.
        banner.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val  observer: ViewTreeObserver
                observer = banner.viewTreeObserver
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself, so the scroll listener is installed only once.
                    observer.removeOnGlobalLayoutListener(this)
                }
                // Fade distance is the banner height minus the toolbar height; for example, a 600
                // px banner and a 150 px toolbar give 450.
                val mHeight = banner.getHeight()- toolbarDetails.height
                nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    //Y轴实时滑动距离
                    if (scrollY <= 0) {
                        toolbarDetails.setBackgroundColor(Color.argb(0, 127, 127, 127))
                    } else if (scrollY > 0 && scrollY < mHeight) { //滑动中
                        // Opacity grows linearly with scroll: 225 of 450 gives percent 0.5 and
                        // alpha 127.
                        val percent = scrollY.toFloat() / mHeight
                        val alpha = (255 * percent).toInt()
                        toolbarDetails.setBackgroundColor(Color.argb(alpha, 206, 15, 2))
                    } else {
                        toolbarDetails.setBackgroundColor(Color.rgb(206, 15, 2))

                    }
                })
            }
        })

    }

    // Opens the full-screen preview at position; taps close it, drag-to-close is off, and
    // downloads go to the "happy/download" folder.
    private fun lookBigImg(list: List<String>,position:Int){
        ImagePreview.getInstance() // 上下文
                .setContext(this)
                .setIndex(position) // 从第几张图片开始，默认从第一张开始
                .setImageList(list) // 批量设置图片
                .setLoadStrategy(ImagePreview.LoadStrategy.Default) // 加载策略
                .setFolderName("happy/download") // 保存的文件夹名称
                .setZoomTransitionDuration(300) // 缩放动画时长，单位ms（毫秒）
                .setShowErrorToast(false) // 是否显示加载失败的 toast
                .setEnableClickClose(true) // 是否启用点击关闭预览
                .setEnableDragClose(false) // 是否启用下拉关闭预览
                .setEnableUpDragClose(false) // 是否启用上拉关闭
                .setShowCloseButton(false) // 是否显示关闭页面按钮
                .setShowDownButton(true) // 是否显示下载按钮
                .setShowIndicator(true) // 是否显示数字指示器
                .setErrorPlaceHolder(R.drawable.ic_default_img) // 加载失败默认图片
                .start()

    }



    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the booking and collect state after returning from
        // other screens.
        if(!TextUtils.isEmpty(detailId)) initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the requests stops their callbacks from touching views after destroy.
        disposable.dispose()
        // The WebView is destroyed explicitly so it does not outlive the activity.
        wv_content.destroy()
    }


}
