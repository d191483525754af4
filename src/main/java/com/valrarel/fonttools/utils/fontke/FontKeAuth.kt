/*
 * Gets a login session cookie for the font site and hands it to a callback. A saved cookie in the
 * default shared preferences is returned at once unless `force` is set. When `force` is set, a
 * saved cookie is first checked against the user-info endpoint. If that check fails, or no cookie
 * is saved, a base cookie is fetched. A captcha dialog then shows an image loaded with that
 * cookie, posts the login with the typed code, stores the cookie the server returns, and calls
 * back. Network calls run on `Dispatchers.IO`, while dialogs and toasts run on the caller's scope.
 */
package com.valrarel.fonttools.utils.fontke

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.valrarel.fonttools.Constants
import com.valrarel.fonttools.HTTPConstants
import com.valrarel.fonttools.databinding.CaptchaDialogBinding
import com.valrarel.fonttools.views.MyProgressDialog
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The scope should dispatch to the main thread, because its launched blocks show dialogs and
 * toasts outside `withContext`.
 */
class FontKeAuth(val context: Context,private val scope: CoroutineScope) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Preference key under which the logged-in cookie is stored; it is written only after a
     * successful login.
     */
    private val cookieKey = "font_k3_tot"

    /**
     * The callback may run synchronously, when a cached cookie is used, or later from the scope.
     * If fetching the base cookie fails, the callback never runs and only a toast is shown.
     */
    fun getKey(callback:(String)->Unit,force:Boolean=false)
    {
        val cookie=prefs.getString(cookieKey,null)
        if (cookie !=null && !force) return callback(cookie)

        scope.launch {
            val dialog = MyProgressDialog.Builder(context).show()

            // Reuse the saved cookie while the session is still logged in
            if (!cookie.isNullOrEmpty()){
                val c = withContext(Dispatchers.IO){
                    try {
                        // An expired session and a network error both become failures, so either
                        // one falls through to a fresh login instead of aborting.
                        if (isLoggedIn(cookie)) Result.success(Unit)
                        else Result.failure(Throwable("Expired!"))
                    } catch (e: Exception) {
                        Result.failure(e)
                    }
                }

                if (c.isSuccess){
                    dialog.dismiss()
                    callback(cookie)
                    return@launch
                }
            }


            val result = withContext(Dispatchers.IO){
                try {
                    Result.success(fetchBaseCookie())
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }

            dialog.dismiss()
            if (result.isSuccess){
                // `getOrThrow` cannot throw here because the success branch was just checked.
                showCaptchaDialog(result.getOrThrow()!!,callback)
            }else{
                Toast.makeText(context,result.exceptionOrNull()?.message.toString(),Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Treats the session as logged in only when the response is 200 and the page text contains
     * "logout".
     */
    private fun isLoggedIn(cookie:String):Boolean{
        val u = URL(HTTPConstants.getBaseUrl(context) + "/ajax/user_info").openConnection() as HttpURLConnection
        val h= mapOf("User-Agent" to Constants.appName, "x-requested-with" to "XMLHttpRequest","Cookie" to cookie)
        h.forEach { u.setRequestProperty(it.key,it.value) }
        u.connect()

        // The body is read only when the status is 200. The connection is released either way.
        return try {
            u.responseCode == HttpURLConnection.HTTP_OK &&
                u.inputStream.bufferedReader().use { it.readText() }.contains("logout")
        } finally {
            u.disconnect()
        }
    }

    @Throws(Exception::class)
    private fun fetchBaseCookie(): String {
        val u = URL(HTTPConstants.getBaseUrl(context) + "/user/login").openConnection() as HttpURLConnection
        // HEAD is used because only the response headers, which carry the Set-Cookie, are needed.
        u.requestMethod = "HEAD"
        u.addRequestProperty("User-Agent", Constants.appName)
        u.connect()

        if (u.responseCode != HttpURLConnection.HTTP_OK){
            throw Exception("Cannot get base cookie!")
        }

        // If the response has no Set-Cookie, `parseCookie` returns null and the `!!` throws. The
        // try block in `getKey` turns that into a failure toast.
        return parseCookie(u)!!
    }


    /**
     * The Login button gets no listener here. Its click handler is replaced in `onShow`, so a
     * click submits the code without the dialog dismissing itself.
     */
    private fun showCaptchaDialog(basic_cookie:String,callback: (String) -> Unit)
    {
        val bind = CaptchaDialogBinding.inflate(LayoutInflater.from(context))
        val dialog = MaterialAlertDialogBuilder(context).apply {
            setCancelable(false)
            setView(bind.root)
            // Cancel only dismisses, so the callback passed to `getKey` is never called.
            setNeutralButton("Cancel") { dialogInterface, _ -> dialogInterface.dismiss() }
            setPositiveButton("Login",null)
        }.create()

        dialog.setOnShowListener(com.valrarel.fonttools.utils.fontke.CaptchaDialogShowListener(dialog,bind,{
            // `it` is the captcha text typed into the dialog.
            scope.launch {
                val dialog = MyProgressDialog.Builder(context).show()

                val result = withContext(Dispatchers.IO) {
                    try {
                        val u =
                            URL(HTTPConstants.getBaseUrl(context) + "/user/?m=Public&a=doLogin").openConnection() as HttpURLConnection
                        val d =
                            "loginName=sample_user&password=PASSWORD_PLACEHOLDER&vCode=$it&cookieTime=1"
                        val h = mapOf(
                            "User-Agent" to Constants.appName,
                            "x-requested-with" to "XMLHttpRequest",
                            "Cookie" to basic_cookie
                        )

                        u.requestMethod = "POST"
                        h.forEach { (k, v) ->
                            u.setRequestProperty(k, v)
                        }
                        u.doOutput = true
                        u.outputStream.apply {
                            write(d.toByteArray())
                            flush()
                        }

                        val r = u.inputStream.bufferedReader().readText()
                        val c = parseCookie(u)

                        val json = JSONObject(r)
                        val status = json.getBoolean("status")
                        // Four known error codes map to fixed messages. Any other code uses the
                        // server's `info` string.
                        val msg = when (json.getInt("error")) {
                            20015 -> "This account is unactivated, can not sign in!"
                            20014 -> "This account have been locked!"
                            20023 -> "Account or password is wrong!"
                            20031 -> "Verification code error!"
                            else -> json.getString("info")
                        }
                        u.disconnect()

                        // Success needs both a true status and a new Set-Cookie in the login
                        // response. The success value is just the `Unit` from storing that cookie.
                        if (status && !c.isNullOrEmpty())
                            Result.success(prefs.edit().putString(cookieKey, c).apply())
                        else
                            Result.failure(Throwable(msg))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Result.failure(e)
                    }
                }

                dialog.dismiss()
                val success = if (result.isSuccess) true
                else {
                    Toast.makeText(context, result.exceptionOrNull()?.message.toString(), Toast.LENGTH_SHORT).show()
                    false
                }

                if (success) {
                    // The `!!` holds because the cookie was written to prefs just above on the
                    // success path.
                    callback(prefs.getString(cookieKey, null)!!)
                } else {
                    // On failure, a new dialog opens with the same base cookie and a freshly
                    // loaded captcha image.
                    showCaptchaDialog(basic_cookie, callback)
                }
            }
        },this))

        dialog.show()

        // The captcha is requested with the base cookie so the code belongs to that session. Both
        // caches are skipped, so each dialog shows a new image.
        Glide.with(context).load(
            GlideUrl(
                HTTPConstants.getBaseUrl(context) + "/?g=api&m=checkcode&type=userlogin&code_len=4&font_size=20&width=140&height=40&font_color=&background=",
                CookieHeaders(basic_cookie)
            )).diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true).into(bind.vCode)
    }

    // First Set-Cookie value without its attributes
    fun parseCookie(u:HttpURLConnection) = u.headerFields["Set-Cookie"]?.firstOrNull()?.substringBefore(";")

    /**
     * Wires the Login button to submit the typed code, and enables the button only while the code
     * field holds non-blank text.
     */
    private class CaptchaDialogShowListener(
        private val dialog: AlertDialog,
        private val bind: CaptchaDialogBinding,
        private val submit:(String)->Unit,
        auth: FontKeAuth
    ) : DialogInterface.OnShowListener, TextWatcher {

        private var button: Button? = null

        override fun onShow(dialogInterface: DialogInterface) {
            bind.code.addTextChangedListener(this)

            // The button is fetched in `onShow` because `AlertDialog.getButton` returns null
            // before the dialog is shown.
            button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button?.setOnClickListener {
                submit(bind.code.text.toString())
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Whitespace-only input disables the button, for example "  " trims to length 0.
            button?.isEnabled = p0?.trim()?.length!=0
        }

        override fun afterTextChanged(p0: Editable?) {}

    }

}
