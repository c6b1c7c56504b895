/*
 * Coroutine body that builds the app's backup as JSON and writes it to a document URI, returning a
 * BackupSuccess or BackupError instead of throwing. BackupSpecs.build collects the data using the
 * SPECS list. The result is serialized with two-space indentation, encoded as UTF-8 and written
 * through the application context's content resolver. Errors fall into three cases (a null stream,
 * an IOException, and any other exception), and each maps to its own message.
 */
package app.ui.handlers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.List;

import app.backup.BackupError;
import app.backup.BackupSuccess;
import app.backup.BackupSpecs;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;

public final class WriteBackupToUri extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context activity;
    public final Uri uri;

    public WriteBackupToUri(Context settingsActivity, Uri uri,kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity=settingsActivity;
        this.uri=uri;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new WriteBackupToUri(this.activity, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((WriteBackupToUri) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Context applicationContext=this.activity.getApplicationContext();
        Uri destUri = this.uri;
        List specs = BackupSpecs.SPECS;
        try {
            org.json.JSONObject backupJson = BackupSpecs.build(applicationContext, specs);
            StringWriter writer = new StringWriter();
            writer.write(backupJson.toString(2));
            String json = writer.toString();
            byte[] stringBytes = json.getBytes(kotlin.text.Charsets.UTF_8);
            // Mode "w" opens the target for writing. A null stream means the provider gave none,
            // and it is returned as an error without an exception.
            OutputStream stream = applicationContext.getContentResolver().openOutputStream(
                    destUri, "w");
            if (stream == null) {
                return new BackupError("Could not open output stream for URI: " + destUri, null);
            }
            try {
                stream.write(stringBytes);
            } catch (Throwable th2) {
                try {
                    throw th2;
                } catch (Throwable th3) {
                    CloseableKt.closeFinally(stream, th2);
                    throw th3;
                }
            }
            // Closing happens before success is reported, so an IOException raised on close is
            // caught below and yields a BackupError.
            CloseableKt.closeFinally(stream, null);
            int length = stringBytes.length;
            // keyCount is the number of top-level keys in the backup object and is used only in
            // the log line.
            int keyCount = backupJson.length();
            Log.i("APP_DATA_BACKUP", "Backup written to " + destUri + " (" + length + " bytes, " + keyCount + " keys)");
            // The reported size is the byte count of the UTF-8 text, not its character count.
            return new BackupSuccess(destUri, stringBytes.length);
        } catch(IOException e) {
            Log.e("APP_DATA_BACKUP", "Backup I/O error", e);
            return new BackupError("I/O error writing backup", e);
        } catch(Exception e2) {
            Log.e("APP_DATA_BACKUP", "Backup failed", e2);
            return new BackupError("Unexpected error: "+e2.getMessage(), e2);
        }
    }
}
