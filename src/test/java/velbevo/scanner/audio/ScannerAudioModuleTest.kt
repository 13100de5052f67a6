/*
 * Checks the module's definition under Robolectric. It covers the registered names, prepare
 * promises that settle on load, failure and timeout, play returning a stream only once loaded and
 * in the foreground, stop, and release on destroy. The helpers share one module and one
 * main-looper shadow. prepare idles the looper after each call, and finishLoad reports the beep
 * load to the pool's shadow.
 */
package velbevo.scanner.audio

import Gb.e_2
import Lb.AppContext
import android.media.SoundPool
import android.os.Looper
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zb.s

@RunWith(RobolectricTestRunner::class)
class ScannerAudioModuleTest {
  private val module = ScannerAudioModule().apply { appContext = AppContext(RuntimeEnvironment.getApplication()) }
  private val definition = module.e()
  private val looper = shadowOf(Looper.getMainLooper())

  /**
   * The returned promise stays unsettled until finishLoad reports the load.
   */
  private fun prepare() = s().also { definition.callAsync("prepare", it); looper.idle() }

  private fun pool() = ScannerAudioModule::class.java.getDeclaredField("soundPool").run { isAccessible = true; get(module) as SoundPool }

  /**
   * Takes a pool so a test can report a load on a pool it captured earlier.
   */
  private fun finishLoad(pool: SoundPool = pool(), success: Boolean = true) = shadowOf(pool).notifyResourceLoaded(R.raw.scanner_beep, success)

  private fun play() = definition.callSync("play")

  @Test
  fun definitionNamesTheModuleAndRegistersItsFunctionsAndListeners() {
    assertEquals("VelbevoScannerAudio", definition.name)
    assertEquals(setOf("prepare"), definition.asyncFunctions.keys)
    assertEquals(setOf("play", "stop"), definition.syncFunctions.keys)
    assertEquals(e_2.values().toSet(), definition.listeners.keys)
  }

  @Test
  fun prepareResolvesTheWaitingCallsOnceLoadedAndLaterCallsAtOnce() {
    val first = prepare()
    val second = prepare()
    assertNull(first.value)
    finishLoad()
    assertEquals(listOf(true, true), listOf(first.value, second.value))
    assertEquals(true, prepare().value)
  }

  @Test
  fun prepareRejectsWithoutContextOnAFailedLoadAndAfterTheTimeout() {
    val noContext = s()
    // Leaves appContext unset, so prepare runs with no context and rejects.
    ScannerAudioModule().e().callAsync("prepare", noContext)
    looper.idle()
    assertEquals("SCANNER_AUDIO_LOAD_FAILED", noContext.code)

    val failed = prepare()
    finishLoad(success = false)
    assertEquals("SCANNER_AUDIO_LOAD_FAILED", failed.code)

    val late = prepare()
    val pool = pool()
    // Four seconds pass with no load reported, which must trip the prepare timeout.
    looper.idleFor(Duration.ofSeconds(4))
    assertEquals("SCANNER_AUDIO_LOAD_FAILED", late.code)
    // A load reported after the timeout still leaves play returning 0.
    finishLoad(pool)
    assertEquals(0, play())
  }

  @Test
  fun playReturnsTheBeepsStreamOnlyOnceLoaded() {
    // 0 means no stream: before prepare, before the load, in the background and after destroy.
    assertEquals(0, play())
    prepare()
    assertEquals(0, play())
    finishLoad()
    assertNotEquals(0, play())
    assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.scanner_beep))
  }

  @Test
  fun stopPausesWithOrWithoutAPool() {
    assertNull(definition.callSync("stop"))
    prepare()
    finishLoad()
    assertNull(definition.callSync("stop"))
  }

  @Test
  fun backgroundBlocksPlayUntilForeground() {
    prepare()
    finishLoad()
    definition.post(e_2.ACTIVITY_ENTERS_BACKGROUND)
    assertEquals(0, play())
    definition.post(e_2.ACTIVITY_ENTERS_FOREGROUND)
    assertNotEquals(0, play())
  }

  @Test
  fun destroyReleasesThePoolAndRejectsWaitingPrepares() {
    prepare()
    finishLoad()
    definition.post(e_2.MODULE_DESTROY)
    looper.idle()
    assertEquals(0, play())
    val waiting = prepare()
    // A second destroy rejects the prepare that is still waiting on its load.
    definition.post(e_2.MODULE_DESTROY)
    looper.idle()
    assertEquals("SCANNER_AUDIO_LOAD_FAILED", waiting.code)
  }
}
