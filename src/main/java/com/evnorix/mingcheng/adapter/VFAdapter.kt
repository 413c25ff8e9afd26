package com.evnorix.mingcheng.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages for a ViewPager: one fragment per tab title, in the same order. The one-argument
 * constructor keeps setUserVisibleHint calls, which BaseFragment's lazy load waits for.
 */
class VFAdapter(fm: FragmentManager, private val titles: ArrayList<String>, private val fragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
