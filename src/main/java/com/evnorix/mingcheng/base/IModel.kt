/*
 * Declares the single teardown callback, onDestry, that models implement.
 */
package com.evnorix.mingcheng.base

interface IModel {
    fun onDestry()
}
