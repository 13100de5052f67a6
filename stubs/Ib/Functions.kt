// Stand-in for the module host (not the host itself): the functions that a definition registers.
package Ib

import Vb.b_2
import Vb.y_2
import zb.s

class f_2(name: String, arguments: Array<b_2>, val body: (Array<Any?>, s) -> Unit)

class r_2(name: String, arguments: Array<b_2>, val returnType: y_2, val body: (Array<Any?>) -> Any?)
