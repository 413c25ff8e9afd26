/*
 * Profile editing screen: it loads the user's profile through MinePresenter on every resume and
 * fills the nickname, sex, birthday, area, phone and avatar views from the result. Each tap turns
 * into a change request. Sex, birthday and city edits go out as key–value maps to /api/v1/setInfo
 * through upDataInfo or upDataInfo2. An avatar is first shot or picked, then uploaded to OSS, and
 * its returned URL is sent as "logo". When showError reports the success code, the profile is
 * fetched again so the views show the saved values, and nickname editing is handed to
 * EditNameActivity.
 */
package com.evnorix.mingcheng.mvp.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.CityBean
import com.evnorix.mingcheng.bean.OSSImgUrlD
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.IMineContract
import com.evnorix.mingcheng.mvp.presenter.MinePresenter
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.PictureSelectorUtils
import com.evnorix.mingcheng.util.ServerTime
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.util.ossUtils.OSSConfigUtils
import com.evnorix.mingcheng.util.ossUtils.OnImgPutResultCallback
import com.evnorix.mingcheng.widget.SelectAddressView
import com.evnorix.mingcheng.widget.SelectDialog
import kotlinx.android.synthetic.main.activity_user_edit.*
import pub.devrel.easypermissions.EasyPermissions
import java.util.Calendar
import java.util.Date

/**
 * 编辑资料页面
 */
class UserEditInfoActivity : BaseMvpActivity<MinePresenter, IMineContract.IMineV>(),IMineContract.IMineV,View.OnClickListener {

    /**
     * Kept as a field because the cancel and confirm buttons of the custom layout are wired inside
     * the builder, before build() returns, and their click lambdas reach the picker through this
     * reference only when clicked.
     */
    var pvTime: TimePickerView? = null
    /**
     * Verification flag copied from the profile; "1" locks birthday editing, and a null or empty
     * value from the server is normalised to "0" in showUserInfo.
     */
    private var mIsIdCardVerify = "0"

    companion object {
        /**
         * All three permissions must be held before the avatar source dialog opens, and the same
         * array is passed when requesting them.
         */
        private val PERMS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_edit)
        initTitle("编辑个人资料")
        initView()
    }

    private fun initView() {
        round_head_img.setOnClickListener(this)
        tv_edit_name.setOnClickListener(this)
        tv_btn_select_city.setOnClickListener(this)
        tv_btn_select_birthday.setOnClickListener(this)
        tv_btn_select_sex.setOnClickListener(this)
    }

    override fun getIntent(intent: Intent) {
    }

    override fun createPresenter(): MinePresenter {
        return MinePresenter()
    }

    override fun initData() {

    }

    override fun showUserInfo(bean: UserInfoBean) {
        mIsIdCardVerify = if (TextUtils.isEmpty(bean.is_id_card_verify)) "0" else bean.is_id_card_verify!!
        tv_edit_name.text = bean.nickname
        // Only the exact string "1" shows 男; any other value, null included, shows 女, mirroring
        // the "1"/"2" codes sent by the sex dialog.
        tv_btn_select_sex.text = if (bean.sex.equals("1")) "男" else "女"
        tv_btn_select_birthday.text = bean.birthday
        tv_btn_select_city.text = bean.area_merger_name
        tv_user_phone.text = bean.mobile
        val logo = bean.logo
        // Without a logo URL the image view is left as it is.
        if (logo != null) {
            CommonUtil.showImg(this@UserEditInfoActivity, round_head_img,logo,1)
        }
    }

    override fun showError(msg: String, code: Int) {
        // A success code arriving here is treated as a finished update, so the profile is
        // refetched and the fields redraw with the stored values; every other code is ignored.
        if (code == ErrorStatus.SUCCESS) {
            mPresenter?.getUserInfo()
        }
    }

    override fun onClick(p0: View?) {

        when (p0?.id) {
            R.id.tv_edit_name -> {
                startActivity(EditNameActivity::class.java)
            }
            R.id.round_head_img -> {
                // When any of the three permissions is missing, they are requested instead of
                // opening the source dialog.
                if (EasyPermissions.hasPermissions(this, *PERMS)) {
                    val names = ArrayList<String>()
                    names.add("拍照")
                    names.add("相册")
                    showSelectDialog(object : SelectDialog.SelectDialogListener {
                        override fun onItemClick(view: AdapterView<*>?, view1: View?, position: Int, p3: Long) {
                            // Dialog row order decides the source: row 0 opens the camera and row
                            // 1 the album.
                            when (position) {
                                0 -> PictureSelectorUtils.openCaram(this@UserEditInfoActivity)
                                1 -> PictureSelectorUtils.SingleChoice(this@UserEditInfoActivity)
                            }
                        }
                    }, names)
                } else {
                    EasyPermissions.requestPermissions(this@UserEditInfoActivity, Constant.PERMISSION_STORAGE_MSG,
                            Constant.PERMISSION_STORAGE_CODE, *PERMS);
                }
            }
            R.id.tv_btn_select_city -> {
                val addressView = SelectAddressView(this@UserEditInfoActivity)
                addressView.showPopup()
                addressView.setOnClickList(object : SelectAddressView.SetOnClickList {
                    override fun setCityData(province: CityBean?, city: CityBean.DistrictsBean, district: CityBean.DistrictsBean.AreaBean) {
                        // Province and city ids go out together in one request; a null province throws
                        // on !!.
                        upDataInfo2("province_id", "city_id", province!!.id, city.id)
                    }
                })

            }
            R.id.tv_btn_select_birthday -> {


                // Once identity is verified the birthday is fixed, so the picker is never built.
                if (mIsIdCardVerify == "1") {
                    showToast(this@UserEditInfoActivity, "已实名认证，不可修改")
                    return
                }

                // The current time is the upper bound of the selectable range, so future dates
                // can't be picked; the lower bound is left null.
                val calendar = Calendar.getInstance()
                pvTime = TimePickerBuilder(this@UserEditInfoActivity,object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {
                        // The picked date is sent with minute precision; for example, 3 May 1990
                        // 08:30 goes out as "1990-05-03 08:30".
                        val dataToTime = ServerTime.getDataToTime(date, "yyyy-MM-dd HH:mm")
                        upDataInfo("birthday", dataToTime)
                    }
                }).setLayoutRes(R.layout.view_time, object : CustomListener {
                    override fun customLayout(view: View?) {
                        view?.findViewById<TextView>(R.id.tv_cancel_time)?.setOnClickListener { pvTime?.dismiss() }
                        // returnData pushes the wheel selection to onTimeSelect, which sends the
                        // update, before the picker closes.
                        view?.findViewById<TextView>(R.id.tv_true_time)?.setOnClickListener { pvTime?.returnData(); pvTime?.dismiss()}
                    }
                }).setContentTextSize(20)
                        .setRangDate(null, calendar)
                        .setType(booleanArrayOf(true, true, true, true, true, false))
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(false)
                        .build()
                pvTime!!.show()
            }

            R.id.tv_btn_select_sex -> {
                val names = ArrayList<String>()
                names.add("男")
                names.add("女")
                showSelectDialog(object : SelectDialog.SelectDialogListener {
                    override fun onItemClick(view: AdapterView<*>?, view1: View?, position: Int, id: Long) {
                        when (position) {
                            // Position 0 maps to "1" and position 1 to "2", the codes that
                            // showUserInfo reads back.
                            0 -> upDataInfo("sex", "1")
                            1 -> upDataInfo("sex", "2")
                        }
                    }
                }, names)
            }
        }

    }

    private fun showSelectDialog(selectDialogListener: SelectDialog.SelectDialogListener, names: ArrayList<String>): SelectDialog {
        val dialog = SelectDialog(this@UserEditInfoActivity, R.style.transparentFrameWindowStyle, selectDialogListener, names)
        // The dialog is not shown on a finishing activity, but it is still built and returned
        // either way.
        if (!isFinishing) {
            dialog.show()
        }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume also refreshes the nickname after the user returns from
        // EditNameActivity.
        mPresenter?.getUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST ->
            {
                // Only CHOOSE_REQUEST is handled; obtainMultipleResult reads the picked media list
                // out of the result intent, and an empty list uploads nothing.
                val selectList = PictureSelector.obtainMultipleResult(data)
                //取第一张图片的压缩文件上传
                if (selectList.size != 0) {
                    val localMedia = selectList[0]
                    val compressPath = localMedia.compressPath
                    showLoading()
                    // The loading indicator stays up during the upload. On success the OSS URL
                    // becomes the new "logo" value; on failure the error text is logged and the
                    // indicator is hidden.
                    OSSConfigUtils.asyncUpLoad(this@UserEditInfoActivity, compressPath, object : OnImgPutResultCallback {
                        override fun OnImgPutSuccess(request: PutObjectRequest?, result: PutObjectResult?, ossImgD: OSSImgUrlD) {
                             upDataInfo("logo",ossImgD.strUrl)
                        }

                        override fun OnImgPutFailed(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?, value: String) {
                            Log.e("yml", value)
                            hideLoading()
                        }
                    })
                }

            }
        }

    }

    /**
     * Builds a one-entry map and posts it to the profile endpoint; for example, ("sex", "2")
     * becomes {sex=2}. Nothing is sent while mPresenter is null.
     */
    private fun upDataInfo(key: String, value: String) {
        val map = HashMap<String, String>()
        map[key] = value
        mPresenter?.updataInfo("/api/v1/setInfo", map)
    }


    /**
     * Two-entry variant, so that related fields such as the province and city ids are sent in a
     * single request; if both keys were equal, the second value would overwrite the first.
     */
    private fun upDataInfo2(key01: String, key02: String, value01: String, value02: String) {
        val map = HashMap<String, String>()
        map[key01] = value01
        map[key02] = value02
        mPresenter?.updataInfo("/api/v1/setInfo", map)
    }
}
