package com.evnorix.mingcheng.http

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.evnorix.mingcheng.base.BaseApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in SharedPreferences under name. Every read goes to the preferences, so all
 * delegates of one key see the same value. Int, Long, Float, Boolean and String are stored as
 * such; other (Serializable) values by Java serialization; an absent or unreadable value gives default.
 */
class Preference<T>(val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val FILE_NAME = "mingcheng"

        // the current application's preferences (a new application, as under a test host, gets its own)
        private val prefs: SharedPreferences
            get() = BaseApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        /**
         * 删除某个key
         */
        fun clearPreference(key: String) {
            prefs.edit().remove(key).apply()
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = getSharedPreferences(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putSharedPreferences(name, value)
    }

    private fun putSharedPreferences(name: String, value: T) = with(prefs.edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> putString(name, serialize(value))
        }.apply()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getSharedPreferences(name: String, default: T): T = try {
        with(prefs) {
            when (default) {
                is Long -> getLong(name, default)
                is String -> getString(name, default) ?: default
                is Int -> getInt(name, default)
                is Boolean -> getBoolean(name, default)
                is Float -> getFloat(name, default)
                else -> getString(name, null)?.let { deserialize(it) } ?: default
            } as T
        }
    } catch (e: Exception) {
        default
    }

    private fun serialize(value: T): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    private fun deserialize(text: String): Any? =
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }
}
