/*
 * Hands EmojiCompat's metadata loading to a dedicated background thread. The constructor keeps
 * either the caller's context or, when variant is 1, its application context, and load submits a
 * DefaultLoadRunnable built from this loader, the callback and a fresh executor.
 */
package app.emoji;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundDefaultLoader implements EmojiCompat.MetadataRepoLoader {
    public final Context context;

    public BackgroundDefaultLoader(Context context, int variant) {
        // Only variant 1 swaps in the application context; every other value keeps the given
        // context unchanged.
        if (variant != 1) {
            this.context = context;
            return;
        }
        this.context = context.getApplicationContext();
    }

    @Override
    public final void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        BackgroundThreadFactory threadFactory = new BackgroundThreadFactory("EmojiCompatInitializer");
        // Single background thread that is released after 15 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new DefaultLoadRunnable(this, callback, executor, 0));
    }
}
