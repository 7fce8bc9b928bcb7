/*
 * Drives MainActivity through its WebView client, chrome client, bottom bar and key events, and
 * checks what each leaves behind. Each test gets a freshly launched activity, since JUnit builds a
 * new instance per test and the fields below run AppHost.launch during construction. Loads are
 * observed through the WebView's shadow: the last URL with its extra headers, the history and the
 * registered JavaScript interfaces. Started activities are read from the activity's shadow queue,
 * which is why the init block empties it first.
 */
package app.torvebex.com

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val portal = "https://www.courses-portal.example"
    private val home = "$portal/app/my-courses/"
    private val offline = "file:///android_asset/no_internet.html"
    /**
     * Every in-app load must carry exactly this header map.
     */
    private val headers = mapOf("X-App-Client" to "portal-android")

    private val controller = AppHost.launch()
    private val activity = controller.get()
    private val webView = AppHost.webView(activity)
    private val page = shadowOf(webView)
    /**
     * The client that MainActivity set on the page WebView; its callbacks are called directly
     * instead of loading real pages.
     */
    private val client = page.webViewClient

    init {
        // Leaves out the notification permission request that onCreate starts.
        shadowOf(activity).clearNextStartedActivities()
    }

    /**
     * The tests vary only the URL and the main-frame flag; every other property is fixed.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * A host-lookup failure, the kind a device reports with no connection.
     */
    private val error = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_INTERNET_DISCONNECTED"
    }

    private fun assertLoaded(url: String) {
        assertEquals(url, page.lastLoadedUrl)
        assertEquals(headers, page.lastAdditionalHttpHeaders)
    }

    /**
     * Clicks the view by id as a tap would, running its click listener synchronously.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Sends a full press, down then up, the way a device delivers the back key.
     */
    private fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
        .forEach { activity.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }

    @Test
    fun launchLoadsHomeWithHeaderAfterPreloader() {
        assertLoaded(home)
        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals(listOf("حول", "دوراتي", "بحث", "مشاركة"), AppHost.labels(activity))
    }

    @Test
    fun aboutShowsDialogWithLinkAndPrivacyPolicy() {
        click(R.id.btn_about_container)
        val about = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("معلومات التطبيق", shadowOf(about).title)
        val text = AppHost.views(about.window!!.decorView).filterIsInstance<TextView>()
            .single { it.text.contains("DZ Physique") }
        assertTrue(text.movementMethod is LinkMovementMethod)
        // The link must exist as a URLSpan in the text; the LinkMovementMethod checked above is
        // what makes it respond to taps.
        val links = (text.text as android.text.Spanned).getSpans(0, text.text.length, URLSpan::class.java)
        assertEquals("https://www.physics-edu.example/", links.single().url)

        // Dialog button clicks reach their listeners through a posted message, so the looper is
        // idled before the result is read.
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val privacy = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("سياسة الخصوصية", shadowOf(privacy).title)
        assertTrue(privacy.isShowing)

        // A second opening checks that the negative button only closes the dialog.
        click(R.id.btn_about_container)
        val again: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(again.isShowing)
    }

    @Test
    fun myCoursesAndSearchLoadTheirPagesWithHeader() {
        click(R.id.btn_search_container)
        assertLoaded("$portal/app/")
        click(R.id.btn_my_courses_container)
        assertLoaded(home)
    }

    @Test
    fun shareStartsChooserAroundPlainTextIntent() {
        click(R.id.btn_share_container)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("مشاركة التطبيق", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=app.torvebex.com"))
    }

    @Test
    fun navigationRuleKeepsPortalPagesInAppAndHandsOnTheRest() {
        // Allowed: the https portal host with a path under /app, a /courses path two segments
        // deep, or wp-login.php with a logout action in any letter case, with or without a slash
        // before the query.
        val allowed = listOf(
            "$portal/app", "$portal/app/search?q=x", "$portal/courses/physics-1/lesson-2",
            "$portal/wp-login.php?action=LogOut", "$portal/wp-login.php/?action=logout"
        )
        for (url in allowed) {
            // The client returns true for every URL. Allowed URLs go to loadUrl with the header,
            // and nothing is started outside the app.
            assertTrue(client.shouldOverrideUrlLoading(webView, request(url)))
            assertLoaded(url)
            assertNull(url, shadowOf(activity).nextStartedActivity)
        }
        val handedOn = listOf(
            "https://other.example/app/", "http://www.courses-portal.example/app/", "$portal/courses/x/",
            "$portal/wp-login.php", "$portal/wp-login.php?action=login", "$portal/", offline, ""
        )
        for (url in handedOn) {
            assertTrue(client.shouldOverrideUrlLoading(webView, request(url)))
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(url, Intent.ACTION_VIEW, view.action)
            assertEquals(url, view.dataString)
            // A handed-on link leaves the WebView where it was, at the last allowed URL.
            assertEquals(allowed.last(), page.lastLoadedUrl)
        }
        // No app takes the link: the failure is only logged.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://other.example/")))
        assertTrue(ShadowLog.getLogsForTag("WebView").any { it.msg == "Cannot open: https://other.example/" })
    }

    @Test
    fun mainFrameErrorShowsOfflinePageWhoseBridgeRetriesAndOpensSettings() {
        // An error for a sub-resource leaves the page alone and registers no bridge.
        client.onReceivedError(webView, request("$portal/app/x.png", mainFrame = false), error)
        assertLoaded(home)
        assertNull(page.getJavascriptInterface("AndroidInterface"))

        // Only a main-frame error swaps in the offline asset and exposes AndroidInterface to it.
        client.onReceivedError(webView, request(home), error)
        assertEquals(offline, page.lastLoadedUrl)
        val bridge = page.getJavascriptInterface("AndroidInterface") as AndroidInterface
        val asset = activity.assets.open("no_internet.html").bufferedReader().readText()
        // The asset must call the bridge methods by these names, or its buttons would reach
        // nothing.
        listOf("retryConnection()", "openNetworkSettings()", "showMessage(").forEach { assertTrue(it, asset.contains(it)) }

        bridge.openNetworkSettings()
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Retry loads home again, removes the bridge and shows the preloader once more.
        bridge.retryConnection()
        assertLoaded(home)
        assertNull(page.getJavascriptInterface("AndroidInterface"))
        assertEquals(View.VISIBLE, AppHost.preloader(activity).visibility)

        // Leaving the offline page any other way drops the bridge before a web page loads too.
        val exits = listOf({ refreshListener().onRefresh() }, { click(R.id.btn_my_courses_container) },
            { click(R.id.btn_search_container) }, { client.shouldOverrideUrlLoading(webView, request(home)) },
            { listOf(home, offline).forEach(page::pushEntryToHistory); back() })
        // Each pass re-enters the offline page through a fresh error. For the back exit, home and
        // then the offline page are pushed to history so that back has an earlier page to go to.
        for ((i, leave) in exits.withIndex()) {
            client.onReceivedError(webView, request(home), error)
            leave()
            assertNull("exit $i", page.getJavascriptInterface("AndroidInterface"))
        }
    }

    /**
     * SwipeRefreshLayout offers no getter for its listener, so the private mListener field is read
     * by reflection; single fails unless exactly one layout exists.
     */
    private fun refreshListener() = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(AppHost.views(activity.window.decorView).filterIsInstance<SwipeRefreshLayout>().single()) as SwipeRefreshLayout.OnRefreshListener

    @Test
    fun pullToRefreshReloadsAllowedPageOrHomeAndStopsWhenFinished() {
        val refresh = AppHost.views(activity.window.decorView).filterIsInstance<SwipeRefreshLayout>().single()
        val listener = refreshListener()

        // Refresh reloads the page the WebView is on, here an allowed lesson page.
        client.shouldOverrideUrlLoading(webView, request("$portal/app/lesson"))
        refresh.isRefreshing = true
        listener.onRefresh()
        assertLoaded("$portal/app/lesson")
        // Finishing the page load turns the spinner off.
        client.onPageFinished(webView, "$portal/app/lesson")
        assertFalse(refresh.isRefreshing)

        // While the offline page is shown, refresh goes home instead of reloading the asset.
        client.onReceivedError(webView, request("$portal/app/lesson"), error)
        listener.onRefresh()
        assertLoaded(home)
    }

    @Test
    fun videoFullscreenCoversPageUntilBackOrHide() {
        val chrome = page.webChromeClient
        // The bottom bar is taken as the parent of the about button.
        val bar = activity.findViewById<View>(R.id.btn_about_container).parent as View
        val decor = activity.window.decorView as android.view.ViewGroup
        var hidden = 0
        // Counts how many times the page is told that full screen ended.
        val callback = android.webkit.WebChromeClient.CustomViewCallback { hidden++ }

        // Both exits run on the same activity: back while a video is full screen must close the
        // video, not the activity.
        for (leave in listOf({ back() }, { chrome.onHideCustomView() })) {
            val video = View(activity)
            chrome.onShowCustomView(video, callback)
            // The video view is added to the decor view, while the refresh layout holding the
            // WebView and the bar are hidden.
            assertEquals(decor, video.parent)
            assertEquals(View.GONE, (webView.parent as View).visibility)
            assertEquals(View.GONE, bar.visibility)
            leave()
            assertNull(video.parent)
            assertEquals(View.VISIBLE, (webView.parent as View).visibility)
            assertEquals(View.VISIBLE, bar.visibility)
        }
        // One call per exit, so both paths notify the page.
        assertEquals(2, hidden)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backStepsThroughHistoryThenClosesActivity() {
        // Two entries, home then the search page, with the search page current.
        page.pushEntryToHistory(home)
        page.pushEntryToHistory("$portal/app/")
        back()
        assertEquals(home, webView.url)
        assertFalse(activity.isFinishing)
        // With no earlier entry left, back finishes the activity.
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webViewsFollowPauseResumeAndDestroy() {
        // The preloader WebView must follow the lifecycle as well as the page WebView.
        val views = listOf(webView, AppHost.preloader(activity)).map { shadowOf(it) }
        controller.pause()
        assertTrue(views.all { it.wasOnPauseCalled() })
        controller.resume()
        assertTrue(views.all { it.wasOnResumeCalled() })
        controller.pause().stop().destroy()
        assertTrue(views.all { it.wasDestroyCalled() })
    }
}
