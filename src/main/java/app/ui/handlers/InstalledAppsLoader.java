/*
 * Coroutine body that builds the list of apps an AddAppActivity can still offer for monitoring. It
 * reads every installed application from the PackageManager and drops system apps, the app itself
 * and packages that storageService already lists as monitored. The rest become InstalledApp
 * entries with label and icon, returned sorted by name ignoring case. That sorted list is the
 * coroutine's result.
 */
package app.ui.handlers;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.dordato.app.models.InstalledApp;
import com.dordato.app.models.MonitoredApp;
import com.dordato.app.ui.AddAppActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import storage.AppStorage;

public final class InstalledAppsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AddAppActivity activity;

    public InstalledAppsLoader(AddAppActivity addAppActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = addAppActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new InstalledAppsLoader(this.activity, completion);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((InstalledAppsLoader) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        AddAppActivity addAppActivity = this.activity;
        PackageManager pm = addAppActivity.getPackageManager();
        // 128 is PackageManager.GET_META_DATA, so each ApplicationInfo also carries its meta-data.
        Iterable<ApplicationInfo> installed = pm.getInstalledApplications(128);
        Intrinsics.checkNotNullExpressionValue(installed, "getInstalledApplications(...)");
        AppStorage storageService = addAppActivity.storageService;
        if (storageService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storageService");
            throw null;
        }
        // storageService must be set before this runs; otherwise an error naming it is thrown.
        ArrayList monitoredApps = new ArrayList(storageService.loadMonitoredApps());
        ArrayList monitoredPackages = new ArrayList(CollectionsKt.collectionSizeOrDefault(monitoredApps, 10));
        Iterator it = monitoredApps.iterator();
        while (it.hasNext()) {
            monitoredPackages.add(((MonitoredApp) it.next()).getPackageName());
        }
        // A set gives a constant-time lookup per installed app and folds duplicate package names
        // into one.
        Set monitoredSet = CollectionsKt.toSet(monitoredPackages);
        ArrayList filtered = new ArrayList();
        for (Object entry : installed) {
            ApplicationInfo candidate = (ApplicationInfo) entry;
            int flags = candidate.flags;
            int monitored = 1;
            // Bit 1 is ApplicationInfo.FLAG_SYSTEM.
            boolean isSystem = (flags & 1) != 0;
            String packageName = candidate.packageName;
            // Keeps an app only if it is not a system app, not this app and not monitored; e.g. a
            // user app already in the monitored list is dropped.
            if (!isSystem && !Intrinsics.areEqual(packageName, addAppActivity.getPackageName())) {
                if (!monitoredSet.contains(packageName)) {
                    monitored = 0;
                }
                if (monitored == 0) {
                    filtered.add(entry);
                }
            }
        }
        // Labels and icons are loaded only for apps that passed the filter.
        ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));
        Iterator it3 = filtered.iterator();
        while (it3.hasNext()) {
            ApplicationInfo info = (ApplicationInfo) it3.next();
            String pkg = info.packageName;
            Intrinsics.checkNotNullExpressionValue(pkg, "packageName");
            String name = pm.getApplicationLabel(info).toString();
            Drawable icon = pm.getApplicationIcon(info);
            result.add(new InstalledApp(pkg, name, icon));
        }
        // sortedWith is stable, so names that are equal when case is ignored keep their
        // PackageManager order.
        return CollectionsKt.sortedWith(result, (a, b) -> ((InstalledApp) a).getAppName().compareToIgnoreCase(((InstalledApp) b).getAppName()));
    }
}
