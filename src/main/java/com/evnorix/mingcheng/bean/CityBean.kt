/*
 * Models a three-level region tree: a city holds districts, and each district holds areas. Every
 * level is Serializable and implements IPickerViewData by returning its name, so these lists can
 * feed a picker as its display text.
 */
package com.evnorix.mingcheng.bean

import com.contrarywind.interfaces.IPickerViewData

import java.io.Serializable

/**
 * Only isSelectCity is mutable, and it defaults to false.
 */
data class CityBean(
        val districts: List<DistrictsBean>,
        val id: String,
        val name: String,
        val pid: String,
        var isSelectCity: Boolean = false
) : Serializable, IPickerViewData {
    override fun getPickerViewText(): String  = name
    data class DistrictsBean(
            val districts: List<AreaBean>,
            val id: String,
            val name: String,
            val pid: String
    ) : Serializable, IPickerViewData {


        override fun getPickerViewText(): String  = name
        // 区县
        data class AreaBean(
                val id: String,
                val name: String,
                val pid: String
        ) : Serializable, IPickerViewData {
            override fun getPickerViewText(): String {
                return name
            }
        }
    }
}
