/*
 * Shows the account and app settings screen, where each row click in onClick opens another
 * activity, opens a system settings page, shows a confirm dialog or starts the update check. The
 * update path runs initPermission, then getUpdate, which compares the server's dotted version with
 * the installed one and, once the user confirms, starts an Aria download to downloadPath. Aria
 * then calls back into this activity through DownloadTaskListener: onTaskRunning feeds progress to
 * upDialog, and onTaskComplete launches the package installer on the downloaded file. The update
 * subscription and the last tips dialog are kept in fields so onDestroy can dispose and dismiss
 * them.
 */
package com.evnorix.mingcheng.mvp.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.FileProvider

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.leifu.mvpkotlin.net.rx.RxManage
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseApplication
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.AppManager
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.UpdateBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.BaseResourceObserver
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.util.AppUtils
import com.evnorix.mingcheng.util.LgU
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.CommonDialog
import com.evnorix.mingcheng.widget.UpdateDialog
import com.permissionx.guolindev.PermissionX
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_sys.*

import java.io.File

class SysActivity : BaseMvpActivity<BasePresenter<IView>, IView>(), View.OnClickListener, DownloadTaskListener {
    /**
     * Holds the most recent dialog from showTips so onDestroy can dismiss it if the activity
     * closes while it is open.
     */
    private var dialog: NormalDialog? = null
    var taskId: Long = 0
    /**
     * Backed by Preference under the key UserInfo, with an empty UserInfoBean as the default;
     * onClick reads its password flags and mobile number on each click.
     */
    private var user by Preference("UserInfo", UserInfoBean())
    override fun getIntent(intent: Intent) {}
    /**
     * No presenter is attached, so the update request in getUpdate calls RetrofitManager directly.
     */
    override fun createPresenter(): BasePresenter<IView>? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sys)
        initTitle("设置")
        initView()
    }

    private fun initView() {
        update_login_psw_view.setOnClickListener(this)
        social_binding_view.setOnClickListener(this)
        tv_app_cache.setOnClickListener(this)
        tv_exit_app.setOnClickListener(this)
        set_paw_view.setOnClickListener(this)
        update_phone_view.setOnClickListener(this)
        tv_about_us.setOnClickListener(this)
        tv_privacy.setOnClickListener(this)
        tv_haply_center.setOnClickListener(this)
        tv_message_notice.setOnClickListener(this)
        tv_version.setOnClickListener(this)
        tv_bank_card.setOnClickListener { startActivity(BankListActivity::class.java) }
        // The cache label is filled once here and refreshed only after a cache clear in showTips.
        tv_app_cache.text = AppUtils.getTotalCacheSize(this)
        tv_version.text = AppUtils.getVerName(this)
        // Registers this activity with Aria so the DownloadTaskListener callbacks below receive
        // events for downloads started in getUpdate; it has to run before any download is created.
        Aria.download(this).register()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.update_login_psw_view -> {
                // Only the string "1" counts as having a login password; any other value, null
                // included, sends the user to SMS verification with the stored mobile number.
                if (user.is_set_user_pass == "1") {
                    startActivity(UpDataPswActivity::class.java)
                } else {
                    val bundle = Bundle()
                    bundle.putString("key_phone", user.mobile)
                    startActivity(InputSmsCodeActivity::class.java, bundle)
                }
            }
            R.id.social_binding_view -> {
                startActivity(AccountBindingActivity::class.java)
            }
            R.id.tv_app_cache -> {
                showTips(2)
            }
            R.id.tv_exit_app -> {
                showTips(1)
            }
            R.id.set_paw_view -> {
                val bundle = Bundle()

                if (user.is_set_pay_pass == "1") {//已经设置过支付密码
                    bundle.putInt("type", 1)
                } else {
                    bundle.putInt("type", 2)
                }
                startActivity(SetPayPassActivity::class.java, bundle)
            }
            R.id.update_phone_view -> {
                startActivity(UpdataPhoneActivity::class.java)
            }

            R.id.tv_message_notice -> {
                val intent = Intent()
                try {
                    // First tries the app's notification settings page, with extras under both the
                    // standard keys and the app_package and app_uid keys.
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", applicationInfo.uid)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace();
                    // 出现异常则跳转到应用设置界面
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The same intent is reused, so the notification extras set above are still
                    // attached when the fallback page starts.
                    intent.putExtra("package", packageName)
                    startActivity(intent)
                }
            }
            R.id.tv_about_us -> {
                val bundle = Bundle()
                bundle.putString("title", "关于我们")
                bundle.putString("url", "http://app.example/api/v1/articleInfo?document_type=3")
                startActivity(WebViewActivity::class.java, bundle)
            }
            R.id.tv_privacy -> {
                val bundle = Bundle()
                bundle.putString("title", "隐私政策")
                bundle.putString("url", "http://app.example/api/v1/articleInfo?document_type=2")
                startActivity(WebViewActivity::class.java, bundle)
            }
            R.id.tv_haply_center -> {
                startActivity(HaplyCenterActivity::class.java)
            }
            R.id.tv_version -> {
                // The version check first asks for storage permission, since the update download
                // is written to external storage.
                initPermission()
            }
        }
    }

    // 动态权限申请
    private fun initPermission() {
        val permission: MutableList<String> = ArrayList()
        permission.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionX.init(this)
            .permissions(permission)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    getUpdate()
                }
            }
    }

    private fun getUpdate() {
        // The subscription is stored in update so onDestroy can dispose it and keep onNext from
        // running after the activity is gone.
        update = RetrofitManager.service.getUpdate()
            .compose(RxManage.rxSchedulerObservableHelper<HttpRequest<UpdateBean>>())
            .subscribeWith(object : BaseResourceObserver<HttpRequest<UpdateBean>>() {
                override fun onMyError(throwable: Throwable?, strmsg: String?) {
                    try {
                        // handleException turns the throwable into a message, which is passed with
                        // ExceptionHandle.errorCode to showError.
                        var error = ExceptionHandle.handleException(throwable!!)
                        showError(error, ExceptionHandle.errorCode)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNext(t: HttpRequest<UpdateBean>) {
                    try {
                        var newVersion = t.data.device_version
                        var oldVersion = getAppVersionName(this@SysActivity.baseContext)
                        LgU.d("服务器版本" + newVersion + "---本地版本" + oldVersion)
                        // Each dotted part must parse as an Int; a non-numeric part or an empty
                        // local version throws NumberFormatException, which the catch below turns
                        // into a toast.
                        var newVersionNum = newVersion.split(".").map { it.toInt() }
                        var oldVersionNum = oldVersion.split(".").map { it.toInt() }
                        LgU.d("处理后的服务器版本" + newVersionNum + "---本地版本" + oldVersionNum)
                        // Compared part by part from the left; a part one version lacks counts as 0.
                        val order = (0 until maxOf(newVersionNum.size, oldVersionNum.size))
                            .map { newVersionNum.getOrElse(it) { 0 }.compareTo(oldVersionNum.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } ?: 0
                        // Example: server 1.2.10 against local 1.2.9 gives per-part results 0, 0,
                        // 1, so order is 1 and the update dialog shows; server 1.3 against local
                        // 1.3.0 gives 0, 0, 0, so order is 0 and the already-latest toast shows,
                        // as does any lower server version.
                        if (order > 0) {
                            var dialog = CommonDialog(this@SysActivity, "当前版本不是最新版本,是否立即更新?")
                            dialog.setOnResultListener(object : CommonDialog.resultListener {
                                override fun onYesClick() {
                                    // The progress dialog is shown before the task is created,
                                    // because onTaskRunning only updates it while it is showing.
                                    upDialog.show()
                                    downUrl = t.data.url
                                    // The download always goes to the same downloadPath, which is
                                    // the file onTaskComplete later hands to the installer; the
                                    // returned task id is kept in taskId.
                                    taskId = Aria.download(this@SysActivity.baseContext)
                                        .load(downUrl)
                                        .setFilePath(downloadPath) //文件保存路径
                                        .create()
                                }

                            })
                            dialog.show()
                        } else {
                            showToast("已是最新版本")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToast(ExceptionHandle.handleException(e))
                    }
                }
            })
    }

    var downUrl = ""
    private var update: Disposable? = null

    /**
     * Reads versionName from PackageManager for the app's own package; getUpdate compares this
     * value with the server version.
     */
    fun getAppVersionName(context: Context): String {
        var versionName = ""
        try {
            // ---get the package info---
            val pm: PackageManager = context.applicationContext.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("", e.message)
        }
        // Returns an empty string when the package lookup fails.
        return versionName
    }

    private fun showTips(type: Int) {
        var title = ""
        // Type 1 asks whether to log out and type 2 whether to clear the cache; any other type
        // gets a logout prompt, but its confirm button does nothing.
        when (type) {
            1 -> title = "是否确定要退出?"
            2 -> title = "是否确定要清除缓存?"
            else -> title = "是否确定要退出"
        }
        val dialog = NormalDialog(this)
            .content(
                title
            )
        this.dialog = dialog
        dialog.style(1)
            .title("温馨提示")
            .titleTextColor(Color.parseColor("#1a88f7"))
            .widthScale(0.8f)
            .showAnim(Constant.dialogIn)
            .cornerRadius(15f)
            .show()
        // The left button only dismisses; the right button dismisses and then acts on the type
        // passed in.
        dialog.setOnBtnClickL(OnBtnClickL {
            //left btn
            dialog.dismiss()
        },
            OnBtnClickL {
                //right btn
                try {
                    dialog.dismiss()
                    when (type) {
                        1 -> {
                            val bundle = Bundle()
                            // LoginActivity receives Type 2, and then the activities tracked by
                            // AppManager are finished once the dialog is no longer showing.
                            bundle.putInt("Type", 2)
                            startActivity(LoginActivity::class.java, bundle)
                            if (!dialog.isShowing) {
                                AppManager.getInstance().finishAllActivity()
                            }
                        }
                        2 -> {
                            // After clearing, the size is read again so the label shows what is
                            // left.
                            AppUtils.clearAllCache(this@SysActivity)
                            val cache = findViewById<TextView>(R.id.tv_app_cache)
                            cache?.text = AppUtils.getTotalCacheSize(this@SysActivity)
                        }
                    }
                } finally {
                }
            })
    }

    override fun initData() {
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        update?.dispose()
    }

    /**
     * A fixed file at the external storage root; every update download reuses this path.
     */
    val downloadPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "MingCheng.apk"
    /**
     * Created on first use, which is either onYesClick showing it or a running task checking
     * whether it is showing.
     */
    val upDialog by lazy {
        UpdateDialog(this)
    }

    override fun onPre(task: DownloadTask?) {

    }

    override fun onTaskStart(task: DownloadTask?) {

    }

    override fun onTaskResume(task: DownloadTask?) {

    }

    override fun onTaskStop(task: DownloadTask?) {

    }

    override fun onTaskCancel(task: DownloadTask?) {

    }

    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
    }

    override fun onTaskComplete(task: DownloadTask?) {

        // The progress dialog is closed before the installer is launched on the downloaded file.
        if (upDialog.isShowing)
            upDialog.dismiss()
        val file = File(downloadPath)
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the installer start in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match a FileProvider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            val uri: Uri = FileProvider.getUriForFile(
                BaseApplication.context,
                "com.evnorix.mingcheng.fileProvider",
                file
            )
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        startActivity(intent)

    }

    override fun onTaskRunning(task: DownloadTask?) {
        // The progress percent is forwarded only while the dialog is visible, and a null task is
        // ignored.
        if (task != null) {
            if (upDialog.isShowing)
                upDialog.setProgress(task.percent)
        }
    }

    override fun onNoSupportBreakPoint(task: DownloadTask?) {

    }

    override fun onWait(task: DownloadTask?) {

    }

    override fun onTaskPre(task: DownloadTask?) {

    }
}
