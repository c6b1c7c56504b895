package app.version;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a web address in the browser. */
public final class FoundItemAction {
    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
