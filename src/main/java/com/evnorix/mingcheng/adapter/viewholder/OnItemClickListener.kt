/*
 * Row click callback passing the item as Any and its position.
 */
package com.evnorix.mingcheng.adapter.viewholder

interface OnItemClickListener {
    fun onItemClick(obj: Any, position: Int)
}
