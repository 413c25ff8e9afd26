/*
 * Holds labels that can nest child labels and be shown as picker options.
 */
package com.evnorix.mingcheng.bean

import com.contrarywind.interfaces.IPickerViewData

import java.util.ArrayList

data class LabelBean(
    val data: ArrayList<Label>
) {
    /**
     * isSelect is the only var, so selection can change in place; the nested data list may be
     * null.
     */
    data class Label(
        val id:String,
        val type:String,
        val parent_id:String,
        val title:String,
        val logo:String,
        val data:ArrayList<Label>?,
        var isSelect:Boolean = false
    ):IPickerViewData {
        /**
         * The picker shows each label by its title alone.
         */
        override fun getPickerViewText(): String {
            return title
        }
    }
}
