// Stand-in for the module host (not the host itself): the events that a module listens for.
package Gb

enum class e_2 { ACTIVITY_ENTERS_BACKGROUND, ACTIVITY_ENTERS_FOREGROUND, MODULE_DESTROY }

class a_2(val event: e_2, val body: () -> Unit)
