/*
 * Reports a dialog's outcome: whether it was confirmed, plus a string value.
 */
package com.evnorix.mingcheng.widget

interface OnDialogResultCallback {
    fun OnSelectListener(isSure: Boolean, strVale: String)
}
