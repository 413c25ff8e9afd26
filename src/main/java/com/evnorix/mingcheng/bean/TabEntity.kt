/*
 * Holds one bottom tab's title and its two icon resource ids, handed unchanged to the tab layout
 * through the CustomTabEntity getters.
 */
package com.evnorix.mingcheng.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 底部tab: title, selected icon, unselected icon
 */
class TabEntity(
        private val title: String,
        private val selectedIcon: Int,
        private val unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
