/*
 * Keeps one shared repository per process that holds the Uri of the camera image and a
 * UriValueCallback, so callers that reach it through getInstance all read and write the same
 * values.
 */
package com.symevan.android.smapp.repository

import android.content.Context
import android.net.Uri
import com.symevan.android.smapp.utils.UriValueCallback

class MainActivityRepository(context: Context) {
    companion object {
        @Volatile
        private var instance: MainActivityRepository? = null

        /**
         * Double-checked locking: the unlocked read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from each building one; only the
         * first caller's context is used.
         */
        fun getInstance(context: Context): MainActivityRepository  =
            instance ?: synchronized(this) {
                instance ?: MainActivityRepository(context).also { instance = it }
            }
    }

    private var _cameraImageUri: Uri? = null
    var cameraImageUri: Uri?
        get() = _cameraImageUri
        set(value) {
            _cameraImageUri = value
        }

    var uriValueCallback: UriValueCallback = UriValueCallback()

}
