package v0;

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
public final class l_2 implements Runnable {
    public final h.a_2 a;
    public final EmojiCompat.MetadataRepoLoaderCallback b;
    public final ThreadPoolExecutor c;
    public final int d;

    public l_2(h.a_2 loader, EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor, int kind) {
        this.a = loader;
        this.b = callback;
        this.c = executor;
        this.d = kind;
    }

    @Override
    public void run() {
        final EmojiCompat.MetadataRepoLoaderCallback callback = this.b;
        final ThreadPoolExecutor executor = this.c;
        try {
            FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(this.a.a);
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            config.setLoadingExecutor(executor);
            // The config's loader getter is protected; it is the library's own member.
            Method getter = EmojiCompat.Config.class.getDeclaredMethod("getMetadataRepoLoader");
            getter.setAccessible(true);
            ((EmojiCompat.MetadataRepoLoader) getter.invoke(config)).load(new EmojiCompat.MetadataRepoLoaderCallback() {
                @Override
                public void onLoaded(MetadataRepo metadataRepo) {
                    try {
                        callback.onLoaded(metadataRepo);
                    } finally {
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
