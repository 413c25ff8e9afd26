/*
 * Wraps a list of third-party account entries, each with non-null id, type, nickname, logo and
 * sex.
 */
package com.evnorix.mingcheng.bean

import java.util.ArrayList

data class UserThirdBean(
        val data: ArrayList<ThirdBean>
) {
    data class ThirdBean(
            val id: String,
            val type: String,
            val nickname: String,
            val logo: String,
            val sex: String
    ) {

    }

}
