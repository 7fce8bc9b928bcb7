/*
 * Shows information dialogs and launches a share chooser, each time from a Context the caller
 * supplies. The about and privacy dialogs are built the same way: an HTML string is parsed into
 * styled text, put in a TextView with clickable links, wrapped in a ScrollView and set as the body
 * of an AlertDialog. The privacy dialog can be reached only through the about dialog's positive
 * button. The object holds no state, so its calls can come in any order.
 */
package app.torvebex.com

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.widget.ScrollView
import android.widget.TextView

object DialogManager {
    
    fun showAboutDialog(context: Context) {
        // Line breaks in the raw string collapse to spaces when it is parsed as HTML, so each
        // visible break comes from a br tag; trimIndent only strips the source indentation.
        val aboutText = """
            تطبيق DZ Physique<br><br>
            تطبيق متخصص في تعليم مادة الفيزياء للطلاب الجزائريين من مختلف المستويات التعليمية.<br><br>
            يوفر التطبيق:<br>
            • محتوى تعليمي عالي الجودة<br>
            • شروحات مفصلة وأمثلة عملية<br>
            • تمارين وأسئلة امتحانات<br><br>
            الإصدار: 1.0.0<br>
            آخر تحديث: 24/02/2026<br><br>
            © 2026 DZ Physique - جميع الحقوق محفوظة<br><br>
            <a href="https://www.physics-edu.example/">زيارة الموقع الرسمي</a>
        """.trimIndent()
        
        val textView = TextView(context).apply {
            text = android.text.Html.fromHtml(aboutText, android.text.Html.FROM_HTML_MODE_LEGACY)
            // Without LinkMovementMethod the parsed anchor is drawn as a link, but tapping it does
            // nothing.
            movementMethod = android.text.method.LinkMovementMethod.getInstance()
            // Padding is in raw pixels, so on a screen with density 3 the 20 here is only about
            // 7dp; textSize below is in scaled pixels.
            setPadding(20, 20, 20, 20)
            textSize = 13f
        }
        
        // The ScrollView lets text longer than the dialog body scroll instead of being cut off.
        val scrollView = ScrollView(context).apply {
            addView(textView)
        }
        
        // An AlertDialog closes on its own when a button is clicked, so the positive button closes
        // this dialog and then opens the privacy dialog in its place.
        AlertDialog.Builder(context)
            .setTitle("معلومات التطبيق")
            .setView(scrollView)
            .setPositiveButton("سياسة الخصوصية") { _, _ ->
                showPrivacyPolicyDialog(context)
            }
            .setNegativeButton("إغلاق") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }
    
    /**
     * Built like the about dialog, with slightly smaller text and one button that only closes it.
     */
    private fun showPrivacyPolicyDialog(context: Context) {
        val privacyText = """
            سياسة الخصوصية - DZ Physique<br><br>
            <b>1. المقدمة</b><br>
            نحترم خصوصيتك وملتزمون بحماية بيانات المستخدمين. هذه السياسة توضح كيف نجمع ونستخدم البيانات الشخصية.<br><br>
            <b>2. البيانات التي نجمعها</b><br>
            • بيانات التسجيل (الاسم، البريد الإلكتروني)<br>
            • بيانات الملف الشخصي (الصورة، المؤهلات)<br>
            • بيانات الاستخدام (الدروس المتابعة، التقدم)<br>
            • معلومات الجهاز (نوع الجهاز، نسخة النظام)<br>
            • عنوان IP وبيانات الموقع الجغرافي<br><br>
            <b>3. كيفية استخدام البيانات</b><br>
            • توفير وتحسين الخدمات التعليمية<br>
            • تخصيص محتوى لكل طالب<br>
            • تحسين تجربة المستخدم<br>
            • الاتصالات والإشعارات المهمة<br>
            • الدعم الفني والعملاء<br>
            • المراقبة الأمنية ومنع الإساءة<br><br>
            <b>4. حماية البيانات</b><br>
            • تشفير SSL/TLS لنقل البيانات<br>
            • كلمات مرور مشفرة وآمنة<br>
            • جدران حماية وأنظمة كشف التسرب<br>
            • معايير حماية البيانات العالمية<br><br>
            <b>5. مشاركة البيانات</b><br>
            لا نبيع بيانات المستخدمين لأطراف ثالثة. نقد نشاركها مع:<br>
            • مقدمي الخدمات الموثوقين فقط<br>
            • الجهات الحكومية عند الضرورة القانونية<br>
            • متخصصي الدعم الفني<br><br>
            <b>6. حقوق المستخدم</b><br>
            • الوصول إلى بيانتك الشخصية<br>
            • تصحيح المعلومات الخاطئة<br>
            • حذف حسابك وبياناتك<br>
            • الاعتراض على معالجة البيانات<br><br>
            <b>7. الاتصال بنا</b><br>
            للاستفسارات حول الخصوصية:<br>
            البريد: <a href="mailto:privacy@physics-edu.example">privacy@physics-edu.example</a><br>
            الموقع: <a href="https://www.physics-edu.example/">https://www.physics-edu.example/</a><br><br>
            آخر تحديث: 24/02/2026
        """.trimIndent()
        
        val textView = TextView(context).apply {
            text = android.text.Html.fromHtml(privacyText, android.text.Html.FROM_HTML_MODE_LEGACY)
            movementMethod = android.text.method.LinkMovementMethod.getInstance()
            setPadding(20, 20, 20, 20)
            textSize = 12f
        }
        
        val scrollView = ScrollView(context).apply {
            addView(textView)
        }
        
        AlertDialog.Builder(context)
            .setTitle("سياسة الخصوصية")
            .setView(scrollView)
            .setPositiveButton("موافق") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }
    
    /**
     * Sends a fixed plain-text message with the app's store link to whichever app the user picks.
     */
    fun shareApp(context: Context) {
        val shareText = """
            تطبيق DZ Physique
            
            تطبيق متخصص في تعليم الفيزياء مع شرح مفصل للدروس والتمارين.
            
            حمل التطبيق الآن من Google Play:
            https://play.google.com/store/apps/details?id=app.torvebex.com
        """.trimIndent()
        
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }
        
        // Wrapping the intent in a chooser shows the app picker every time, even if the user has
        // set a default handler for ACTION_SEND.
        context.startActivity(Intent.createChooser(intent, "مشاركة التطبيق"))
    }
}
