/*
 * Shows regions as two lists in a bottom popup. The left adapter holds the province beans, and the
 * right adapter holds a cities list that selectProvince refills. The selected field tracks the
 * highlighted province, whose isSelectCity flag the left list shows, so one province is flagged
 * after each call. A city tap reports provinces[selected] with the tapped city; the popup stays
 * open until the caller calls dismiss.
 */
package com.evnorix.mingcheng.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.LeftCityAdapter
import com.evnorix.mingcheng.adapter.RightCityAdapter
import com.evnorix.mingcheng.bean.CityBean

/**
 * Bottom popup with provinces on the left and the chosen province's cities on the right. Tapping a
 * city hands the province and city to the listener; the listener closes the popup.
 */
class SelectAddressView2(act: Activity, private val root: View) {
    private val provinces = SelectAddressView.loadRegions(act)
    /**
     * This same list object is handed to the right adapter and refilled in place by
     * selectProvince.
     */
    private val cities = ArrayList<CityBean.DistrictsBean>()
    private val view: View = View.inflate(act, R.layout.view_select_address2, null)
    private val popup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    private val leftAdapter = LeftCityAdapter(act, provinces, R.layout.item_select_city_left)
    private val rightAdapter = RightCityAdapter(act, cities, R.layout.item_select_city_left)
    private var selected = 0
    private var listener: SetOnClickList? = null

    interface SetOnClickList {
        fun setCityData(province: CityBean?, city: CityBean.DistrictsBean?)
    }

    init {
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        view.findViewById<RecyclerView>(R.id.rv_address_province).apply {
            layoutManager = LinearLayoutManager(act)
            adapter = leftAdapter
        }
        view.findViewById<RecyclerView>(R.id.rv_address_city).apply {
            layoutManager = LinearLayoutManager(act)
            adapter = rightAdapter
        }
        leftAdapter.setOnClickListener(object : LeftCityAdapter.SetOnClick {
            override fun selectCity(position: Int) {
                selectProvince(position)
            }
        })
        rightAdapter.setOnClickListener(object : RightCityAdapter.SetOnClick {
            override fun setOnClick(data: CityBean.DistrictsBean) {
                listener?.setCityData(provinces[selected], data)
            }
        })
        // Selects the first province at start so the right list is filled; with selected already
        // 0, the clear and the set hit the same bean, so its flag ends true.
        selectProvince(0)
    }

    private fun selectProvince(position: Int) {
        // Clearing before setting matters when position equals selected: the reverse order would
        // leave the tapped province unflagged.
        provinces[selected].isSelectCity = false
        provinces[position].isSelectCity = true
        selected = position
        cities.clear()
        cities.addAll(provinces[position].districts)
        leftAdapter.notifyDataSetChanged()
        rightAdapter.notifyDataSetChanged()
    }

    fun setOnClickList(listener: SetOnClickList) {
        this.listener = listener
    }

    fun showPopup() {
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0)
    }

    fun dismiss() {
        popup.dismiss()
    }
}
