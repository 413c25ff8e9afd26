package com.evnorix.mingcheng.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps an amount well formed while it is typed: no leading zeros, a leading "." becomes "0.",
 * at most integerDigits before the point and decimalDigits after it. -1 means no limit before
 * the point and two places after it.
 */
class MoneyWatcher(private val integerDigits: Int, private val decimalDigits: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Each edit here fires this again, so one fix per pass is enough.
     */
    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        val point = text.indexOf('.')
        val decimals = if (decimalDigits < 0) 2 else decimalDigits
        val integerLength = if (point < 0) text.length else point
        when {
            text.startsWith(".") -> s.insert(0, "0")
            text.length > 1 && text[0] == '0' && text[1] != '.' -> s.delete(0, 1)
            point >= 0 && decimals == 0 -> s.delete(point, text.length)
            point >= 0 && text.length - point - 1 > decimals -> s.delete(point + decimals + 1, text.length)
            integerDigits > 0 && integerLength > integerDigits -> s.delete(integerDigits, integerLength)
        }
    }
}
