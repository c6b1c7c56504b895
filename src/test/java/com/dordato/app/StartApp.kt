package com.dordato.app

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.dordato.app.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StandInServer

/**
 * Starts the app in its host, Robolectric: the stand-in server, the four permissions as the system
 * records them, then MainActivity. Prints the texts on the screen and writes target/screenshots/start.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        StandInServer().useForApp().use { server ->
            server.setVersion("1.0", "")
            Host.grantPermissions(RuntimeEnvironment.getApplication())
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            println("Screen of ${activity.javaClass.simpleName}:")
            Host.texts(activity.window.decorView).forEach { println("  $it") }
            println("Screenshot: ${Host.screenshot(activity, "start.png").absolutePath}")
        }
    }
}
