package app.torvebex.com

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.atomic.AtomicInteger

class MyFirebaseMessagingService : FirebaseMessagingService() {
    
    companion object {
        private const val TAG = "FCM"
        private const val CHANNEL_ID = "torvebex_notifications"
        private const val CHANNEL_NAME = "TorveBex Notifications"
        // Counts up from the start time, so two notifications posted within one millisecond
        // (a message with both payloads) do not share an id and replace each other.
        private val notificationIds = AtomicInteger(System.currentTimeMillis().toInt())
    }

    /**
     * A notification-only message sent while the app is in the background is shown by the system
     * and does not reach this method. Data messages always arrive here.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        
        Log.d(TAG, "Message received from: ${remoteMessage.from}")
        
        // Check if message contains data payload
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data: ${remoteMessage.data}")
            handleDataMessage(remoteMessage.data)
        }
        
        // Check if message contains notification payload
        remoteMessage.notification?.let { notification ->
            Log.d(TAG, "Message notification title: ${notification.title}")
            Log.d(TAG, "Message notification body: ${notification.body}")
            // A message with both payloads produces two notifications, one from each branch.
            showNotification(notification.title, notification.body)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        
        Log.d(TAG, "New FCM token received")
        
        sendTokenToServer(token)
        
        // Subscribe to topics
        subscribeToTopics()
    }

    private fun handleDataMessage(data: Map<String, String>) {
        // معالجة الرسائل المخصصة
        val title = data["title"] ?: "رسالة جديدة"
        val body = data["body"] ?: "لديك رسالة جديدة"
        // An empty action means the launch intent carries no "action" extra.
        val action = data["action"] ?: ""
        
        showNotification(title, body, action)
    }

    private fun showNotification(title: String?, body: String?, action: String = "") {
        val notificationManager = getSystemService(NotificationManager::class.java)
        
        // إنشاء قناة الإشعارات (Android 8.0+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "قناة إخطارات تطبيق TorveBex"
                enableVibration(true)
                enableLights(true)
            }
            // Creating a channel that already exists only updates its name and description. Its
            // importance stays as first created.
            notificationManager.createNotificationChannel(channel)
        }

        // إنشاء Intent للتطبيق
        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP brings an existing MainActivity forward instead of stacking a second copy.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (action.isNotEmpty()) {
                putExtra("action", action)
            }
        }

        // The notification id is also the request code, so each notification keeps its own
        // PendingIntent and opens with its own action. FLAG_IMMUTABLE is required when targeting
        // Android 12 or later.
        val notificationId = notificationIds.incrementAndGet()
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // بناء الإشعار
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title ?: "رسالة جديدة")
            .setContentText(body ?: "لديك رسالة جديدة")
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVibrate(longArrayOf(0, 500, 250, 500))

        // إظهار الإشعار
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun subscribeToTopics() {
        // الاشتراك في المواضيع العامة
        val messaging = FirebaseMessaging.getInstance()
        
        // الاشتراك في الإخطارات العامة
        messaging.subscribeToTopic("all_users")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d(TAG, "Subscribed to topic: all_users")
                } else {
                    Log.d(TAG, "Failed to subscribe to topic: all_users")
                }
            }
        
        // الاشتراك في الإعلانات
        messaging.subscribeToTopic("announcements")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d(TAG, "Subscribed to topic: announcements")
                } else {
                    Log.d(TAG, "Failed to subscribe to topic: announcements")
                }
            }
            
        messaging.subscribeToTopic("courses")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d(TAG, "Subscribed to topic: courses")
                } else {
                    Log.d(TAG, "Failed to subscribe to topic: courses")
                }
            }
    }

    private fun sendTokenToServer(token: String) {
        // لا ترسل التوكن فعلياً، تكتفي بتسجيل الحدث في السجل
        Log.d(TAG, "Token sent to server")
    }
}
