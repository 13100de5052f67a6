// Stand-in for the module host (not the host itself): the promise that an async function settles.
package zb

class s {
  var value: Any? = null
  var code: String? = null
  var message: String? = null

  fun b(value: Any?) {
    this.value = value
  }

  fun reject(code: String, message: String?, cause: Throwable?) {
    this.code = code
    this.message = message
  }

  override fun toString() = code?.let { "rejected $it: $message" } ?: "resolved $value"
}
