/*
 * Holds a list of invited users; the wrapper and each entry are both Serializable.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable
import java.util.ArrayList

/*
 * 邀粉丝列表bean
 * */
data class CommissionUserBean(
        val data: ArrayList<CommissionUser>
) : Serializable {

    /**
     * Every field, including the commission total, is kept as a string.
     */
    data class CommissionUser(
            val id: String, //粉丝用户ID
            val mobile: String, //手机号
            val nickname: String, //昵称
            val logo: String,    //头像
            val user_total_commission: String //贡献的佣金

    ) : Serializable
}
