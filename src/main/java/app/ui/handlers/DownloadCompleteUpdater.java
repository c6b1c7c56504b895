/*
 * Coroutine body that marks a download as finished in a SettingsActivity: it fills the progress
 * bar to 100 and sets the status text to announce the installer launch. Each run goes through
 * invoke, which builds a fresh instance via create and calls invokeSuspend once; nothing in it
 * suspends.
 */
package app.ui.handlers;

import android.widget.TextView;

import com.dordato.app.ui.SettingsActivity;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadCompleteUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SettingsActivity activity;

    public DownloadCompleteUpdater(SettingsActivity settingsActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = settingsActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new DownloadCompleteUpdater(this.activity, completion);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((DownloadCompleteUpdater) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, instead of running the UI update.
        ResultKt.throwOnFailure(obj);
        SettingsActivity settingsActivity = this.activity;
        com.google.android.material.progressindicator.LinearProgressIndicator progress = settingsActivity.progressDownload;
        if (progress == null) {
            // An unset progressDownload throws an error naming that property; the same happens for
            // tvDownloadStatus below, after the progress has already been set.
            Intrinsics.throwUninitializedPropertyAccessException("progressDownload");
            throw null;
        }
        progress.setProgress(100);
        TextView tvDownloadStatus = settingsActivity.tvDownloadStatus;
        if (tvDownloadStatus != null) {
            tvDownloadStatus.setText("Download complete \u2014 launching installer\u2026");
            return kotlin.Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvDownloadStatus");
        throw null;
    }
}
