/*
 * Gives the tests one way to start the app in Robolectric and to find its views. launch brings up
 * Firebase first, then starts MainActivity from the launcher intent and advances the main looper
 * by 2 s. The view helpers walk the window's decor view tree, so they work only after launch has
 * run setup.
 */
package app.torvebex.com

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The part of the Android host that Robolectric leaves out: it starts no manifest provider, so
 * FirebaseInitProvider is created here as the device would before the first activity.
 */
object AppHost {
    /**
     * Read on each call, so it follows the application that Robolectric creates for the current
     * test.
     */
    val context: android.content.Context get() = RuntimeEnvironment.getApplication()

    fun startFirebase() {
        // Robolectric runs every test in one process; a device starts each app with no FirebaseApp.
        FirebaseApp.clearInstancesForTest()
        // Runs the provider's onCreate, which initializes the default FirebaseApp from the app's
        // resources.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    /** Starts MainActivity from the launcher intent and lets the 2 s preloader pass. */
    fun launch(): ActivityController<MainActivity> {
        startFirebase()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Runs the main-looper tasks due within the next 2 s, so tests find the home page already
        // requested.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return controller
    }

    /**
     * Pre-order walk. A root with children A (holding C) and B yields root, A, C, B; a view that
     * is not a group yields only itself.
     */
    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The page WebView is the one inside the SwipeRefreshLayout. single throws unless exactly one
     * matches, and preloader below does the same for the other WebView.
     */
    fun webView(activity: MainActivity): WebView =
        views(activity.window.decorView).filterIsInstance<WebView>().single { it.parent is SwipeRefreshLayout }

    fun preloader(activity: MainActivity): WebView =
        views(activity.window.decorView).filterIsInstance<WebView>().single { it.parent !is SwipeRefreshLayout }

    /**
     * Bottom bar texts in a fixed order: about, my courses, search, share.
     */
    fun labels(activity: MainActivity): List<String> =
        listOf(R.id.btn_about_container, R.id.btn_my_courses_container, R.id.btn_search_container, R.id.btn_share_container)
            .map { activity.findViewById<TextView>(it).text.toString() }
}
