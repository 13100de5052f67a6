// Stand-in for the module host (not the host itself): the module base, its app context and the
// definition that the host keeps and calls by name.
package Lb

import Gb.a_2
import Ib.f_2
import Ib.r_2
import android.content.Context
import zb.s

class AppContext(private val context: Context?) {
  fun B() = context
}

abstract class c_2 {
  var appContext = AppContext(null)

  fun a() = appContext

  abstract fun e(): e_2
}

class d_2(module: c_2) {
  private var name = ""
  private val asyncFunctions = mutableMapOf<String, f_2>()
  private val syncFunctions = mutableMapOf<String, r_2>()
  private val listeners = mutableMapOf<Gb.e_2, a_2>()

  fun p(name: String) {
    this.name = name
  }

  fun i() = asyncFunctions

  fun n() = syncFunctions

  fun t() = listeners

  fun r() = e_2(name, asyncFunctions, syncFunctions, listeners)
}

class e_2(
  val name: String,
  val asyncFunctions: Map<String, f_2>,
  val syncFunctions: Map<String, r_2>,
  val listeners: Map<Gb.e_2, a_2>
) {
  fun callAsync(name: String, promise: s) = asyncFunctions.getValue(name).body(emptyArray(), promise)

  fun callSync(name: String) = syncFunctions.getValue(name).let { it.returnType.converter.a(it.body(emptyArray())) }

  fun post(event: Gb.e_2) {
    listeners[event]?.body?.invoke()
  }
}
