/*
 * Holds one user's account, identity-card, location and count data as an immutable value that Java
 * serialization can write out.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable

/**
 * Every property is a nullable String defaulting to null, so any may be absent; numeric and flag
 * fields stay text for callers to parse.
 */
data class UserInfoBean(
        val id: String? = null,
        val create_time: String? = null,
        val mobile: String? = null,
        val nickname: String? = null,
        val logo: String? = null,
        val amount: String? = null,
        val total_commission: String? = null,
        val parent_id: String? = null,
        val id_card_name: String? = null,
        val id_card_number: String? = null,
        val id_card_front: String? = null,
        val id_card_back: String? = null,
        val is_id_card_verify: String? = null,
        val sex: String? = null,
        val birthday: String? = null,
        val province_id: String? = null,
        val city_id: String? = null,
        val area_merger_name: String? = null,
        val agent_num: String? = null,
        val loan_num: String? = null,
        val is_ban: String? = null,
        val is_set_pay_pass: String? = null,
        val is_set_user_pass: String? = null
): Serializable
