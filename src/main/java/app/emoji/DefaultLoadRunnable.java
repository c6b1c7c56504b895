/*
 * Runs on the loader's single-thread executor. It builds emoji2's default font-request config from
 * the loader's context, gives that config the same executor and starts the config's own metadata
 * loader with a wrapping callback. The wrapper passes onLoaded or onFailed on to the outer
 * callback and shuts the executor down after either one. A throw during setup also reports
 * onFailed and shuts the executor down, so every path ends by releasing it.
 */
package app.emoji;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The doLoad step of emoji2's background default loader: loads the default font's metadata on
 * the executor and hands the result to the callback, then shuts the executor down.
 */
public final class DefaultLoadRunnable implements Runnable {
    public final BackgroundDefaultLoader loader;
    public final EmojiCompat.MetadataRepoLoaderCallback callback;
    public final ThreadPoolExecutor executor;
    public final int kind;

    public DefaultLoadRunnable(BackgroundDefaultLoader loader, EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor, int kind) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        final EmojiCompat.MetadataRepoLoaderCallback callback = this.callback;
        final ThreadPoolExecutor executor = this.executor;
        try {
            // create returns null when the device has no emoji font provider; the throw turns that
            // into onFailed through the catch below.
            FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(this.loader.context);
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            // Loading work that the config schedules goes to this same executor.
            config.setLoadingExecutor(executor);
            // The config's loader getter is protected; it is the library's own member.
            Method getter = EmojiCompat.Config.class.getDeclaredMethod("getMetadataRepoLoader");
            // setAccessible lets the protected getter be called from here; any reflection failure
            // lands in the catch as onFailed.
            getter.setAccessible(true);
            ((EmojiCompat.MetadataRepoLoader) getter.invoke(config)).load(new EmojiCompat.MetadataRepoLoaderCallback() {
                @Override
                public void onLoaded(MetadataRepo metadataRepo) {
                    try {
                        callback.onLoaded(metadataRepo);
                    } finally {
                        // The finally block shuts the executor down even if the outer callback
                        // throws.
                        executor.shutdown();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    try {
                        callback.onFailed(throwable);
                    } finally {
                        executor.shutdown();
                    }
                }
            });
        } catch (Throwable t) {
            callback.onFailed(t);
            executor.shutdown();
        }
    }
}
