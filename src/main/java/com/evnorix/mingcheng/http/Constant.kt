/*
 * Holds shared app configuration in a singleton object: SMS purpose codes, the base URL and the
 * endpoint paths used by ApiService, key strings, bucket settings, a countdown length, permission
 * values, a data directory and dialog animations. The const vals are compile-time constants, which
 * is what lets ApiService use them inside Retrofit annotations. The other members are set when the
 * object is first accessed, in textual order, so the init block runs before dialogIn and dialogOut
 * are created.
 */
package com.evnorix.mingcheng.http

import android.os.Environment

import com.flyco.animation.BaseAnimatorSet
import com.flyco.animation.BounceEnter.BounceEnter
import com.flyco.animation.SlideExit.SlideBottomExit

import java.io.File

/**
 * Description:APP配置参数
 */
object Constant {

    const val SMS_currency = "1"
    const val SMS_forget = "2"
    const val SMS_set_psw = "3"
    const val SMS_updata_phone_old = "4"
    const val SMS_updata_phone_new = "5"

    /**
     * Paths below that start with "/" resolve from this host's root under Retrofit's URL rules.
     */
    const val BASE_URL = "https://app.example"

    const val API_OssConfig = "/api/v1/uploadPolicy"// OSS配置
    const val ARTICLE = "/api/v1/article"// 文章列表
    const val NAV = "/api/v1/nav"// 栏目
    const val LABEL = "/api/v1/label"// 标签
    const val BANNER = "/api/v1/banner"// 图标
    const val AGENTLIST = "/api/v1/agent"// 列表
    const val COMMISSIONLIST = "/api/v1/commission"// 列表
    const val COMMISSIONUSERCOUNT = "/api/v1/commissionUserCount"// 列表
    const val LGOINSMS = "/api/v1/login"// 短信登陆
    const val CHECKPAYPASS= "/api/v1/checkPayPass"// 检查设置交易密码
    const val LOGINTHIRD = "/api/v1/loginThird"// 小程序登陆//
    const val USERTHIRDADD = "/api/v1/userThirdAdd"// 添加小程序号//
    const val USERTHIRDDELETE = "/api/v1/userThirdDelete"// 删除小程序号
    const val AGENTINGO = "/api/v1/agentInfo"// 获取详情
    const val AGENTADD = "/api/v1/agentAdd"// 申请代取
    const val FAKEPAY = "/api/v1/buyOrder"// 伪支付
    const val SALEINFO = "/api/v1/saleInfo"// 支付信息
    const val LOAN = "/api/v1/loan"// 权证贷款列表
    const val SALE = "/api/v1/sale"// 权证售卖列表
    const val LOANINFO = "/api/v1/loanInfo"// 信息
    const val USERINFO = "/api/v1/userInfo"// 用户信息
    const val SALEBOOKING = "/api/v1/saleBooking"// 币种预定
    const val RESETPAYPASS = "/api/v1/resetPayPass"// 重置交易密码
    const val SMS = "/api/v1/sms"// 获取验证码
    const val SMSVERIFY = "/api/v1/smsVerify"// 校验验证码密码
    const val SETPASSWORD = "/api/v1/setPassword"// 设置初始密码
    const val LOGINPASSWORD = "/api/v1/loginPassword"// 密码登录
    const val RESETPASSWORD = "/api/v1/resetPassword"// 忘记密码
    const val USERVERIFY = "/api/v1/userVerify"// 实名认证
    /**
     * This path has no leading slash, unlike most others here, so it resolves relative to the base
     * URL's path.
     */
    const val USERLOGINADD = "api/v1/userLoginRecordAdd"// 上传位置
    const val SETINFO = "/api/v1/setInfo"// 上传信息
    const val SETMOBILE = "/api/v1/setMobile"// 变更手机号
    const val WEBURL = "/api/v1/articleInfo"// 详情页面

    const val BANKCARD = "/api/v1/bankCard"// 银行卡列表
    const val WITHDRAW = "/api/v1/withdraw"// 提现列表
    const val WITHDRAWADD = "/api/v1/withdrawAdd"// 申请提现

    const val BANKCARDADD = "/api/v1/bankCardAdd"// 添加银行卡
    const val BANKCARDDELETE = "/api/v1/bankCardDelete"// 删除卡
    const val AGENTGETPRICE = "/api/v1/agentGetPrice"// 获取价格
    const val AGENTDELETE = "/api/v1/agentDelete"// 取消申请取车
    const val LOANADD = "/api/v1/loanAdd"// 申请申请贷款
    const val LOANDELETE = "/api/v1/loanDelete"// 取消贷款预约
    const val USERADDCOLLECT = "api/v1/userResourceToggle"// 收藏
    const val USERDELETE = "api/v1/userResourceDelete"// 删除收藏

    /*****************************************************************************/
    const val OSSConfigData = "OSSConfigData"// OSSSConfig
    const val OSSOutTime = "OSSOutTime"// OSSSConfig
    const val UserInfo = "UserInfo"
    const val SCREEN = "screen"
    /*****************************************************************************/
    const val strImgHead = "https://sample-bucket.oss.example"//阿里表头
    const val strBucketName = "sample-bucket"//阿里空间名
    const val LogoFileName = "logophoto.png"
    /**
     * The same name as LogoFileName without the ".png" extension.
     */
    const val LogoFileNameTip = "logophoto"
    /*****************************************************************************/
    const val YZM_TIME = 60// 短信验证码获取时间
    /*****************************************************************************/
    var PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能"
        /**
         * The private setter leaves callers read-only while the init block can still assign the
         * value.
         */
        private set
    var PERMISSION_STORAGE_CODE = 10001
        private set
    //数据文件保存的路径
    val Data_FileDirPath: String
    /**
     * Assigns the permission values again, to the same values as their initializers, then computes
     * Data_FileDirPath.
     */
    init {
        PERMISSION_STORAGE_CODE = 10001
        PERMISSION_STORAGE_MSG="请授予权限，否则影响部分使用功能"
        PERMISSION_STORAGE_MSG="请授予权限，否则影响部分使用功能"
        PERMISSION_STORAGE_CODE=10001
        // Computed once, on the first access to Constant. For example, an external storage root of
        // /storage/emulated/0 gives /storage/emulated/0/mingcheng.
        Data_FileDirPath =Environment.getExternalStorageDirectory().absolutePath +
                File.separator + "mingcheng";
    }
    /*****************************************************************************/
    val dialogIn: BaseAnimatorSet = BounceEnter()// 动画
    /**
     * Each of these is a single instance, created with the object, so every reader gets the same
     * animator set.
     */
    val dialogOut: BaseAnimatorSet = SlideBottomExit()// 动画
}
