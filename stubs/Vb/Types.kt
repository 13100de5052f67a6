// Stand-in for the module host (not the host itself): argument and return types and their converters.
package Vb

class b_2

class s(private val type: Class<*>) {
  fun a(value: Any?): Any? = type.cast(value.takeIf { it != Unit })
}

object z_2 {
  private val known = mutableMapOf<Class<*>, s>()

  fun a(type: Class<*>) = known[type]

  fun b(type: Class<*>, kType: Any?) = s(type).also { known[type] = it }
}

class y_2(val converter: s)

object A_2 {
  object a {
    private val returnTypes = mutableMapOf<Class<*>, y_2>()

    fun a() = returnTypes
  }
}
