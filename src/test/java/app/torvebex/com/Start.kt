/*
 * Launches the app the way the tests do, then prints the loaded URL with its headers and the
 * bottom bar labels, giving a quick look with no assertions.
 */
package app.torvebex.com

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: runs the app in Robolectric, its host here (`mvn -q test -Dtest=Start`), and prints
 * what the screen holds once the preloader has passed. Not a test: surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val activity = AppHost.launch().get()
        val page = shadowOf(AppHost.webView(activity))
        println("WebView: ${page.lastLoadedUrl} ${page.lastAdditionalHttpHeaders}")
        println("Bottom bar: ${AppHost.labels(activity).joinToString(" | ")}")
    }
}
