/*
 * Row long-press callback with item as Any, position, Boolean result.
 */
package com.evnorix.mingcheng.adapter.viewholder

interface OnItemLongClickListener {
    fun onItemLongClick(obj: Any, position: Int):Boolean
}
