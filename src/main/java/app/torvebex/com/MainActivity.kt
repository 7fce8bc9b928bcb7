/*
 * Hosts a web course portal in one full-screen activity: a main WebView inside a swipe-to-refresh
 * container, a local preloader WebView stacked over it, and an inflated bottom bar below. Every
 * page navigation goes through one WebViewClient. It loads links that isAllowedUrl accepts in
 * place with an extra header, and hands all other links to the system as a view intent. The
 * preloader appears when an accepted page starts and hides shortly after it finishes. A main-frame
 * error loads a bundled offline page with an AndroidInterface object attached. Fullscreen video
 * state lives in three fields that onShowCustomView sets and exitVideoFullscreen clears together.
 * One main-thread handler carries all delayed work and is emptied in onDestroy before both
 * WebViews are destroyed.
 */
package app.torvebex.com

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.messaging.FirebaseMessaging

class MainActivity : ComponentActivity() {

    private lateinit var webView: WebView
    private lateinit var preloaderWebView: WebView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var bottomNavBar: LinearLayout
    /**
     * Shared by the startup delay, the refresh spinner timeout and every preloader hide; onDestroy
     * removes all its pending callbacks so none of them run against destroyed WebViews.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var fullscreenView: View? = null
    private var fullscreenCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * True exactly while fullscreenView is attached to the decor view, which lets
     * exitVideoFullscreen return early when there is nothing to remove.
     */
    private var isVideoFullscreen = false

    private val homeUrl = "https://www.courses-portal.example/app/my-courses/"
    private val appHost = "www.courses-portal.example"
    /**
     * Needs a course slug and at least one more character after its slash:
     * "/courses/intro/lesson-1" matches, while "/courses/intro" and "/courses/intro/" do not.
     */
    private val coursePathRgx = Regex("^/courses/[^/]+/.+")

    /**
     * Sent only on loads this class starts through loadUrl, which is why accepted links are
     * re-issued in shouldOverrideUrlLoading rather than left to the WebView.
     */
    private val appHeaders = mapOf("X-App-Client" to "portal-android")

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity is started; the result is only logged.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        Log.d("Permissions", if (it) "Granted" else "Denied")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideSystemUI()

        // POST_NOTIFICATIONS is a runtime permission only from API 33, and
        // requestNotificationPermission repeats this check itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission()
        }

        initializeFirebaseMessaging()

        val rootLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }

        // Zero height with weight 1 makes the container take all the height the wrap_content
        // bottom bar leaves over.
        val contentContainer = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
        }

        swipeRefreshLayout = SwipeRefreshLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )
        }

        // Starts GONE and becomes visible after the 2000 ms startup delay or when hidePreloader
        // runs.
        webView = WebView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            visibility = View.GONE

            applyAppSettings(settings)

            webViewClient = buildWebViewClient()
            webChromeClient = buildWebChromeClient()
        }

        // Has its own minimal settings and no clients, so the main WebView's URL rules and
        // callbacks never apply to it.
        preloaderWebView = WebView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            settings.apply {
                javaScriptEnabled = true
                allowFileAccess = true
            }
            loadUrl("file:///android_asset/preloader.html")
            visibility = View.VISIBLE
        }

        swipeRefreshLayout.addView(webView)
        contentContainer.addView(swipeRefreshLayout)
        // Added after the refresh layout, so the preloader draws on top of the main WebView in the
        // same FrameLayout.
        contentContainer.addView(preloaderWebView)

        // Inflate the bottom navigation bar
        val inflater = LayoutInflater.from(this)
        bottomNavBar = inflater.inflate(R.layout.bottom_navigation_bar, rootLayout, false) as LinearLayout
        bottomNavBar.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        rootLayout.addView(contentContainer)
        rootLayout.addView(bottomNavBar)
        setContentView(rootLayout)

        swipeRefreshLayout.setOnRefreshListener {
            val currentUrl = webView.url?.takeIf { isAllowedUrl(it) } ?: homeUrl
            webView.removeJavascriptInterface("AndroidInterface")
            webView.loadUrl(currentUrl, appHeaders)
            mainHandler.postDelayed({ swipeRefreshLayout.isRefreshing = false }, 5000)
        }

        // The bottom bar gets its click listeners only inside this delayed block, so taps during
        // the first two seconds do nothing.
        mainHandler.postDelayed({
            webView.visibility = View.VISIBLE
            webView.loadUrl(homeUrl, appHeaders)
            setupBottomNavListeners()
        }, 2000)
    }

    /**
     * Applied only to the main WebView.
     */
    private fun applyAppSettings(settings: WebSettings) {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_DEFAULT
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            allowContentAccess = true
            javaScriptCanOpenWindowsAutomatically = true
        }
    }

    private fun buildWebViewClient() = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Only accepted URLs toggle the preloader, so loading the local offline page neither
            // shows nor hides it.
            if (isAllowedUrl(url)) showPreloader()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (isAllowedUrl(url)) hidePreloader()
            // The spinner is cleared on every finished page, accepted or not.
            swipeRefreshLayout.isRefreshing = false
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Failed subresources are ignored; only a failed top-level document replaces the page.
            if (request?.isForMainFrame == true) {
                hidePreloader()
                showNoInternetPage()
            }
        }

        // Returns true for every URL, so the WebView never navigates by itself. Accepted URLs are
        // reloaded here with appHeaders and without the interface. Any other URL, such as another
        // host or a non-https scheme, goes to an external handler, and a failure to start one (for
        // example ActivityNotFoundException) is only logged.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url?.toString().orEmpty()
            if (isAllowedUrl(url)) {
                webView.removeJavascriptInterface("AndroidInterface")
                webView.loadUrl(url, appHeaders)
            } else {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Throwable) {
                    Log.e("WebView", "Cannot open: $url", e)
                }
            }
            return true
        }
    }

    private fun buildWebChromeClient() = object : WebChromeClient() {
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // A second show request while already fullscreen exits fullscreen instead of swapping
            // in the new view.
            if (isVideoFullscreen) {
                exitVideoFullscreen()
                return
            }

            if (view == null) return

            fullscreenView = view
            fullscreenCallback = callback
            isVideoFullscreen = true

            // Hide main views during video fullscreen
            swipeRefreshLayout.visibility = View.GONE
            bottomNavBar.visibility = View.GONE

            // The video view is added to the window's decor view, above the whole content root, so
            // it covers the bottom bar and preloader as well.
            val decorView = window.decorView as FrameLayout
            decorView.addView(view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))

            hideSystemUI()
        }

        override fun onHideCustomView() {
            exitVideoFullscreen()
        }
    }

    private fun exitVideoFullscreen() {
        if (!isVideoFullscreen) return

        val decorView = window.decorView as FrameLayout
        decorView.removeView(fullscreenView)
        // Tells the WebView its custom view is gone before the fields are reset.
        fullscreenCallback?.onCustomViewHidden()

        fullscreenView = null
        fullscreenCallback = null
        isVideoFullscreen = false

        // Restore visibility
        swipeRefreshLayout.visibility = View.VISIBLE
        bottomNavBar.visibility = View.VISIBLE

        hideSystemUI()
    }

    /**
     * On API 30+ bars are hidden through the insets controller, posted to the decor view so it
     * runs on a later main-loop pass; older versions use the immersive-sticky flags. Either way a
     * swipe brings the bars back briefly.
     */
    private fun hideSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.decorView.post {
                window.insetsController?.apply {
                    hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    private fun showPreloader() = runOnUiThread { preloaderWebView.visibility = View.VISIBLE }
    /**
     * Each call queues its own 400 ms task; the inner runOnUiThread runs at once because the
     * handler is already on the main looper.
     */
    private fun hidePreloader() = mainHandler.postDelayed({
        runOnUiThread {
            preloaderWebView.visibility = View.GONE
            webView.visibility = View.VISIBLE
        }
    }, 400)

    /**
     * Accepts https only on appHost. "/app", anything under "/app/" and course lesson paths pass;
     * "/application" fails both app rules. "/wp-login.php?action=LOGOUT" passes because the match
     * ignores case. Without an action parameter, getQueryParameter returns null, and the nullable
     * equals then yields false.
     */
    private fun isAllowedUrl(url: String?): Boolean {
        if (url.isNullOrBlank() || url.startsWith("file:///")) return false
        val uri = Uri.parse(url)
        if (uri.scheme != "https" || uri.host != appHost) return false
        val path = uri.path.orEmpty()
        return when {
            path == "/wp-login.php" -> uri.getQueryParameter("action").equals("logout", true)
            path == "/wp-login.php/" -> uri.getQueryParameter("action").equals("logout", true)
            path == "/app" -> true
            path.startsWith("/app/") -> true
            coursePathRgx.matches(path) -> true
            else -> false
        }
    }

    /**
     * Enables auto-init and requests the token asynchronously; the outcome is only logged, and the
     * token is neither stored nor sent here.
     */
    private fun initializeFirebaseMessaging() {
        FirebaseMessaging.getInstance().apply {
            isAutoInitEnabled = true
            token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("FCM", "Token received")
                } else {
                    Log.e("FCM", "FCM token failed", task.exception)
                }
            }
        }
    }

    /**
     * Does nothing below API 33 or when the permission is already granted.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun showNoInternetPage() {
        runOnUiThread {
            webView.removeJavascriptInterface("AndroidInterface")
            // An interface added with addJavascriptInterface is visible to a page only from its
            // next load, which is the offline page loaded right after.
            webView.addJavascriptInterface(AndroidInterface(this, this), "AndroidInterface")
            webView.loadUrl("file:///android_asset/no_internet.html")
        }
    }

    /**
     * Wrapped in runOnUiThread so a caller off the main thread can use it.
     */
    fun retryLoadingPage() {
        runOnUiThread {
            // The interface is dropped before any web URL loads (here, on refresh, bar taps, links
            // and back), so it is only present while the local error page is shown.
            webView.removeJavascriptInterface("AndroidInterface")
            showPreloader()
            val currentUrl = webView.url
            val urlToLoad = if (currentUrl != null && isAllowedUrl(currentUrl)) {
                currentUrl
            } else {
                homeUrl
            }
            webView.loadUrl(urlToLoad, appHeaders)
        }
    }

    private fun setupBottomNavListeners() {
        // About button
        val btnAbout = bottomNavBar.findViewById<View>(R.id.btn_about_container)
        btnAbout.setOnClickListener {
            DialogManager.showAboutDialog(this)
        }

        val btnMyCourses = bottomNavBar.findViewById<View>(R.id.btn_my_courses_container)
        btnMyCourses.setOnClickListener {
            webView.removeJavascriptInterface("AndroidInterface")
            webView.loadUrl(homeUrl, appHeaders)
        }

        val btnSearch = bottomNavBar.findViewById<View>(R.id.btn_search_container)
        btnSearch.setOnClickListener {
            webView.removeJavascriptInterface("AndroidInterface")
            // Loads the "/app/" root, which isAllowedUrl accepts through its "/app/" prefix rule.
            webView.loadUrl("https://www.courses-portal.example/app/", appHeaders)
        }

        val btnShare = bottomNavBar.findViewById<View>(R.id.btn_share_container)
        btnShare.setOnClickListener {
            DialogManager.shareApp(this)
        }
    }

    /**
     * Back first leaves fullscreen video, then steps back through WebView history, and only then
     * falls through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isVideoFullscreen) {
                exitVideoFullscreen()
                return true
            }
            if (webView.canGoBack()) {
                webView.removeJavascriptInterface("AndroidInterface")
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Both WebViews are paused and resumed with the activity, including the preloader, whose page
     * stays loaded after it is hidden.
     */
    override fun onPause() {
        super.onPause()
        webView.onPause()
        preloaderWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        preloaderWebView.onResume()
        // Bars are hidden again on resume and on configuration changes.
        hideSystemUI()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        hideSystemUI()
    }

    override fun onDestroy() {
        // Pending handler tasks are removed first, because the startup load and preloader hides
        // would otherwise call into destroyed WebViews; super.onDestroy runs last.
        mainHandler.removeCallbacksAndMessages(null)
        webView.apply {
            removeJavascriptInterface("AndroidInterface")
            stopLoading()
            clearHistory()
            destroy()
        }
        preloaderWebView.apply {
            stopLoading()
            destroy()
        }
        super.onDestroy()
    }
}
