package com.zalvitix.labruja

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.zalvitix.labruja.helpers.ExoPlayer
import com.zalvitix.labruja.helpers.SharedPrefApi
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/**
 * What every app test shares: its own Firestore data, a fresh process-wide player, MainActivity
 * opened as the launcher opens it, and a loopback server for the radio stream.
 */
abstract class AppTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<MainActivity>? = null
    private var server: HttpServer? = null

    @Before
    fun resetPlayer() {
        ExoPlayer::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        MainActivity.didStopRadio = false
    }

    @After
    fun closeAll() {
        closeActivity()
        server?.stop(0)
        System.clearProperty(FirebaseFirestore.DATA_PROPERTY)
    }

    fun writeData(json: String) {
        val file = File.createTempFile("firestore", ".json").apply { deleteOnExit() }
        file.writeText(json)
        System.setProperty(FirebaseFirestore.DATA_PROPERTY, file.path)
    }

    fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller!!.get()
    }

    fun closeActivity() {
        controller?.pause()?.stop()?.destroy()
        controller = null
    }

    fun MainActivity.open(destination: Int): Fragment {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = destination
        // A frame's time, so that a list whose data arrived lays out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return shownFragment()
    }

    fun MainActivity.shownFragment(): Fragment = screens().primaryNavigationFragment!!

    /** The navigation host's fragment manager, which holds the screens. */
    fun MainActivity.screens(): FragmentManager =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager

    fun MainActivity.player(): ExoPlayer = ExoPlayer.getInstance(this, this)

    fun savedRadio(): String? = SharedPrefApi(app, Gson()).getObject("selectedRadio", String::class.java)

    fun nextOpened(): Intent? = shadowOf(app).nextStartedActivity

    fun resId(drawable: Drawable?): Int = shadowOf(drawable).createdFromResId

    fun installApp(packageName: String, versionCode: Int = 1) =
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = packageName
            it.versionCode = versionCode
        })

    /** Makes an intent that no activity takes fail, as on a phone, with a browser for web links. */
    fun onlyBrowserInstalled() {
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the player's own thread and the main looper run until [done], for some 5 s at most. */
    fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    /** Serves the test MP3 at every path of a loopback server; gives its base address. */
    fun startStream(): String {
        val mp3 = javaClass.getResource("/stream.mp3")!!.readBytes()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                exchange.responseHeaders.add("Content-Type", "audio/mpeg")
                exchange.sendResponseHeaders(200, mp3.size.toLong())
                exchange.responseBody.use { it.write(mp3) }
            }
            start()
        }
        return "http://127.0.0.1:${server!!.address.port}"
    }
}
