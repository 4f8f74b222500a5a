/*
 * Wraps the private "CONSTANTS" SharedPreferences file, storing objects as Gson JSON strings
 * alongside plain booleans, strings and longs. Every write opens its own editor and calls commit,
 * so the change is written synchronously before the method returns.
 */
package com.zalvitix.labruja.helpers

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class SharedPrefApi (context: Context, private val gson: Gson) {
  private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "CONSTANTS",
        Context.MODE_PRIVATE
  )

  fun <T> putObject(key: String, value: T) {
    val prefsEditor: SharedPreferences.Editor = sharedPreferences.edit()
    val json: String = gson.toJson(value)
    prefsEditor.putString(key, json)
    prefsEditor.commit()
  }

  /**
   * Reads back what putObject stored under the key; clazz must match the serialized type, since
   * Gson maps the JSON onto it.
   */
  fun <T> getObject(key: String, clazz: Class<T>): T {
    val json = sharedPreferences.getString(key, null)
    return gson.fromJson(json, clazz)
  }


  /**
   * A missing key reads as false here and as 0 in getLongValue, so an absent key and a stored
   * default look the same.
   */
  fun getBool(key: String): Boolean {
    return sharedPreferences.getBoolean(key, false)
  }

  fun getString(key: String): String? {
      return sharedPreferences.getString(key, null)
  }

  fun setBool(key: String, value: Boolean) {
    val prefsEditor: SharedPreferences.Editor = sharedPreferences.edit()
    prefsEditor.putBoolean(key, value)
    prefsEditor.commit()
  }

  fun setLong(key: String, value: Long) {
    val prefsEditor: SharedPreferences.Editor = sharedPreferences.edit()
    prefsEditor.putLong(key, value)
    prefsEditor.commit()
  }

  fun getLongValue(key: String): Long {
    return sharedPreferences.getLong(key, 0)
  }


  fun removeObject(key: String) {
    val prefsEditor: SharedPreferences.Editor = sharedPreferences.edit()
    prefsEditor.remove(key)
    prefsEditor.commit()
  }
}
