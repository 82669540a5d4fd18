/*
 * Gson helpers that serialize any receiver to JSON, or parse JSON into a given class or into the
 * receiver's own class.
 */
package com.zennoren.apk.xcnet.warp

import com.google.gson.Gson
import java.lang.reflect.Type

fun Any.toJson(): String = Gson().toJson(this)

fun <T> Any.fromJson(json: String, clazz: Class<T>): T = Gson().fromJson(json, clazz)

fun <T> Any.fromJson(json: String?): T = Gson().fromJson(json, this::class.java as Type)
