package bd.bbn.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import bd.bbn.app.R
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here (README): MainActivity under Robolectric against the stand-in server, from the splash
 * through onboarding to the login screen, saving a PNG of each screen under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest : AppTest() {
    private fun snap(name: String) {
        compose.waitForIdle()
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        val dir = File("target/screens").apply { mkdirs() }
        views.filterIsInstance<View>().filter { it.width > 0 }.forEachIndexed { i, v ->
            val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            v.draw(Canvas(bitmap))
            val file = File(dir, if (i == 0) "$name.png" else "$name-$i.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen saved: ${file.absolutePath}")
        }
    }

    @Test fun start() {
        launch(onboarded = false)
        snap("1-splash")
        waitFor(str(R.string.skip))
        snap("2-onboarding")
        click(str(R.string.skip))
        waitFor(str(R.string.send_code))
        snap("3-login")
    }
}
