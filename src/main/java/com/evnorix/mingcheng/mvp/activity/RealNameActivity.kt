/*
 * Collects photos of the front and back of an ID card, fills the name, number and end date fields
 * by OCR, and submits them. Tapping either photo view sets type to 1 or 2 and opens a
 * camera-or-album dialog, or requests storage and camera permissions if they are missing.
 * onActivityResult stores the picked image's compressed path in compressPath1 or compressPath2
 * according to type, shows the image and runs OCR on it. The commit button needs both paths. It
 * uploads them through OSSConfigUtils and, on success, passes the form fields and uploaded URLs to
 * the presenter; showError closes the screen when the code is the success code.
 */
package com.evnorix.mingcheng.mvp.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.luck.picture.lib.PictureSelector
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.IdentityCardBean
import com.evnorix.mingcheng.bean.OSSImgUrlD
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.IMineContract
import com.evnorix.mingcheng.mvp.presenter.MinePresenter
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.PictureSelectorUtils
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.util.ocrUtils.OCRUtils
import com.evnorix.mingcheng.util.ossUtils.OSSConfigUtils
import com.evnorix.mingcheng.util.ossUtils.OnImgListPutResultCallback
import com.evnorix.mingcheng.widget.SelectDialog
import kotlinx.android.synthetic.main.activity_real_name.*

import pub.devrel.easypermissions.EasyPermissions

class RealNameActivity : BaseMvpActivity<MinePresenter, IMineContract.IMineV>(), IMineContract.IMineV, View.OnClickListener {
    override fun getIntent(intent: Intent) {

    }

    override fun showUserInfo(bean: UserInfoBean) {

    }

    /**
     * The success code closes this screen after the toast. Any other code only shows the message.
     */
    override fun showError(msg: String, code: Int) {
        showToast(this, msg)
        if (code == ErrorStatus.SUCCESS) {
            finish();
        }
    }

    override fun initData() {

    }

    override fun createPresenter(): MinePresenter {
        return MinePresenter()
    }

    /**
     * Says which side the next picked image belongs to: 1 for the front, 2 for the back. It is set
     * just before the picker opens and read when the result comes back, so it must not change in
     * between.
     */
    private var type = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name)
        initTitle("身份证")
        initView()
    }

    /**
     * v may be null; a null id matches no branch and nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_face_view -> {
                type = 1
                selectPhone()
            }
            R.id.iv_back_view -> {
                type = 2
                selectPhone()
            }
            R.id.tv_commit_real -> {
                // Both sides must be picked first. The check stops at the first missing side and
                // shows that side's toast.
                if (TextUtils.isEmpty(compressPath1)) {
                    showToast(this, "上传身份证正面图");
                    return
                }
                if (TextUtils.isEmpty(compressPath2)) {
                    showToast(this, "上传身份证反面图");
                    return
                }
                // addImgs keeps this order: the success callback reads ossImageList[0] as the front
                // image and [1] as the back.
                val compressPathList: MutableList<String> = ArrayList()
                compressPathList.add(compressPath1!!)
                compressPathList.add(compressPath2!!)
                // Loading stays up for the whole upload. The failure callback hides it, while the
                // success callback goes straight on to the presenter request.
                showLoading()
                OSSConfigUtils.addImgs(this, compressPathList, object : OnImgListPutResultCallback {
                    override fun OnImagePutSuccess(requests: MutableList<PutObjectRequest>?, results: MutableList<PutObjectResult>?, ossImageList: MutableList<OSSImgUrlD>) {
                        val parms: MutableMap<String, String> = mutableMapOf();
                        // The name and number are read from the fields when the upload finishes,
                        // so they include the OCR results and any edits made before then.
                        parms["id_card_name"] = tv_id_card_name.text.toString().trim()
                        parms["id_card_number"] = tv_id_card_id.text.toString().trim()
                        parms["id_card_front"] = ossImageList[0].strUrl
                        parms["id_card_back"] = ossImageList[1].strUrl
                        mPresenter?.updataInfo("/api/v1/userVerify", parms);
                    }

                    // Any upload failure ends loading and shows a toast. The form and both picked
                    // paths are kept, so commit can be tapped again.
                    override fun OnImgPutFailed(requests: MutableList<PutObjectRequest>?, clientException: ClientException?, serviceException: ServiceException?, value: String) {
                        hideLoading();
                        showToast(this@RealNameActivity,"请稍后");
                    }
                })
            }
        }
    }

    private fun initView() {
        iv_face_view.setOnClickListener(this)
        iv_back_view.setOnClickListener(this)
        tv_commit_real.setOnClickListener(this)
    }

    /**
     * Compressed paths of the picked front and back images. Each is null until an image is picked
     * for that side and is replaced by a later pick.
     */
    private var compressPath1: String? = null
    private var compressPath2: String? = null
    private fun selectPhone() {
        // The dialog opens only when every permission in PERMS is granted; otherwise the code only
        // requests them and shows no dialog.
        if (EasyPermissions.hasPermissions(this, *PERMS)) {
            val mList: MutableList<String> = ArrayList()
            mList.add("拍照")
            mList.add("相册")
            showSelectDialog(object : SelectDialog.SelectDialogListener{
                override fun onItemClick(v: AdapterView<*>?, parent: View?, position: Int, id: Long) {
                        // Position 0 opens the camera and position 1 the album, matching the order
                        // of mList; any other position does nothing.
                        when(position){
                            0->{
                                PictureSelectorUtils.openCaram(this@RealNameActivity);
                            }
                            1->{
                                PictureSelectorUtils.SingleChoice(this@RealNameActivity);
                            }
                        }
                }
            }, mList)
        } else {
            EasyPermissions.requestPermissions(this, Constant.PERMISSION_STORAGE_MSG,
                    Constant.PERMISSION_STORAGE_CODE, *PERMS)
        }
    }

    //定义所需权限
    private val PERMS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA);

    /**
     * The dialog is shown only while the activity is not finishing, but it is returned either way.
     */
    private fun showSelectDialog(listener: SelectDialog.SelectDialogListener, mList: MutableList<String>): SelectDialog? {
        val dialog = SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, mList)

        if (!isFinishing) {
            dialog.show()
        }
        return dialog
    }

    /**
     * Only request code 188 is handled. An empty selection returns early and keeps the earlier
     * path for that side.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            188 -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList.size == 0) {
                    return
                }
                // type picks the slot: 1 fills compressPath1 and the name and number fields from
                // the "face" OCR, and any other value fills compressPath2 and the end date from
                // the "back" OCR.
                if (type == 1) {
                    // The progress dialog stays up until OCR answers; both the success and the
                    // failure callback cancel it.
                    weixinDialogInit("正在识别", true)
                    // Only the first selected item is used.
                    compressPath1 = selectList[0].compressPath
                    CommonUtil.showImg(this, iv_face_view, compressPath1!!, 2)
                    OCRUtils.ocrImg(compressPath1!!, "face", object : OCRUtils.Ocr {
                        override fun Success(bean: IdentityCardBean) {
                            cancelWeiXinDialog()
                            tv_id_card_name.text = bean.name;
                            tv_id_card_id.text = bean.num;
                        }

                        override fun onFail(msg: String, code: Int) {
                            cancelWeiXinDialog()
                            showToast(this@RealNameActivity, msg);
                        }

                    })
                } else {
                    weixinDialogInit("正在识别", true)
                    compressPath2 = selectList[0].compressPath
                    CommonUtil.showImg(this, iv_back_view, compressPath2!!, 2)
                    OCRUtils.ocrImg(compressPath2!!, "back", object : OCRUtils.Ocr {
                        override fun Success(bean: IdentityCardBean) {
                            cancelWeiXinDialog()
                            tv_id_card_end_date.text = bean.end_date;
                        }

                        override fun onFail(msg: String, code: Int) {
                            cancelWeiXinDialog()
                            showToast(this@RealNameActivity, msg);
                        }
                    })
                }
            }
        }
    }

}
