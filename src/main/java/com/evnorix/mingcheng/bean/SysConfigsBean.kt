/*
 * Holds system configuration values, such as withdrawal limits, commission rates, device versions
 * and invite details, all as nullable strings.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor. Rates and
 * limits stay text, so callers must parse them and handle null.
 */
data class SysConfigsBean(
    var agent_sale_tel: String? = null,
    var charge_rate_withdraw: String? = null,
    var min_withdraw: String? = null,       // 最小提现
    var max_withdraw: String? = null,       // 最大提现
    var commission_rate1: String? = null,       // 直推收益
    var commission_rate2: String? = null,       // 间接收益
    var device_version1: String? = null,
    var device_version2: String? = null,
    var is_show_loan: String? = null,

    var invite_title: String? = null,
    var invite_description: String? = null,
    var invite_logo: String? = null,
    var invite_register_url: String? = null,
    var contact_tel: String? = null
) : Serializable
