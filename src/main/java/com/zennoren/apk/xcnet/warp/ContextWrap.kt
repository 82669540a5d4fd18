/*
 * Extension helpers for showing toasts and starting activities and services from any Context. The
 * toast helpers show directly on the thread named main and otherwise repost through the Activity's
 * UI thread. Each startActivity overload builds an explicit Intent, attaches a Bundle or at most
 * one extra, and adds the new-task flag when the receiver is not an Activity.
 */
package com.zennoren.apk.xcnet.warp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast

fun Context.showToast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    // The thread is judged by its name; off that thread only an Activity receiver can repost, so
    // for any other Context the toast is silently dropped.
    when (Thread.currentThread().name) {
        "main" -> Toast.makeText(this, text, duration).show()
        else -> (this as? Activity)?.runOnUiThread { showToast(text, duration) }
    }
}

fun Context.showToast(text: Int, duration: Int = Toast.LENGTH_SHORT) {
    when (Thread.currentThread().name) {
        "main" -> Toast.makeText(this, text, duration).show()
        else -> (this as? Activity)?.runOnUiThread { showToast(text, duration) }
    }
}

fun Activity.bindService(service: Class<*>, conn: ServiceConnection, flags: Int = 0) = bindService(Intent(this, service), conn, flags)

fun Context.startActivity(clazz: Class<*>, bundle: Bundle? = null) = with(Intent(this, clazz)) {
    bundle?.let { putExtras(it) }
    when (this@startActivity) {
        is Activity -> startActivity(this)
        else -> {
            // A non-Activity Context such as an Application or Service needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity, so it is added only here.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(this)
        }
    }
}

fun Context.startActivity(clazz: Class<*>, key: String? = null, value: String? = null) = with(Intent(this, clazz)) {
    // The extra is added only when both key and value are non-null; otherwise the activity starts
    // with no extra.
    key?.let { value?.let { putExtra(key, value) } }
    when (this@startActivity) {
        is Activity -> startActivity(this)
        else -> {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(this)
        }
    }
}

fun Context.startActivity(clazz: Class<*>, key: String? = null, value: Parcelable? = null) = with(Intent(this, clazz)) {
    key?.let { value?.let { putExtra(key, value) } }
    when (this@startActivity) {
        is Activity -> startActivity(this)
        else -> {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(this)
        }
    }
}

fun Context.startActivity(clazz: Class<*>, key: String? = null, value: Int = 0) = with(Intent(this, clazz)) {
    // Unlike the String and Parcelable overloads, the value is put whenever a key is given, so
    // omitting value sends 0.
    key?.let { putExtra(key, value) }
    when (this@startActivity) {
        is Activity -> startActivity(this)
        else -> {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(this)
        }
    }
}

fun Context.startActivity(clazz: Class<*>, key: String? = null, value: Long = 0L) = with(Intent(this, clazz)) {
    key?.let { putExtra(key, value) }
    when (this@startActivity) {
        is Activity -> startActivity(this)
        else -> {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(this)
        }
    }
}

/**
 * Unlike startActivity, no flag is added for non-Activity receivers.
 */
fun Context.startService(clazz: Class<*>, bundle: Bundle? = null) {
    with(Intent(this, clazz)) {
        bundle?.let { putExtras(it) }
        startService(this)
    }
}
