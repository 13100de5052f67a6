/*
 * Plays one bundled beep through a SoundPool that is built and loaded lazily on the main-thread
 * handler. A prepare call posts a PrepareTask, which queues the caller's promise, starts the load
 * and arms a 4-second timeout. Either the load listener or that timeout then settles every queued
 * promise. play and stop use whatever is loaded. Background and foreground events gate playback,
 * and module destroy tears everything down through resetPlayer. The mutable fields are read and
 * written only inside synchronized(lock).
 */
package velbevo.scanner.audio

import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.os.Trace
import zb.s
import Lb.c_2
import Lb.d_2
import Lb.e_2
import Vb.A_2
import Vb.y_2
import Vb.z_2
import Ib.f_2

class ScannerAudioModule : c_2() {
  /**
   * Prepare, destroy and timeout work all run on this main-looper handler, one after another.
   */
  private val handler = Handler(Looper.getMainLooper())
  private val lock = Any()
  private var soundPool: SoundPool? = null
  private var soundId = 0
  private var loaded = false
  /**
   * Cleared on background and set again on foreground, so play stays silent while backgrounded
   * even when loaded.
   */
  private var playable = true
  private var releaseTask: Runnable? = null
  /**
   * Promises from prepare calls made before the load outcome is known; several calls share one
   * load.
   */
  private val pendingPromises = mutableListOf<s>()

  override fun e(): e_2 {
    // The section is closed in finally, so it ends even if building the definition throws.
    Trace.beginSection("[ExpoModulesCore] ${javaClass}.ModuleDefinition")
    try {
      val builder = d_2(this)
      builder.p("VelbevoScannerAudio")
      builder.i()["prepare"] = f_2("prepare", emptyArray<Vb.b_2>()) { _: Array<Any?>, promise: s ->
        handler.post(PrepareTask(this@ScannerAudioModule, promise))
      }

      // The return-type descriptor for Any is cached; on a miss it is built and stored, and stop
      // repeats the same lookup.
      var playReturnType = A_2.a.a()[Any::class.java]
      if (playReturnType == null) {
        playReturnType = y_2(z_2.a(Any::class.java) ?: z_2.b(Any::class.java, null))
        A_2.a.a()[Any::class.java] = playReturnType
      }
      builder.n()["play"] = Ib.r_2("play", emptyArray<Vb.b_2>(), playReturnType) { _ ->
        var streamId = 0
        synchronized(lock) {
          // Plays at full volume on both channels with priority 1, no loop and normal rate, giving
          // 0 when not loaded, backgrounded or without a pool.
          if (loaded && playable) streamId = soundPool?.play(soundId, 1f, 1f, 1, 0, 1f) ?: 0
        }
        streamId
      }

      var stopReturnType = A_2.a.a()[Any::class.java]
      if (stopReturnType == null) {
        stopReturnType = y_2(z_2.a(Any::class.java) ?: z_2.b(Any::class.java, null))
        A_2.a.a()[Any::class.java] = stopReturnType
      }
      builder.n()["stop"] = Ib.r_2("stop", emptyArray<Vb.b_2>(), stopReturnType) { _ ->
        synchronized(lock) { soundPool?.autoPause() }
      }

      builder.t()[Gb.e_2.ACTIVITY_ENTERS_BACKGROUND] = Gb.a_2(Gb.e_2.ACTIVITY_ENTERS_BACKGROUND) {
        synchronized(lock) { playable = false; soundPool?.autoPause() }
      }
      builder.t()[Gb.e_2.ACTIVITY_ENTERS_FOREGROUND] = Gb.a_2(Gb.e_2.ACTIVITY_ENTERS_FOREGROUND) {
        synchronized(lock) { playable = true }
      }
      builder.t()[Gb.e_2.MODULE_DESTROY] = Gb.a_2(Gb.e_2.MODULE_DESTROY) {
        handler.post(DestroyTask(this@ScannerAudioModule))
      }
      return builder.r()
    } finally {
      Trace.endSection()
    }
  }

  /**
   * Callers hold lock. The queue is copied and cleared before rejecting, so each waiter is
   * rejected once.
   */
  private fun resetPlayer() {
    releaseTask?.let { handler.removeCallbacks(it) }
    releaseTask = null
    loaded = false
    soundId = 0
    soundPool?.release()
    soundPool = null
    pendingPromises.toList().also { pendingPromises.clear() }.forEach { promise ->
      promise.reject(
        "SCANNER_AUDIO_LOAD_FAILED",
        "Scanner sound could not load",
        null
      )
    }
  }

  private class PrepareTask(
    private val module: ScannerAudioModule,
    private val promise: s
  ) : Runnable {
    override fun run() {
      synchronized(module.lock) {
        // Once loaded, the promise gets b(true) at once and is not queued.
        if (module.loaded) {
          promise.b(true)
          return@synchronized
        }
        module.pendingPromises.add(promise)
        // A pool that is still loading means a load is under way, so this promise just waits with
        // the others.
        if (module.soundPool != null) {
          return@synchronized
        }
        try {
          val context = module.a().B() ?: error("Audio context unavailable")
          val pool = SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(
              AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            )
            .build()
          module.soundPool = pool
          pool.setOnLoadCompleteListener(LoadCompleteListener(module))
          module.soundId = pool.load(context, R.raw.scanner_beep, 1)
          // SoundPool.load returns 0 when the load cannot start.
          if (module.soundId == 0) {
            module.resetPlayer()
            return@synchronized
          }
          // Gives up on the sound if it has not finished loading in time.
          module.releaseTask = ReleaseTimeoutTask(module)
          module.handler.postDelayed(module.releaseTask!!, 4_000L)
        } catch (_: Exception) {
          module.resetPlayer()
        }
      }
    }

    private class LoadCompleteListener(
      private val module: ScannerAudioModule
    ) : SoundPool.OnLoadCompleteListener {
      override fun onLoadComplete(pool: SoundPool, sampleId: Int, status: Int) = synchronized(module.lock) {
        // Ignores callbacks from a pool that a reset has replaced, or for another sample.
        if (module.soundPool !== pool || sampleId != module.soundId) {
          return@synchronized
        }
        // A nonzero status means the load failed, so every waiter is rejected.
        if (status != 0) {
          module.resetPlayer()
          return@synchronized
        }
        module.loaded = true
        module.releaseTask?.let { module.handler.removeCallbacks(it) }
        module.releaseTask = null
        // Every queued promise gets b(true) and the queue empties.
        module.pendingPromises.toList().also { module.pendingPromises.clear() }.forEach { promise ->
          promise.b(true)
        }
      }
    }

    private class ReleaseTimeoutTask(
      private val module: ScannerAudioModule
    ) : Runnable {
      override fun run() = synchronized(module.lock) {
        // Does nothing if loading finished first.
        if (!module.loaded) module.resetPlayer()
      }
    }
  }

  private class DestroyTask(
    private val module: ScannerAudioModule
  ) : Runnable {
    override fun run() = synchronized(module.lock) { module.resetPlayer() }
  }
}
