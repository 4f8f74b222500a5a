package com.zalvitix.labruja

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.sun.net.httpserver.HttpServer
import com.zalvitix.labruja.helpers.ExoPlayer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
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
    private var controller: ActivityController<MainActivity>? = null
    private var server: HttpServer? = null

    @Before
    fun resetPlayer() {
        ExoPlayer::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        MainActivity.didStopRadio = false
    }

    @After
    fun closeAll() {
        controller?.pause()?.stop()?.destroy()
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

    fun MainActivity.open(destination: Int): Fragment {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = destination
        idle()
        return shownFragment()
    }

    fun MainActivity.shownFragment(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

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
