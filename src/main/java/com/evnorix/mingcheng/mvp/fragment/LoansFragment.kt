/*
 * Runs a loan application form: the user picks a bank and a loan type in SelectLoanTypeActivity,
 * attaches photos, fills in amount and contact fields, and submits everything to
 * "/api/v1/loanAdd". Selections come back through onActivityResult, which stores the returned ids
 * in mBankId, mLabelId and mSubLabelId. Photos are uploaded with OSSConfigUtils, and their URLs
 * are appended to mList, which is the same list the grid adapter shows. On submit, mList is
 * serialized to JSON and sent with the form fields. After a successful post, the success dialog's
 * confirm callback clears every field, id and image so the form can be used again.
 */
package com.evnorix.mingcheng.mvp.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.EvaluateAdapter
import com.evnorix.mingcheng.base.BaseFragment
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.OSSImgUrlD
import com.evnorix.mingcheng.bean.SmetaBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.activity.SelectLoanTypeActivity
import com.evnorix.mingcheng.mvp.activity.WebViewActivity
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.PictureSelectorUtils
import com.evnorix.mingcheng.util.StatusBarUtil
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.util.ossUtils.OSSConfigUtils
import com.evnorix.mingcheng.util.ossUtils.OnImgListPutResultCallback
import com.evnorix.mingcheng.widget.MoneyWatcher
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.evnorix.mingcheng.widget.SelectDialog
import com.evnorix.mingcheng.widget.SuccessDialog
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_loans.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * 代办贷款
 */
class LoansFragment : BaseFragment<BasePresenter<IView>, IView>(), View.OnClickListener {
    /**
     * Holds the URLs of uploaded images, not local paths. The same instance is handed to the
     * adapter, so adding to or clearing it changes what the grid shows once notifyDataSetChanged
     * runs.
     */
    val mList = ArrayList<String>()
    /**
     * An empty string means nothing has been chosen yet; onClick refuses to submit while mBankId
     * or mLabelId is empty, but mSubLabelId is sent even when empty.
     */
    var mBankId = ""
    var mLabelId = ""
    var mSubLabelId = ""
    /**
     * JSON array built from mList at submit time; it stays empty when no image was attached and is
     * posted as "smeta".
     */
    private var toJson = ""
    private var mTitle: String? = null

    /**
     * The lazy delegate builds the adapter on first access in initView, so activity is read after
     * the fragment is attached rather than when the fragment object is constructed.
     */
    private val mAdapter : EvaluateAdapter by lazy { EvaluateAdapter(mList, activity, 9) }

    override fun lazyLoad() {
    }

    override fun createLayoutStatus(): MultipleStatusView? {
        return null
    }

    override fun userEventBus(): Boolean {
        return false
    }

    override fun initView() {
        // Top padding equal to the status bar height keeps the form below the status bar.
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(activity!!)
        loans_fg_root_view.setPadding(0, statusBarHeight, 0, 0)
        val gridLayoutManager = GridLayoutManager(activity, 3)
        add_img_recycle.setLayoutManager(gridLayoutManager)
        add_img_recycle.setAdapter(mAdapter)

        edit_loans_amount.addTextChangedListener(MoneyWatcher(-1, -1))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_loans
    }

    /**
     * No presenter is used; the submit request is made directly through RetrofitManager in
     * onClick.
     */
    override fun createPresenter(): BasePresenter<IView>? {
        return null
    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun initListener() {
        tv_btn_commit_agency.setOnClickListener(this)
        consultation_type_view.setOnClickListener(this)
        bank_view.setOnClickListener(this)
        tv_loans_rule.setOnClickListener(this)
        // Tapping the image grid passes the same two CommonUtil gates as onClick before any picker
        // opens.
        mAdapter.setOnClickListener(object : EvaluateAdapter.SetOnClick {
            override fun setOnClickListener(position: Int) {
                if (CommonUtil.isLogin(activity!!)) {
                    return
                }
                if (CommonUtil.isIdCardVerify(activity!!)) {
                    showToast("未实名认证,不能操作")
                    return
                }
                // If any entry of PERMS is missing, no dialog is shown; the permissions are
                // requested with the storage request code instead.
                if (EasyPermissions.hasPermissions(activity!!,
                                *PERMS)) {
                    val names = ArrayList<String>()
                    names.add("拍照")
                    names.add("相册")
                    // The when branches depend on the order of names: index 0 "拍照" opens the
                    // camera and index 1 "相册" opens the album picker.
                    showSelectDialog(SelectDialog.SelectDialogListener { view, view1, position, id ->
                        when (position) {
                            0 -> PictureSelectorUtils.openCaram(this@LoansFragment)
                            1 -> PictureSelectorUtils.ChoiceIdCardFragment(this@LoansFragment)
                        }
                    }, names)
                } else {
                    EasyPermissions.requestPermissions(this@LoansFragment,
                            Constant.PERMISSION_STORAGE_MSG,
                            Constant.PERMISSION_STORAGE_CODE,
                            *PERMS)
                }
            }
        })
    }

    /**
     * Storage and camera permissions, all of which must be granted before the picker dialog is
     * offered.
     */
    val PERMS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for request code PictureConfig.CHOOSE_REQUEST are read as picture selector media.
        // An empty selection starts no upload.
        if (PictureConfig.CHOOSE_REQUEST == requestCode) {
            val selectMedia = PictureSelector.obtainMultipleResult(data)
            val list = ArrayList<String>()
            if (selectMedia.size != 0) {
                for (media in selectMedia) {
                    // The compressed file path is what gets uploaded, not the original media path.
                    val path = media.compressPath
                    list.add(path)
                }
                upDataImg(list)
            }
        } else if (requestCode == LoanType) {
            if (data != null) {
                // The extras "label_id", "sub_label_id" and "title" are read only when data is
                // non-null; a cancelled pick with no data leaves the previous selection intact.
                mLabelId = data.getStringExtra("label_id")
                mSubLabelId = data.getStringExtra("sub_label_id")
                tv_consultation_type.text = data.getStringExtra("title")
            }
        } else if (requestCode == BankType) {
            if (data != null) {
                mBankId = data.getStringExtra("bankId")
                tv_loans_bank.text = data.getStringExtra("title")
            }
        }
    }

    /**
     * The dialog is shown only while the host activity is not finishing, so no window is attached
     * to a closing activity; the dialog is returned either way.
     */
    fun showSelectDialog(selectDialogListener: SelectDialog.SelectDialogListener, names: ArrayList<String>): SelectDialog {
        val selectDialog = SelectDialog(activity, R.style.transparentFrameWindowStyle, selectDialogListener, names)
        if (!activity!!.isFinishing) {
            selectDialog.show()
        }
        return selectDialog
    }

    override fun onClick(v: View?) {
        // Both checks run before the when on the view id, so every clickable view on the form is
        // blocked while either check returns true.
        if (CommonUtil.isLogin(activity!!)) {
            return
        }
        if (CommonUtil.isIdCardVerify(activity!!)) {
            showToast("未实名认证,不能操作")
            return
        }
        // One bundle is shared by the branches; only the branch for the clicked view fills it.
        val bundle = Bundle()
        when (v?.id) {
            R.id.tv_btn_commit_agency -> {
                val loan_amount = edit_loans_amount.text.toString().trim()
                val loan_phone = edit_contacts_phone.text.toString().trim()
                val loan_name = edit_contacts_name.text.toString().trim()
                val loan_remark = edit_loans_remark.text.toString().trim()
                // Checks run in a fixed order (amount, phone, name, bank, type), and the first
                // empty one shows its toast and stops; the remark and the images are optional.
                if (TextUtils.isEmpty(loan_amount)) {
                    showToast("请输入贷款金额")
                    return
                }
                if (TextUtils.isEmpty(loan_phone)) {
                    showToast("请输入联系人电话")
                    return
                }
                if (TextUtils.isEmpty(loan_name)) {
                    showToast("请输入联系人")
                    return
                }
                if (TextUtils.isEmpty(mBankId)) {
                    showToast("请选择贷款银行")
                    return
                }
                if (TextUtils.isEmpty(mLabelId)) {
                    showToast("请选择贷款类型")
                    return
                }
                // Each URL becomes one SmetaBean. For example, two uploaded URLs give a JSON array
                // of two objects; with no images, toJson keeps its current value, which is empty
                // after a reset.
                if (mList.size > 0) {
                    val gson = Gson()
                    val list = ArrayList<SmetaBean>()
                    for (i in 0 until mList.size) {
                        val bean = SmetaBean(mList.get(i))
                        list.add(bean)
                    }
                    toJson = gson.toJson(list)
                }
                val params = HashMap<String, String>()
                params.put("bank_id", mBankId)
                params.put("label_id", mLabelId)
                params.put("sub_label_id", mSubLabelId)
                params.put("amount", loan_amount)
                params.put("user_name", loan_name)
                params.put("user_tel", loan_phone)
                params.put("user_remark", loan_remark)
                params.put("smeta", toJson)

                // The loading indicator opened here is closed in both the success consumer and the
                // error consumer.
                showLoading()
                RetrofitManager.service.postData("/api/v1/loanAdd", params)
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(Consumer<HttpRequest<Any>> {
                            hideLoading()
                            // Only ErrorStatus.SUCCESS counts as accepted; any other code shows
                            // the server's msg and leaves the form as filled.
                            if (it.code == ErrorStatus.SUCCESS) {
                                val dialog = SuccessDialog(activity!!)
                                dialog.show()
                                // The form is reset only inside this confirm callback, not when
                                // the request succeeds.
                                dialog.setOnCliclListener(object : SuccessDialog.CommitSuccess {
                                    override fun commitSuccess() {
                                        dialog.dismiss()
                                        mBankId = ""
                                        mLabelId = ""
                                        mSubLabelId = ""
                                        toJson = ""
                                        tv_consultation_type.text = ""
                                        tv_loans_bank.text = ""
                                        edit_loans_amount.text.clear()
                                        edit_contacts_phone.text.clear()
                                        edit_contacts_name.text.clear()
                                        edit_loans_remark.text.clear()
                                        mList.clear()
                                        // mList is cleared in place and passed back to the
                                        // adapter, so the grid empties together with the stored
                                        // URLs.
                                        mAdapter.setImages(mList)
                                        mAdapter.notifyDataSetChanged()
                                    }
                                })
                            }else{
                                showToast(it.msg)
                            }
                        }, Consumer {
                            hideLoading()
                            // Transport and parsing failures become a user-facing message through
                            // ExceptionHandle.
                            val message = ExceptionHandle
                                    .handleException(it)
                            showToast(message)
                        })
            }
            R.id.consultation_type_view -> {
                // Type 0 asks SelectLoanTypeActivity for a loan type and Type 1 for a bank; each
                // result returns under its own request code to onActivityResult.
                bundle.putInt("Type", 0)
                startActivityForResult(SelectLoanTypeActivity::class.java, bundle, LoanType)
            }
            R.id.bank_view -> {
                bundle.putInt("Type", 1)
                startActivityForResult(SelectLoanTypeActivity::class.java, bundle, BankType)
            }
            R.id.tv_loans_rule -> {
                bundle.putString("title", "代办贷款规则")
                // The rule page is a fixed URL shown in WebViewActivity under a fixed title.
                bundle.putString("url", "http://app.agency.example/api/v1/articleInfo?document_type=5")
                startActivity(WebViewActivity::class.java,bundle)
            }
        }
    }

    /**
     * Uploads the picked files and appends the resulting URLs to mList, so images from successive
     * picks accumulate instead of replacing earlier ones.
     */
    private fun upDataImg(imagePaths: ArrayList<String>) {
        showLoading()
        OSSConfigUtils.addImgs(activity!!, imagePaths, object : OnImgListPutResultCallback {
            override fun OnImagePutSuccess(requests: MutableList<PutObjectRequest>?, results: MutableList<PutObjectResult>?, imgUrlData: MutableList<OSSImgUrlD>) {
                hideLoading()
                for (data in imgUrlData) {
                    mList.add(data.strUrl)
                }
                mAdapter.setImages(mList)
                mAdapter.notifyDataSetChanged()
            }

            // On failure, the loading indicator is closed and mList is left unchanged.
            override fun OnImgPutFailed(PutObjectRequests: MutableList<PutObjectRequest>?, clientException: ClientException?, serviceException: ServiceException?, strint: String) {
                hideLoading()
                showToast("图片选择失败")
            }
        })
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle and keeps the title only in the
         * mTitle field.
         */
        fun getInstance(title: String): LoansFragment {
            val fragment = LoansFragment()
            fragment.arguments = Bundle()
            fragment.mTitle = title
            return fragment
        }
    }

    /**
     * LoanType and BankType must differ from each other and from PictureConfig.CHOOSE_REQUEST,
     * because onActivityResult routes on the request code alone.
     */
    private val LoanType = 10

    private val BankType = 11

}
