/*
 * Gives WebView JavaScript three calls: reload the page through the activity, open the system
 * settings screen, or log a message to Logcat.
 */
package app.torvebex.com

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.webkit.JavascriptInterface

class AndroidInterface(private val context: Context, private val mainActivity: MainActivity) {
    
    /**
     * WebView invokes annotated methods on its own background thread, not on the UI thread.
     */
    @JavascriptInterface
    fun retryConnection() {
        // إعادة محاولة الاتصال
        mainActivity.retryLoadingPage()
    }
    
    @JavascriptInterface
    fun openNetworkSettings() {
        // فتح إعدادات الهاتف
        val intent = Intent(Settings.ACTION_SETTINGS)
        context.startActivity(intent)
    }
    
    @JavascriptInterface
    fun showMessage(message: String) {
        // يمكن للموقع استخدام هذا لتسجيل رسائل في السجل
        Log.d("AndroidInterface", message)
    }
}
