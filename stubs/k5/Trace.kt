// Stand-in for the module host (not the host itself): its trace sections, handed on to android.os.Trace.
package k5

import android.os.Trace

object a_2 {
  fun c(name: String) = Trace.beginSection(name)

  fun f() = Trace.endSection()
}
