/*
 * Wraps a list of articles, each with a title, logo, description, creation time and link.
 */
package com.evnorix.mingcheng.bean

import java.util.ArrayList

data class ArticleBean(
    val data: ArrayList<Article>
) {
    data class Article(
        val id: String,
        val title: String,
        val logo: String,
        val description: String,
        val create_time: String,
        val url: String
    )
}
