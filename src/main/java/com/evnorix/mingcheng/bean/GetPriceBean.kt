/*
 * Immutable record pairing an item's ids, labels and title with its price string.
 */
package com.evnorix.mingcheng.bean

data class GetPriceBean(
    val id: String,
    val type: String,
    val label_id: String,
    val sub_label_id: String,
    val title: String,
    val price: String
)
