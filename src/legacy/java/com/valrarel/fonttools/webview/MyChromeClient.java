/*
 * Routes WebView page events to the hosting activity. JavaScript alerts become native dialogs, and
 * file chooser requests are held in a callback field while a listener launches a picker. The
 * activity later passes the picker's outcome to onFileResult, which delivers either the chosen
 * URIs or null to the waiting callback and then clears it. When a new chooser opens, any earlier
 * unanswered callback is answered with null first.
 */
package com.valrarel.fonttools.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.checkbox.FilePickerCallback;
import com.valrarel.fonttools.R;

public class MyChromeClient extends WebChromeClient {
    public interface OnShowFilePicker {
        void launchPicker();
    }

    public final Activity activity;
    public OnShowFilePicker filePickerListener;

    /**
     * Nothing in this class assigns this a non-null value. When other code sets it, it takes
     * precedence over pendingCallback in onFileResult.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> pendingCallback;

    public MyChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }


    /**
     * The JsResult is confirmed right after the dialog is shown, so the page's script resumes
     * without waiting for OK. Returning true tells WebView the alert was handled.
     */
    @Override
    public final boolean onJsAlert(WebView webView, String url,String message, JsResult result) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        String title = message.trim();
        alertDialog.setMessage(title);
        alertDialog.setPositiveButton(R.string.ok,null);
        alertDialog.setCancelable(false);
        alertDialog.show();
        result.confirm();
        return true;
    }

    @Override
    public final boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        System.out.println("onShowFileChooser");
        // Below this level the request is not handled here and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FilePickerCallback.prepare(fileChooserParams);
            System.out.println("openFileInput");
            // Make sure to clean up old callbacks if not null
            if (this.filePathCallback != null) this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
            // A stale request is finished as cancelled rather than left waiting, before the new
            // callback replaces it.
            if (this.pendingCallback != null) this.pendingCallback.onReceiveValue(null);
            this.pendingCallback = filePathCallback;
            // With no listener set, the callback stays pending until onFileResult is called.
            if (filePickerListener != null) filePickerListener.launchPicker();
            return true;
        }
        return false;
    }

    /**
     * -1 is Activity.RESULT_OK. Any other code, or null results, counts as a cancellation. For
     * example, RESULT_OK with two URIs and only pendingCallback set delivers both URIs. If
     * filePathCallback is set, it receives only the first URI, and pendingCallback is left as it
     * is.
     */
    public final void onFileResult(int resultCode, Uri[] results) {
        if (resultCode == -1 && results != null) {
            // Use single Uri if filePathCallback is set.
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(results[0]);
                this.filePathCallback = null;
                return;
            } else {
                if (this.pendingCallback == null) return;
                // Use Uri[] for pendingCallback value.
                this.pendingCallback.onReceiveValue(results);
            }
        } else {
            // Cancelled
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
                return;
            } else {
                if (this.pendingCallback == null) return;
                this.pendingCallback.onReceiveValue(null);
            }
        }
        // This line is reached only when pendingCallback was the one answered, so it is cleared
        // after its single reply.
        this.pendingCallback = null;
    }
}
