/*
 * Holds the arguments for one OverlayDialogManager.showReasonDialog call and makes that call when
 * invoked, so it can be passed around and run later as a plain () -> Unit. Each invoke shows the
 * dialog again with the same title, message, items and callbacks.
 */
package app.timer

class ShowDialogAction(
    private val owner: OverlayDialogManager,
    private val title: String,
    private val message: String,
    private val items: List<Map<String, Any>>,
    private val onConfirm: (String, Double) -> Unit,
    private val onCancel: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onSelect: (String, Double) -> Unit,
) : () -> Unit {
    override fun invoke() {
        owner.showReasonDialog(
            title,
            message,
            items,
            onConfirm,
            onCancel,
            onDismiss,
            onSelect,
        )
    }
}
