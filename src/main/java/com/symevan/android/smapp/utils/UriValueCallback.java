/*
 * Holds the state of a pending WebView file pick between the request and its result: the Uri
 * planned for a camera capture, and the callback for several Uris or the one for a single Uri. The
 * fields are public and can also be reached through plain getters and setters.
 */
package com.symevan.android.smapp.utils;

import android.net.Uri;
import android.webkit.ValueCallback;

public class UriValueCallback {
    public Uri cameraImageUri;
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> uploadMessage;

    public Uri getCameraImageUri() {
        return cameraImageUri;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
            return filePathCallback;
        }

    public ValueCallback<Uri> getUploadMessage() {
            return uploadMessage;
        }

    public void setCameraImageUri(Uri cameraImageUri) {
            this.cameraImageUri = cameraImageUri;
        }
    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
            this.filePathCallback = filePathCallback;
        }
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
            this.uploadMessage = uploadMessage;
        }
}
