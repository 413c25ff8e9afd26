/*
 * Lets the user pick filter criteria (one label from a server-loaded list, a province and city,
 * and a start and end date) and hands them back when confirmed. onCreate attaches the adapter,
 * requests labels with type 5 and wires the click handlers. Each handler writes into the
 * activity's filter fields, which are read only when the confirm button is pressed. Confirming
 * posts those fields as a ScreenDataBean on the default EventBus, returns the chosen list position
 * with result code 100 and closes the screen.
 */
package com.evnorix.mingcheng.mvp.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.AuctionAdater
import com.evnorix.mingcheng.bean.CityBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.bean.ScreenDataBean
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.util.StatusBarUtil
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.ChooseTimeDialog
import com.evnorix.mingcheng.widget.SelectAddressView2
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.screen_view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScreenActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Backs the adapter. Index 0 is the fixed local entry added in initData and server labels
     * follow it, so positions here include that offset of one.
     */
    private val mList = java.util.ArrayList<LabelBean.Label>()
    private val mAdapter: AuctionAdater by lazy {
        AuctionAdater(this, mList, R.layout.item_label)
    }
    /**
     * Index of the selected label. It arrives in the "position" extra, is used to preselect after
     * loading, and is sent back on commit so the caller can pass it in again.
     */
    private var mPosition = 0
    /**
     * These filter fields stay empty strings until the user picks a value and are posted as they
     * are, so an untouched filter is sent as "".
     */
    private var labelId = ""
    private var provinceId = ""
    private var cityId = ""
    private var startTime = ""
    private var endTime = ""
    private var disposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screen_view)
        val rootView = findViewById<LinearLayout>(R.id.root_view_screen)
        // Top padding equal to the status bar height keeps the content from sitting under the
        // status bar.
        rootView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        mPosition = intent.getIntExtra("position", 0)
        // initView runs before initData so the adapter is attached to the RecyclerView before the
        // loaded labels notify it.
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        mAdapter.setOnClickListener(object : AuctionAdater.SetOnClick {
            override fun selectPosition(position: Int) {
                mPosition = position
                labelId = mList[position].id
                // Clears every other flag, so at most one label shows as selected.
                for (i in 0 until mList.size) {
                    mList[i].isSelect = i == position
                }
                mAdapter.notifyDataSetChanged()
            }
        })
        tv_btn_select_city.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
        tv.setOnClickListener(this)
        rl_start_time.setOnClickListener(this)
        rl_end_time.setOnClickListener(this)
    }

    private fun initView() {
        recycle_classification.layoutManager = LinearLayoutManager(this)
        recycle_classification.adapter = mAdapter
    }

    private fun initData() {
        val map = HashMap<String, String>()
        map["type"] = "5"
        disposable = RetrofitManager.service.getLabel(map)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer { info ->
                if (info.code == ErrorStatus.SUCCESS && info.data.data.size > 0) {
                    // Only a successful, non-empty response replaces the list; otherwise the
                    // previous contents (empty at first) stay and nothing is selected.
                    mList.clear()
                    mList.add(
                        LabelBean.Label(
                            "", "5",
                            "0", "不限", "", null, false
                        )
                    )
                    mList.addAll(info.data.data)
                    // With mPosition 2 and three server labels the list holds four items, so index
                    // 2 is the second server label. With mPosition 5 nothing is marked and labelId
                    // stays "".
                    if (mPosition <= mList.size - 1) {
                        labelId = mList[mPosition].id
                        mList[mPosition].isSelect = true
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }, Consumer<Throwable> { e ->
                showToast(this@ScreenActivity, ExceptionHandle.handleException(e))
            })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv -> {
                finish()
            }
            R.id.rl_start_time -> {
                var dialog = ChooseTimeDialog(this, "选择开始时间")
                dialog.setOnResultListener(object : ChooseTimeDialog.onResultListener {
                    override fun result(y: String, m: String, d: String) {
                        // The dash form is what gets posted on commit, while the view shows the
                        // same parts in Chinese date format. Values are used as the dialog returns
                        // them, with no padding and no check against the other date.
                        startTime = "$y-$m-$d"
                        tv_time_start.text = "${y}年${m}月${d}日"
                    }
                })
                dialog.show()
            }
            R.id.rl_end_time -> {
                var dialog = ChooseTimeDialog(this, "选择结束时间")
                dialog.setOnResultListener(object : ChooseTimeDialog.onResultListener {
                    override fun result(y: String, m: String, d: String) {
                        endTime = "$y-$m-$d"
                        tv_time_end.text = "${y}年${m}月${d}日"
                    }
                })
                dialog.show()
            }
            R.id.btn_commit -> {
                // The first field of the bean is always sent empty from here.
                EventBus.getDefault()
                    .post(ScreenDataBean("", labelId, provinceId, cityId, startTime, endTime))
                // The result reuses the launching intent, overwriting its position extra with the
                // current selection.
                setResult(100, intent.putExtra("position", mPosition))
                finish()
            }
            R.id.tv_btn_select_city -> {
                val selectAddress = SelectAddressView2(this, rootview)
                selectAddress.showPopup()
                selectAddress.setOnClickList(object : SelectAddressView2.SetOnClickList {
                    override fun setCityData(
                        province: CityBean?,
                        city: CityBean.DistrictsBean?
                    ) {
                        // A null province or city is stored as "", the same value as no selection.
                        provinceId = province?.id ?: ""
                        cityId = city?.id ?: ""
                        tv_btn_select_city.text = city?.name
                        selectAddress.dismiss()
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps the label callback from touching the list and views after the screen is
        // gone.
        disposable?.dispose()  // 取消订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(myEvent: Any) {

    }
}
