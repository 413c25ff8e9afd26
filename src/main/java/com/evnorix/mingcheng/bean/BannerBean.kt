/*
 * Holds a nullable, mutable list of banner entries; both the outer and nested classes implement
 * Serializable, so the whole structure can be serialized.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * banner 数据
 */
data class BannerBean(
        var data: ArrayList<Banner>? = null

):Serializable{
    /**
     * Redirect type, URL and id are all kept as plain strings.
     */
    data class Banner(
            val id: String,
            val title: String,
            val logo: String,
            val redirect_type: String,
            val redirect_url: String,
            val redirect_id: String
    ):Serializable
}
