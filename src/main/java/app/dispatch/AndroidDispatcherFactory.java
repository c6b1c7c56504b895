/*
 * Supplies the Dispatchers.Main implementation for Android. When kotlinx.coroutines selects this
 * factory, createDispatcher wraps the main looper in an asynchronous Handler and returns a
 * HandlerContext that dispatches onto it. hintOnError gives the text added when that creation
 * fails.
 */
package app.dispatch;

import android.os.Looper;

import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class AndroidDispatcherFactory implements MainDispatcherFactory {
    @Override
    public String hintOnError() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }

    /**
     * kotlinx.coroutines uses the factory with the highest load priority, so this large value
     * ranks this one above factories with lower values.
     */
    @Override
    public int getLoadPriority() {
        // Equal to 2^30 − 1.
        return 1073741823;
    }

    @Override
    public MainCoroutineDispatcher createDispatcher(List list) {
        Looper mainLooper = Looper.getMainLooper();
        // getMainLooper() can return null. Fail here rather than build on null.
        if (mainLooper == null) {
            throw new IllegalStateException("The main looper is not available");
        }
        // true asks for an asynchronous handler, whose messages are not held back by sync
        // barriers.
        return new HandlerContext(HandlerDispatcherKt.asHandler(mainLooper, true), null);
    }
}
