/*
 * Contract for choosing a row layout id per item and position.
 */
package com.evnorix.mingcheng.adapter.viewholder

/**
 * describe：多布局
 */
interface MultipleType<T> {
    fun getLayoutId(item: T, position: Int): Int
}
