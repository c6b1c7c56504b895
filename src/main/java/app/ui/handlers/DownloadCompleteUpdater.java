package app.ui.handlers;

import android.widget.TextView;

import com.dordato.app.ui.SettingsActivity;

public final class DownloadCompleteUpdater extends r4.i_2 implements w4.p_2 {
    public final SettingsActivity activity;

    public DownloadCompleteUpdater(SettingsActivity settingsActivity, p4.e_2 continuation) {
        super(2, continuation);
        this.activity = settingsActivity;
    }

    @Override
    public final p4.e_2 create(Object obj, p4.e_2 completion) {
        return new DownloadCompleteUpdater(this.activity, completion);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((DownloadCompleteUpdater) create((d5.v_2) obj, (p4.e_2) continuation)).invokeSuspend(l4.i_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        q4.d_2.d1(obj);
        SettingsActivity settingsActivity = this.activity;
        z2.d_2 progress = settingsActivity.progressDownload;
        if (progress == null) {
            m4.i_2.R0("progressDownload");
            throw null;
        }
        // Sets 100 but leaves indeterminate mode unchanged; the progress updater is the shown step
        // that turns it off.
        progress.setProgress(100);
        TextView tvDownloadStatus = settingsActivity.tvDownloadStatus;
        if (tvDownloadStatus != null) {
            // The text announces the installer, but this task does not start it. A missing status
            // view ends the update after the bar has reached 100.
            tvDownloadStatus.setText("Download complete \u2014 launching installer\u2026");
            return l4.i_2.a;
        }
        m4.i_2.R0("tvDownloadStatus");
        throw null;
    }
}
