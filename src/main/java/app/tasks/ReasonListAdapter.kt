package app.tasks

import android.content.Context
import android.widget.ArrayAdapter
import com.dordato.app.R

/**
 * Plain list adapter of reason texts for the overlay's reason lists; one row per text.
 */
class ReasonListAdapter(
    reasons: List<String>,
    context: Context,
) : ArrayAdapter<String>(context, R.layout.item_reason_option, reasons)
