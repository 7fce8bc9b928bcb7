package app.torvebex.com

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val home = "https://www.courses-portal.example/app/my-courses/"
    private val headers = mapOf("X-App-Client" to "portal-android")

    @Test
    fun launchLoadsHomeWithHeaderAfterPreloader() {
        val activity = AppHost.launch().get()
        val page = shadowOf(AppHost.webView(activity))
        assertEquals(home, page.lastLoadedUrl)
        assertEquals(headers, page.lastAdditionalHttpHeaders)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_about_container).visibility)
        assertEquals(listOf("حول", "دوراتي", "بحث", "مشاركة"), AppHost.labels(activity))
    }
}
