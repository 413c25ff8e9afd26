package com.evnorix.mingcheng.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Exact decimal arithmetic on doubles (through their decimal strings), rounded half up.
 */
object ArithUtil {
    private const val DEF_DIV_SCALE = 10

    fun sub(v1: Double, v2: Double): Double =
        BigDecimal(v1.toString()).subtract(BigDecimal(v2.toString())).toDouble()

    fun mul(v1: Double, v2: Double): Double =
        BigDecimal(v1.toString()).multiply(BigDecimal(v2.toString())).toDouble()

    fun div(v1: Double, v2: Double): Double = div(v1, v2, DEF_DIV_SCALE)

    /**
     * v1 / v2 to scale decimal places.
     */
    fun div(v1: Double, v2: Double, scale: Int): Double =
        BigDecimal(v1.toString()).divide(BigDecimal(v2.toString()), scale, RoundingMode.HALF_UP).toDouble()

    /**
     * v to 2 decimal places as text, followed by unit, e.g. 123.456 gives "123.46".
     */
    fun round2(v: Double, unit: String): String =
        BigDecimal(v.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString() + unit
}
