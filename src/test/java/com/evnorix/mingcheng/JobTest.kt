package com.evnorix.mingcheng

import android.os.Looper
import com.evnorix.mingcheng.backend.BackendStub
import com.evnorix.mingcheng.bean.SysConfigsBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.RetrofitManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.InetAddress
import java.time.Duration

/**
 * Android's numeric-address check (address literals only). Robolectric's own resolves host names, which sends the
 * OSS SDK down its IP-endpoint path for any host, so no PutObject could reach the stand-in's object store.
 */
@Implements(className = "libcore.net.InetAddressUtils", minSdk = 29, isInAndroidSdk = false)
class NumericAddressOnly {
    companion object {
        @JvmStatic @Implementation
        fun parseNumericAddressNoThrow(address: String): InetAddress? =
            if (address.matches(Regex("[\\d.]+|.*:.*"))) InetAddress.getByName(address) else null
    }
}

/**
 * Base of the job tests: a fresh backend stand-in per test with the setting pointed at it, waiting on the
 * main looper while the app's Rx io threads call it, and a login as the app stores it.
 */
@Config(shadows = [NumericAddressOnly::class])
abstract class JobTest {
    protected val backend: BackendStub = BackendStub.start()

    @Before
    fun pointAtBackend() {
        System.setProperty("mingcheng.backend", backend.url())
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Runs the main looper until [done] holds (io threads answer meanwhile); fails after 10 s. */
    protected fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Logs [phone] in with an SMS code, through the app's ApiService, and stores token and user info as the app does. */
    protected fun login(phone: String = "13800138000"): UserInfoBean {
        val api = RetrofitManager.service
        api.postData(Constant.SMS, mapOf("type" to Constant.SMS_currency, "mobile" to phone)).blockingFirst()
        val login = api.login(Constant.LGOINSMS, mapOf("mobile" to phone, "verify_code" to backend.lastCode(phone, "1"))).blockingFirst()
        var token: String by Preference("token", "")
        token = login.data.token
        val info = api.getUserInfo().blockingFirst().data
        var user: UserInfoBean by Preference("UserInfo", UserInfoBean())
        user = info
        return info
    }

    /** Stores the config as the main screen does at start. */
    protected fun storeConfig() {
        var config: SysConfigsBean by Preference("sys_config", SysConfigsBean())
        config = RetrofitManager.service.getConfigs().blockingFirst().data
    }
}
