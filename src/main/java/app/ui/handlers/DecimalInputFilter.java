/*
 * Input filter that checks each edit by building the text that would result and matching it
 * against a decimal pattern.
 */
package app.ui.handlers;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class DecimalInputFilter implements InputFilter {
	// Accepts only numbers with at most two decimal places
	@Override
	public final CharSequence filter(
            CharSequence source,
            int start,
            int end,
            Spanned dest,
            int dstart,
            int dend
    ) {
        // Splices the incoming characters into the current text at the edit range. Typing "4"
        // after "1.23" gives "1.234", which the pattern rejects, while "1.23", ".5" and "5." pass.
        String merged = new StringBuilder(dest)
                .replace(dstart, dend, source.subSequence(start, end).toString()).toString();
        if(merged.length() == 0 || Pattern.compile(
                "^\\d*(\\.\\d{0,2})?$"
        ).matcher(merged).matches()) {
            // Returning null keeps the edit as typed; the empty string below drops it.
            return null;
        } else {
            return "";
        }
    }
}
