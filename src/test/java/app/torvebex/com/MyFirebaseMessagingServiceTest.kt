/*
 * Checks how MyFirebaseMessagingService turns incoming messages into notifications and handles a
 * new token, by passing intents straight to handleIntent as Firebase would. Message handling
 * finishes before handleIntent returns, so notifications are read from the NotificationManager
 * shadow right away. Token and topic work runs on Firebase's own threads, so those checks poll
 * with await. Firebase is restarted before each service instance because one process runs all
 * tests.
 */
package app.torvebex.com

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val context = AppHost.context
    private val notifications = context.getSystemService(NotificationManager::class.java)

    /**
     * Fails early if the manifest does not route the messaging event intent to this class, then
     * creates the service through its lifecycle.
     */
    private fun service(): MyFirebaseMessagingService {
        AppHost.startFirebase()
        // Firebase finds the app's service by its MESSAGING_EVENT intent filter.
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        assertEquals(MyFirebaseMessagingService::class.java.name,
            context.packageManager.resolveService(event, 0)!!.serviceInfo.name)
        return Robolectric.setupService(MyFirebaseMessagingService::class.java)
    }

    /** Hands a message to the service as Firebase does with what Play services received. */
    private fun deliver(vararg extras: Pair<String, String>) = service().handleIntent(
        Intent("com.google.android.c2dm.intent.RECEIVE").apply { extras.forEach { putExtra(it.first, it.second) } })

    /**
     * Everything posted so far, across deliveries, until cancelAll.
     */
    private fun shown() = shadowOf(notifications).allNotifications

    private fun Notification.text(key: String) = extras.getCharSequence(key).toString()

    /**
     * The intent that the notification's PendingIntent starts when tapped.
     */
    private fun Notification.opens() = shadowOf(contentIntent).savedIntent

    /** Firebase works on its own threads and answers on the main looper: waits up to 10 s. */
    private fun await(done: () -> Boolean): Boolean {
        // 400 rounds of 25 ms give the 10 s bound; it returns as soon as the condition holds after
        // an idle.
        repeat(400) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(25)
        }
        return false
    }

    private fun awaitLog(tag: String, message: String) = await { ShadowLog.getLogsForTag(tag).any { it.msg == message } }

    @Test
    fun dataMessageShowsNotificationThatOpensMainActivityWithAction() {
        deliver("title" to "درس جديد", "body" to "الدرس الثالث متاح", "action" to "open_courses")
        val shown = shown().single()
        // Notifications go to one channel, created with high importance.
        assertEquals("torvebex_notifications", shown.channelId)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel(shown.channelId).importance)
        assertEquals(R.drawable.ic_launcher_foreground, shown.smallIcon.resId)
        assertEquals("درس جديد", shown.text(Notification.EXTRA_TITLE))
        assertEquals("الدرس الثالث متاح", shown.text(Notification.EXTRA_TEXT))
        assertEquals(MainActivity::class.java.name, shown.opens().component!!.className)
        assertEquals("open_courses", shown.opens().getStringExtra("action"))

        // A second message before the first is tapped leaves the first with its own action.
        deliver("action" to "open_search")
        // Sorted so that the manager's list order does not matter. Two distinct actions mean the
        // second PendingIntent did not overwrite the extras of the first.
        assertEquals(listOf("open_courses", "open_search"), shown().map { it.opens().getStringExtra("action") }.sorted())
    }

    @Test
    fun dataMessageWithoutTitleBodyOrActionGetsDefaultsAndNoExtra() {
        // An empty action counts as none, and a message with only an unrelated key still produces
        // a notification.
        deliver("action" to "")
        deliver("other" to "x")
        for (shown in shown()) {
            assertEquals("رسالة جديدة", shown.text(Notification.EXTRA_TITLE))
            assertEquals("لديك رسالة جديدة", shown.text(Notification.EXTRA_TEXT))
            assertFalse(shown.opens().hasExtra("action"))
        }
        // Two notifications, so the second did not replace the first.
        assertEquals(2, shown().size)
    }

    @Test
    fun notificationMessageShowsItsTitleAndBodyAndBothPayloadsGiveTwo() {
        // Keys with the gcm.n. prefix form a notification payload, which the service shows from
        // its title and body.
        val notification = arrayOf("gcm.n.e" to "1", "gcm.n.title" to "إعلان", "gcm.n.body" to "موعد الاختبار")
        deliver(*notification)
        assertEquals("إعلان", shown().single().text(Notification.EXTRA_TITLE))
        assertEquals("موعد الاختبار", shown().single().text(Notification.EXTRA_TEXT))

        notifications.cancelAll()
        // With data keys as well, one message yields one notification per payload.
        deliver(*notification, "title" to "درس", "body" to "جديد")
        assertEquals(setOf("إعلان", "درس"), shown().map { it.text(Notification.EXTRA_TITLE) }.toSet())
    }

    @Test
    fun newTokenIsHandledAndSubscribesToTheThreeTopics() {
        // Firebase keeps its topic store in a static field, which outlives the app of an earlier
        // test in this one process; a device starts each app process afresh.
        Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference")
            .apply { isAccessible = true }.set(null, null)
        // The token value is arbitrary; only the log lines it triggers are checked.
        service().handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "made-up-token"))
        assertTrue(awaitLog("FCM", "New FCM token received"))
        assertTrue(awaitLog("FCM", "Token sent to server"))
        // Firebase queues each subscription until Play services can carry it out; none is here.
        val queue = context.getSharedPreferences("com.google.android.gms.appid", 0)
        // Queue entries as stored, one for each topic the service subscribes to.
        val topics = listOf("S!all_users", "S!announcements", "S!courses")
        // The queue is one comma-separated string. Before anything is queued, the empty default
        // splits to a single empty entry, so the check keeps polling.
        assertTrue(await { queue.getString("topic_operation_queue", "")!!.split(",").containsAll(topics) })
    }

    @Test
    fun tokenRequestAtStartFailsWithPlaceholderConfigAndAppKeepsRunning() {
        // Launching starts a token request. Here it fails and is only logged: no success log
        // appears and the activity keeps running.
        val activity = AppHost.launch().get()
        assertTrue(awaitLog("FCM", "FCM token failed"))
        assertFalse(activity.isFinishing)
        assertNull(ShadowLog.getLogsForTag("FCM").firstOrNull { it.msg == "Token received" })
    }
}
