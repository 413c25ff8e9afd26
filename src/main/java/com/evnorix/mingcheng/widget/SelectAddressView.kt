/*
 * Builds a bottom popup of three linked wheels from the region list loaded from assets. setWheel
 * refills each wheel and also moves it to item 0. A province change therefore rebuilds the city
 * wheel, and that in turn rebuilds the district wheel, while a city change rebuilds only the
 * districts. Confirm reads the three current indexes into the nested beans, passes them to the
 * listener, then dismisses; cancel only dismisses.
 */
package com.evnorix.mingcheng.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lljjcoder.style.citypickerview.widget.wheel.OnWheelChangedListener
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView
import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.bean.CityBean

/**
 * Bottom popup with province, city and district wheels over the bundled regions; confirming
 * hands the three chosen beans to the listener.
 */
class SelectAddressView(private val act: Activity) : OnWheelChangedListener {
    /**
     * The file is read and parsed in full on the calling thread before the popup is built.
     */
    private val provinces = loadRegions(act)
    private val view: View = View.inflate(act, R.layout.view_select_address, null)
    private val wheelProvince: WheelView = view.findViewById(R.id.wheel_province)
    private val wheelCity: WheelView = view.findViewById(R.id.wheel_city)
    private val wheelDistrict: WheelView = view.findViewById(R.id.wheel_district)
    private val popup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    private var listener: SetOnClickList? = null

    interface SetOnClickList {
        fun setCityData(province: CityBean?, city: CityBean.DistrictsBean, district: CityBean.DistrictsBean.AreaBean)
    }

    init {
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        setWheel(wheelProvince, provinces.map { it.name })
        // Needs at least one province with at least one city, because it indexes item 0 of each
        // list.
        updateCities()
        // Listeners are added after the first fill, so the initial setWheel calls do not reach
        // onChanged.
        wheelProvince.addChangingListener(this)
        wheelCity.addChangingListener(this)
        view.findViewById<TextView>(R.id.tv_address_cancel).setOnClickListener { popup.dismiss() }
        view.findViewById<TextView>(R.id.tv_address_confirm).setOnClickListener {
            val province = provinces[wheelProvince.currentItem]
            val city = province.districts[wheelCity.currentItem]
            // The listener is read at tap time, so one set after construction still gets the
            // result; with none, confirm just closes.
            listener?.setCityData(province, city, city.districts[wheelDistrict.currentItem])
            popup.dismiss()
        }
    }

    fun setOnClickList(listener: SetOnClickList) {
        this.listener = listener
    }

    fun showPopup() {
        popup.showAtLocation(act.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
        if (wheel == wheelProvince) {
            updateCities()
        } else if (wheel == wheelCity) {
            // The district wheel has no listener, because no other wheel depends on it.
            updateDistricts()
        }
    }

    private fun updateCities() {
        setWheel(wheelCity, provinces[wheelProvince.currentItem].districts.map { it.name })
        updateDistricts()
    }

    private fun updateDistricts() {
        val city = provinces[wheelProvince.currentItem].districts[wheelCity.currentItem]
        setWheel(wheelDistrict, city.districts.map { it.name })
    }

    private fun setWheel(wheel: WheelView, names: List<String>) {
        val adapter = ArrayWheelAdapter(act, names)
        adapter.setItemResource(R.layout.default_item_city)
        adapter.setItemTextResource(R.id.default_item_city_name_tv)
        wheel.setViewAdapter(adapter)
        // Resetting to 0 keeps the index in range for the new, possibly shorter list. For example,
        // on city 5 of one province, switching to a province with 3 cities would otherwise point
        // past the end.
        wheel.currentItem = 0
    }

    companion object {
        /**
         * Provinces with their cities and districts, read from assets/regions.json.
         */
        fun loadRegions(context: Context): ArrayList<CityBean> {
            val json = context.assets.open("regions.json").bufferedReader().use { it.readText() }
            return Gson().fromJson(json, object : TypeToken<ArrayList<CityBean>>() {}.type)
        }
    }
}
