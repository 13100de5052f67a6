/*
 * Walks one scripted session through the module's definition. Two prepare calls wait on the beep
 * load, then play and stop run, then play runs across background, foreground and destroy events.
 * Each promise and return value is printed after the definition's name, so the output shows the
 * module's state after every step.
 */
package velbevo.scanner.audio

import Gb.e_2
import Lb.AppContext
import android.media.SoundPool
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zb.s

// The start: does the host's part for ScannerAudioModule under Robolectric and prints each result.
@RunWith(RobolectricTestRunner::class)
class ScannerAudioExample {
  @Test
  fun run() {
    val module = ScannerAudioModule()
    module.appContext = AppContext(RuntimeEnvironment.getApplication())
    val definition = module.e()
    val print = { what: String, result: Any? -> println("${definition.name} $what: $result") }
    val first = s()
    val second = s()
    definition.callAsync("prepare", first)
    definition.callAsync("prepare", second)
    // Runs the work queued on the main looper before the load is reported.
    shadowOf(Looper.getMainLooper()).idle()
    // Android's audio system finishes loading the beep.
    val pool = ScannerAudioModule::class.java.getDeclaredField("soundPool").run { isAccessible = true; get(module) as SoundPool }
    shadowOf(pool).notifyResourceLoaded(R.raw.scanner_beep, true)
    print("prepare", first)
    print("prepare", second)
    print("play", definition.callSync("play"))
    print("stop", definition.callSync("stop"))
    definition.post(e_2.ACTIVITY_ENTERS_BACKGROUND)
    print("play in the background", definition.callSync("play"))
    definition.post(e_2.ACTIVITY_ENTERS_FOREGROUND)
    print("play in the foreground", definition.callSync("play"))
    definition.post(e_2.MODULE_DESTROY)
    // Lets main-looper work from the destroy event finish before the last play.
    shadowOf(Looper.getMainLooper()).idle()
    print("play after destroy", definition.callSync("play"))
  }
}
