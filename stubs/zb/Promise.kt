// Stand-in for the module host (not the host itself): the promise that an async function settles.
package zb

class s {
  var value: Any? = null
  var code: String? = null

  fun b(value: Any?) {
    this.value = value
  }

  fun reject(code: String, message: String?, cause: Throwable?) {
    this.code = code
  }

  override fun toString() = code?.let { "rejected $it" } ?: "resolved $value"
}
