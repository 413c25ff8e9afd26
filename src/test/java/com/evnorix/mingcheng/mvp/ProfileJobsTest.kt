/*
 * Robolectric tests cover the settings screen, the update download, real-name verification, the 我的
 * page, profile editing and image upload to the object store. Most steps tap a view on a built
 * activity, read the next started intent from its shadow and build the following screen from it.
 * Picture choices are answered by feeding PictureSelector's result intent back through
 * receiveResult, and uploads are checked by fetching the stored bytes from backend.url() and
 * comparing them with the file written locally. Toast and dialog checks read Robolectric's latest
 * toast or dialog, so each assertion depends on the step just before it.
 */
package com.evnorix.mingcheng.mvp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.arialyy.aria.core.Aria
import com.evnorix.mingcheng.JobTest
import com.evnorix.mingcheng.bean.OSSImgUrlD
import com.evnorix.mingcheng.MainActivity
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.activity.Authentication02Activity
import com.evnorix.mingcheng.mvp.activity.AuthenticationActivity
import com.evnorix.mingcheng.mvp.activity.EditNameActivity
import com.evnorix.mingcheng.mvp.activity.HaplyCenterActivity
import com.evnorix.mingcheng.mvp.activity.RealNameActivity
import com.evnorix.mingcheng.mvp.activity.SysActivity
import com.evnorix.mingcheng.mvp.activity.UserEditInfoActivity
import com.evnorix.mingcheng.mvp.activity.WebViewActivity
import com.evnorix.mingcheng.util.ossUtils.OSSConfigUtils
import com.evnorix.mingcheng.util.ossUtils.OnImgListPutResultCallback
import com.evnorix.mingcheng.util.ossUtils.OnImgPutResultCallback
import com.evnorix.mingcheng.widget.CommonDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Settings, update, real-name verification, my page, profile editing, image upload. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : JobTest() {
    /**
     * Getters, so each use reads the current application and service instead of values captured
     * when the test class is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val api get() = RetrofitManager.service

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Picks an entry of the SelectDialog on top (拍照/相册, 男/女). */
    private fun pick(position: Int) =
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_select_dialog).performItemClick(null, position, 0)

    /** Answers the picture selector [activity] started with one compressed image, as PictureSelector does. */
    private fun choose(activity: Activity, image: File) {
        val started = shadowOf(activity).nextStartedActivity
        // Checks that the tap really opened PictureSelectorActivity before a result is faked.
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", started.component!!.className)
        // The result carries a single LocalMedia with only compressPath set, the field the screens
        // under test read.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { compressPath = image.path })))
    }

    /**
     * Writes size bytes counting up and wrapping, e.g. byte 256 is 0 again, so each file has known
     * content to compare after upload; the default is 300 bytes.
     */
    private fun image(name: String, size: Int = 300) = File(app.filesDir, name).apply { writeBytes(ByteArray(size) { it.toByte() }) }

    /** The bytes the object store holds for an uploaded image's URL. */
    private fun stored(url: String) = URL(backend.url() + "mingcheng/" +
        Regex("https://mingcheng\\.localhost:\\d+/(img/\\d{8}/[0-9a-f]{32}\\.\\w+)").matchEntire(url)!!.groupValues[1]).readBytes()

    /**
     * Storage and camera permissions are granted before a picture is picked.
     */
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /** Taps the view under [root] whose text is [text] (or the tab that holds it). */
    private fun tap(root: View, text: String) = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        .first { (it as TextView).text.trim() == text }.let { var v = it; while (!v.hasOnClickListeners()) v = v.parent as View; v }.performClick()

    /** Opens MainActivity and taps its 我的 tab. */
    private fun minePage() = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        // Returns the controller rather than the activity, so tests can pause and resume the page.
        tap(it.get().findViewById(R.id.tab_layout), "我的")
    }

    /** The manifest's normal permissions, which a device grants at install (Aria checks INTERNET). */
    @Before
    fun installPermissions() = shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)

    @Test
    fun settingsPage() {
        login()
        // A 4096-byte file in cacheDir makes the size shown non-zero before the screen reads it.
        File(app.cacheDir, "pages.bin").writeBytes(ByteArray(4096))
        val sys = Robolectric.buildActivity(SysActivity::class.java).setup().get()
        assertNotEquals("0K", sys.text(R.id.tv_app_cache))
        sys.click(R.id.tv_app_cache)
        // The cache is only cleared after 确定 in the confirmation dialog; then the label reads 0K
        // and the file is gone.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        assertEquals("0K", sys.text(R.id.tv_app_cache))
        assertFalse(File(app.cacheDir, "pages.bin").exists())

        sys.click(R.id.tv_about_us)
        val about = shadowOf(sys).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, about.component!!.className)
        // About and privacy open WebViewActivity with articleInfo URLs that differ only in
        // document_type, 3 and 2.
        assertEquals("关于我们" to "http://app.example/api/v1/articleInfo?document_type=3", about.getStringExtra("title") to about.getStringExtra("url"))
        sys.click(R.id.tv_privacy)
        assertEquals("http://app.example/api/v1/articleInfo?document_type=2", shadowOf(sys).nextStartedActivity.getStringExtra("url"))
        sys.click(R.id.tv_haply_center)
        assertEquals(HaplyCenterActivity::class.java.name, shadowOf(sys).nextStartedActivity.component!!.className)
        sys.click(R.id.tv_message_notice)
        val notice = shadowOf(sys).nextStartedActivity
        // Message notice opens the system notification settings for this package instead of an
        // in-app screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS to app.packageName, notice.action to notice.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        Aria.download(sys).unRegister()            // Aria's static scheduler outlives this test; a device drops a destroyed screen
    }

    @Test
    fun updateCheckDownloadsAndInstalls() {
        login()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val sys = Robolectric.buildActivity(SysActivity::class.java).setup().get()
        // With versionName 1.0.0 the check reports the latest version; lowering it to 0.9.10 makes
        // the same check offer an update.
        assertEquals("1.0.0", sys.text(R.id.tv_version))
        sys.click(R.id.tv_version)
        waitFor { toast() == "已是最新版本" }

        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.10"
        sys.click(R.id.tv_version)
        waitFor { ShadowDialog.getLatestDialog() is CommonDialog }
        assertEquals("当前版本不是最新版本,是否立即更新?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10_000, 5_000, 5_000)   // a device's free space
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        // upDialog shows progress from the moment the download starts until the install intent is
        // started.
        assertTrue(sys.upDialog.isShowing)
        waitFor { shadowOf(sys).peekNextStartedActivity() != null }
        // The downloaded file must equal the bytes served at downUrl.
        assertArrayEquals(URL(sys.downUrl).readBytes(), File(sys.downloadPath).readBytes())
        val install = shadowOf(sys).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
        // The APK reaches the installer through the app's fileProvider authority, not a plain file
        // URI.
        assertEquals("com.evnorix.mingcheng.fileProvider", install.data!!.authority)
        assertFalse(sys.upDialog.isShowing)
    }

    @Test
    fun realNameVerification() {
        login()
        val main = minePage()
        val page = main.get()
        // A logged-in user who has not been verified sees 未认证.
        waitFor { page.findViewById<TextView>(R.id.tv_user_is_id_card_verify)?.text == "未认证" }
        page.click(R.id.authentication_view)
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        auth.click(R.id.tv_btn_real_name)
        waitFor { auth.isFinishing }
        assertEquals("认证成功", toast())

        // Pausing and resuming makes the page show the new state, after which the same tap opens
        // Authentication02Activity instead of the verification screen.
        main.pause().resume()
        waitFor { page.text(R.id.tv_user_is_id_card_verify) == "已认证" }
        page.click(R.id.authentication_view)
        val done = Robolectric.buildActivity(Authentication02Activity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // The ID number keeps its first four and last four digits and masks the ten between.
        assertEquals("张三" to "1101**********1234", done.text(R.id.tv_real_name) to done.text(R.id.tv_id_card))
    }

    @Test
    fun verificationRefusedByBackendKeepsTheScreen() {
        login()
        // the back office records that this person's identity check fails
        URL(backend.url() + "admin").openConnection().apply {
            doOutput = true
            getOutputStream().use { it.write("action=identity&mobile=13800138000&pass=0".toByteArray()) }
        }.getInputStream().close()
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        auth.click(R.id.tv_btn_real_name)
        waitFor { toast() == "认证未通过" }
        // A refusal shows 认证未通过 and keeps the screen open, and is_id_card_verify stays 0 on the
        // back end.
        assertFalse(auth.isFinishing)
        assertEquals("0", api.getUserInfo().blockingFirst().data.is_id_card_verify)
    }

    @Test
    fun realNameByIdCardPhotos() {
        login()
        grant()
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        auth.click(R.id.tv_btn_id_card_photo)
        val real = Robolectric.buildActivity(RealNameActivity::class.java, shadowOf(auth).nextStartedActivity).setup().get()
        real.click(R.id.iv_face_view)
        pick(1)
        val face = image("face.jpg", 3_000_000)      // the larger front finishes uploading after the back
        choose(real, face)
        // Reading the front image fills the name and the ID number; the back fills the end date.
        waitFor { real.text(R.id.tv_id_card_name) == "张三" }
        assertEquals("110101199003071234", real.text(R.id.tv_id_card_id))
        Thread.sleep(900)                          // PictureSelector ignores a second opening within 800 ms
        real.click(R.id.iv_back_view)
        pick(1)
        val back = image("back.jpg")
        choose(real, back)
        waitFor { real.text(R.id.tv_id_card_end_date) == "20400101" }

        // Commit is only tapped once both texts have appeared, after both uploads have been read.
        real.click(R.id.tv_commit_real)
        waitFor { real.isFinishing }
        assertEquals("认证成功", toast())
        val user = api.getUserInfo().blockingFirst().data
        assertEquals("1" to "张三", user.is_id_card_verify to user.id_card_name)
        // Each image must be stored byte for byte under its own field, front under id_card_front
        // and back under id_card_back, even though they finish uploading in the reverse order.
        assertArrayEquals(face.readBytes(), stored(user.id_card_front!!))
        assertArrayEquals(back.readBytes(), stored(user.id_card_back!!))
    }

    @Test
    fun realNameNeedsBothPhotos() {
        login()
        val real = Robolectric.buildActivity(RealNameActivity::class.java).setup().get()
        real.click(R.id.tv_commit_real)
        // With no photos at all the first check reported is the missing front image.
        assertEquals("上传身份证正面图", toast())
        assertFalse(real.isFinishing)
    }

    @Test
    fun myPage() {
        login()
        val page = minePage().get()
        // A fresh user's nickname is the masked phone number.
        waitFor { page.findViewById<TextView>(R.id.tv_user_nickname)?.text == "138****8000" }
        // Commission, agent count, loan count and verification state start at 0.00, 0, 0 and 未认证,
        // and the login button is hidden.
        assertEquals(listOf("0.00", "0", "0", "未认证"), listOf(R.id.tv_user_commission, R.id.tv_user_agent_num,
            R.id.tv_user_loan_num, R.id.tv_user_is_id_card_verify).map { page.text(it) })
        assertEquals(View.GONE, page.findViewById<View>(R.id.btn_login).visibility)
        page.click(R.id.round_user_img_view)
        assertEquals(UserEditInfoActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        page.click(R.id.tv_btn_sys)
        assertEquals(SysActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun myPageClearsARejectedToken() {
        // Writing a token the back end rejects leads the page to ask for login and clear the
        // stored token to an empty string.
        var token: String by Preference("token", "")
        token = "expired"
        val main = minePage()
        waitFor { toast() == "请先登录" }
        assertEquals("", token)
        main.pause().resume()
        // After resuming, the page shows the login button again.
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.btn_login).visibility)
    }

    @Test
    fun editProfile() {
        login()
        val edit = Robolectric.buildActivity(UserEditInfoActivity::class.java).setup()
        val screen = edit.get()
        waitFor { screen.text(R.id.tv_user_phone) == "13800138000" }
        screen.click(R.id.tv_edit_name)
        // The nickname is saved from EditNameActivity, and the profile screen shows the new name
        // only after a pause and resume.
        val name = Robolectric.buildActivity(EditNameActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        name.findViewById<EditText>(R.id.edit_nickname).setText("老王")
        name.click(R.id.tv_base_right)
        waitFor { name.isFinishing }
        edit.pause().resume()
        waitFor { screen.text(R.id.tv_edit_name) == "老王" }

        screen.click(R.id.tv_btn_select_sex)
        // Position 0 of the select dialog sets the sex to 男.
        pick(0)
        waitFor { screen.text(R.id.tv_btn_select_sex) == "男" }
        screen.click(R.id.tv_btn_select_birthday)
        screen.click(R.id.tv_true_time)
        // The birthday picker confirms its preset time, so only the yyyy-MM-dd HH:mm form is
        // checked, not the date itself.
        waitFor { screen.text(R.id.tv_btn_select_birthday).matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) }
        screen.click(R.id.tv_btn_select_city)
        // The city picker is a PopupWindow, reached through the application shadow; confirming its
        // preset choice gives 北京市 北京市.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_address_confirm).performClick()
        waitFor { screen.text(R.id.tv_btn_select_city) == "北京市 北京市" }
    }

    @Test
    fun emptyNicknameIsRefused() {
        login()
        val name = Robolectric.buildActivity(EditNameActivity::class.java).setup().get()
        // Spaces alone count as an empty nickname, so nothing is sent and the back end keeps the
        // masked phone.
        name.findViewById<EditText>(R.id.edit_nickname).setText("   ")
        name.click(R.id.tv_base_right)
        assertEquals("请输入昵称", toast())
        assertFalse(name.isFinishing)
        assertEquals("138****8000", api.getUserInfo().blockingFirst().data.nickname)
    }

    @Test
    fun avatarUpload() {
        login()
        grant()
        val screen = Robolectric.buildActivity(UserEditInfoActivity::class.java).setup().get()
        screen.click(R.id.round_head_img)
        pick(1)
        val avatar = image("avatar.jpg")
        choose(screen, avatar)
        // The avatar URL appears in the user info only after the upload has finished and the
        // profile has been updated.
        waitFor { !api.getUserInfo().blockingFirst().data.logo.isNullOrEmpty() }
        assertArrayEquals(avatar.readBytes(), stored(api.getUserInfo().blockingFirst().data.logo!!))
    }

    @Test
    fun uploadPolicyIsCachedUntilItExpires() {
        login()
        val screen = Robolectric.buildActivity(UserEditInfoActivity::class.java).setup().get()
        val urls = mutableListOf<String>()
        // Success appends the URL and failure appends failed plus the value, so urls.size counts
        // finished uploads either way.
        fun upload() = OSSConfigUtils.asyncUpLoad(screen, image("a.png").path, object : OnImgPutResultCallback {
            override fun OnImgPutSuccess(request: PutObjectRequest?, result: PutObjectResult?, ossImgD: OSSImgUrlD) { urls += ossImgD.strUrl }
            override fun OnImgPutFailed(request: PutObjectRequest?, c: ClientException?, s: ServiceException?, value: String) { urls += "failed $value" }
        })
        upload()
        waitFor { urls.size == 1 }
        // The first upload fetches a policy; its SecurityToken is kept, and strTime holds an
        // expiry in epoch seconds later than now.
        val first = OSSConfigUtils.configData.SecurityToken
        assertTrue(OSSConfigUtils.strTime.toLong() > System.currentTimeMillis() / 1000)
        upload()                                   // within the policy's time: no new policy
        waitFor { urls.size == 2 }
        assertEquals(first, OSSConfigUtils.configData.SecurityToken)
        OSSConfigUtils.strTime = "0"               // expired: a fresh policy first
        upload()
        waitFor { urls.size == 3 }
        assertNotEquals(first, OSSConfigUtils.configData.SecurityToken)
        // All three uploads must have succeeded and kept the .png extension.
        assertTrue(urls.all { it.endsWith(".png") && !it.startsWith("failed") })

        OSSConfigUtils.strTime = "0"               // expired, and no policy to be had: both uploads report it
        // Points the back end at port 1 on localhost, where no connection is accepted, so the
        // policy request fails.
        System.setProperty("mingcheng.backend", "http://127.0.0.1:1/")
        upload()
        // addImgs reports one failure for the whole list, so the two calls add exactly two
        // entries, the single upload first.
        OSSConfigUtils.addImgs(screen, mutableListOf(image("a.png").path, image("b.png").path), object : OnImgListPutResultCallback {
            override fun OnImagePutSuccess(requests: MutableList<PutObjectRequest>?, results: MutableList<PutObjectResult>?, list: MutableList<OSSImgUrlD>) {}
            override fun OnImgPutFailed(requests: MutableList<PutObjectRequest>?, c: ClientException?, s: ServiceException?, value: String) { urls += "all failed" }
        })
        waitFor { urls.size == 5 }
        assertTrue(urls[3].startsWith("failed") && urls[4] == "all failed")
    }
}
