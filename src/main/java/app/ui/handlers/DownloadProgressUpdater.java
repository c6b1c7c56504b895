/*
 * Coroutine body that shows one download progress step in a SettingsActivity. The captured
 * percent, downloaded and total values go to the progress bar and status text. create copies all
 * of them into the new instance, so each launch shows the values it was built with.
 */
package app.ui.handlers;

import android.widget.TextView;

import com.dordato.app.ui.SettingsActivity;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadProgressUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SettingsActivity activity;
    public final String downloaded;
    public final int percent;
    public final String total;

    public DownloadProgressUpdater(SettingsActivity settingsActivity, int percent, String downloaded, String total, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = settingsActivity;
        this.percent = percent;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new DownloadProgressUpdater(this.activity, this.percent, this.downloaded, this.total, completion);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((DownloadProgressUpdater) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when resumed with a failure, before touching any view.
        ResultKt.throwOnFailure(obj);
        SettingsActivity settingsActivity = this.activity;
        com.google.android.material.progressindicator.LinearProgressIndicator progress = settingsActivity.progressDownload;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressDownload");
            throw null;
        }
        // Leaves indeterminate mode first so the bar shows the percent set next.
        progress.setIndeterminate(false);
        // The field is read and checked again; either read throws an error naming progressDownload
        // if it is unset.
        com.google.android.material.progressindicator.LinearProgressIndicator progressBar = settingsActivity.progressDownload;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressDownload");
            throw null;
        }
        int percent = this.percent;
        progressBar.setProgress(percent);
        TextView tvDownloadStatus = settingsActivity.tvDownloadStatus;
        if (tvDownloadStatus != null) {
            // downloaded and total are inserted as given, so they carry their own formatting; e.g.
            // 3.2, 10.0 and 32 give Downloading… 3.2 / 10.0 MB (32%).
            tvDownloadStatus.setText("Downloading\u2026 " + this.downloaded + " / " + this.total + " MB (" + percent + "%)");
            return kotlin.Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvDownloadStatus");
        throw null;
    }
}
