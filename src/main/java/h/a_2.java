package h;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class a_2 implements EmojiCompat.MetadataRepoLoader {
    public final Context a;

    /**
     * With variant 1 the application context is kept; with any other variant, the given context is
     * kept.
     */
    public a_2(Context context, int variant) {
        if (variant != 1) {
            this.a = context;
            return;
        }
        this.a = context.getApplicationContext();
    }

    @Override
    public final void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        v0.a_2 threadFactory = new v0.a_2("EmojiCompatInitializer");
        // Single background thread that is released after 15 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new v0.l_2(this, callback, executor, 0));
    }
}
