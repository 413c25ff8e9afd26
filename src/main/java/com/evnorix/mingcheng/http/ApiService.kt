/*
 * Declares the Retrofit endpoints of the app's backend, each returning an RxJava Observable for
 * one call. Most responses are wrapped in HttpRequest<T>, the envelope that BaseObserver reads
 * through its code and msg. The ocr and test responses are not wrapped. Paths come from Constant,
 * from string literals, or from a @Url argument the caller passes, so one method can serve several
 * endpoints. Form POSTs send @Field and @FieldMap values url-encoded, and GETs send @Query and
 * @QueryMap values as query parameters.
 */
package com.evnorix.mingcheng.http

import com.evnorix.mingcheng.bean.AgentAddBean
import com.evnorix.mingcheng.bean.ArticleBean
import com.evnorix.mingcheng.bean.BankListBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.CashWithdrawalListBean
import com.evnorix.mingcheng.bean.CollectBean
import com.evnorix.mingcheng.bean.CommissionDetailsListBean
import com.evnorix.mingcheng.bean.CommissionUserBean
import com.evnorix.mingcheng.bean.DescribeVerifyToken
import com.evnorix.mingcheng.bean.DetailsBean
import com.evnorix.mingcheng.bean.GetPriceBean
import com.evnorix.mingcheng.bean.HomeColumnBean
import com.evnorix.mingcheng.bean.HomeListBean
import com.evnorix.mingcheng.bean.IdentityCardBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.bean.LoginBean
import com.evnorix.mingcheng.bean.NoticeNumBean
import com.evnorix.mingcheng.bean.OSSConfigD
import com.evnorix.mingcheng.bean.OrderListBean
import com.evnorix.mingcheng.bean.SettingAddBean
import com.evnorix.mingcheng.bean.SysConfigsBean
import com.evnorix.mingcheng.bean.UpdateBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.bean.UserThirdBean
import com.evnorix.mingcheng.bean.WithdrawBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    /**
     * Generic form POST where the caller supplies both the path and every field; the data type is
     * Any, so onSuccess gets the envelope with no typed payload.
     */
    @FormUrlEncoded
    @POST
    fun postData(@Url url: String, @FieldMap map: Map<String, String>): Observable<HttpRequest<Any>>

    @GET("http://192.168.1.45:9501")
    fun test(): Observable<Any>


    /**
     * The path has no leading slash, so Retrofit resolves it under the base URL's path rather than
     * from the host root; USERADDCOLLECT and USERDELETE below resolve the same way.
     */
    @POST("api/v1/userLoginRecordAdd")
    fun loginAdd(): Observable<HttpRequest<Any>>

    /**
     * Headers and a raw RequestBody are supplied per call, and the reply is a bare
     * IdentityCardBean with no envelope code, so it needs a plain Observer rather than
     * BaseObserver.
     */
    @POST
    fun ocr(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Body body: RequestBody): Observable<IdentityCardBean>

    /**
     * The endpoint comes from the caller, so this one method can post to different login paths
     * with the same LoginBean result.
     */
    @FormUrlEncoded
    @POST
    fun login(@Url url: String, @FieldMap map: Map<String, String>): Observable<HttpRequest<LoginBean>>

    @GET(Constant.COMMISSIONUSERCOUNT)
    fun getCommissionUser(@QueryMap map: Map<String, String>): Observable<HttpRequest<CommissionUserBean>>

    @GET(Constant.COMMISSIONLIST)
    fun getCommissionList(@QueryMap map: Map<String, String>): Observable<HttpRequest<CommissionDetailsListBean>>


    @GET(Constant.NAV)
    fun getColumn(): Observable<HttpRequest<HomeColumnBean>>

    @GET(Constant.SALEINFO)
    fun getDetails(@Query("id") id: String): Observable<HttpRequest<DetailsBean>>

    @GET(Constant.AGENTGETPRICE)
    fun getPrice(@QueryMap map: Map<String, String>): Observable<HttpRequest<GetPriceBean>>


    /**
     * Each map entry becomes one url-encoded form field; pay below returns the same AgentAddBean
     * shape.
     */
    @FormUrlEncoded
    @POST(Constant.AGENTADD)
    fun getAgentAdd(@FieldMap map: Map<String, String>): Observable<HttpRequest<AgentAddBean>>


    @FormUrlEncoded
    @POST(Constant.FAKEPAY)// 伪支付
    fun pay(@FieldMap map: Map<String, String>): Observable<HttpRequest<AgentAddBean>>

    @GET(Constant.USERINFO)
    fun getUserInfo(): Observable<HttpRequest<UserInfoBean>>

    // 三方
    @FormUrlEncoded
    @POST("/api/v1/userThird")
    fun getThirdAccount(@FieldMap map: Map<String, String>): Observable<HttpRequest<UserThirdBean>>

    /**
     * Returns the nested OrderListBean.OrderList for a single order, while getOrderList at the end
     * returns the whole OrderListBean; both take their path from the caller.
     */
    @GET
    fun getOrderDetails(@Url url: String, @QueryMap map: Map<String, String>): Observable<HttpRequest<OrderListBean.OrderList>>

    @GET("/api/v1/version")
    fun getUpdate(): Observable<HttpRequest<UpdateBean>>

    @GET(Constant.ARTICLE)
    fun getArtcle(@QueryMap map: Map<String, String>): Observable<HttpRequest<ArticleBean>>

    @GET(Constant.BANNER)
    fun getBanner(@Query("type") id: String): Observable<HttpRequest<BannerBean>>

    @GET("/api/v1/configs")
    fun getConfigs(): Observable<HttpRequest<SysConfigsBean>>

    /**
     * This is a GET despite the path name, and version travels as a query parameter.
     */
    @GET("/api/v1/settingAdd")
    fun settingAdd(@Query("version") version: String): Observable<HttpRequest<SettingAddBean>>

    @GET
    fun API_OSSConfig(@Url url: String): Observable<HttpRequest<OSSConfigD>>

    @FormUrlEncoded
    @POST(Constant.USERADDCOLLECT)
    fun collect(@Field(value = "type") type: String, @Field(value = "source_id") source_id: String): Observable<HttpRequest<CollectBean>>

    @GET(Constant.LABEL)
    fun getLabel(@QueryMap map: Map<String, String>): Observable<HttpRequest<LabelBean>>

    @GET
    fun getList(@Url url: String, @QueryMap map: Map<String, String>): Observable<HttpRequest<HomeListBean>>

    /**
     * All ids go in one form field as a single string, so the caller joins them before the call.
     */
    @FormUrlEncoded
    @POST(Constant.USERDELETE)
    fun delete(@Field(value = "ids") ids: String): Observable<HttpRequest<Any>>

    //    /api/v1/bankCard?page=1
    @GET(Constant.BANKCARD)
    fun getBankCard(@Query("page") page: String): Observable<HttpRequest<BankListBean>>


    //    /api/v1/withdraw
    @GET(Constant.WITHDRAW)
    fun getWithdraw(@QueryMap map: Map<String, String>): Observable<HttpRequest<CashWithdrawalListBean>>


    //    /api/v1/DescribeVerifyToken
    @GET("/api/v1/DescribeVerifyToken")
    fun getDescribeVerifyToken(): Observable<HttpRequest<DescribeVerifyToken>>

    //    /api/v1/withdrawAdd
    @FormUrlEncoded
    @POST(Constant.WITHDRAWADD)
    fun withdrawAdd(@FieldMap map: Map<String, String>): Observable<HttpRequest<WithdrawBean>>
    //    /api/v1/noticeNum
    @GET("/api/v1/noticeNum")
    fun getNoticeNum(@Query("last_visited_time") last_visited_time: String): Observable<HttpRequest<NoticeNumBean>>

    @GET
    fun getOrderList(@Url url: String, @QueryMap map: Map<String, String>): Observable<HttpRequest<OrderListBean>>

}
