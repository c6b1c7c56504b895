/*
 * Wraps a reason callback and forwards each reason to it unchanged.
 */
package app.checkin

class ReasonCallbackAdapter(
    private val delegate: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(reason: String) {
        delegate(reason)
    }
}
