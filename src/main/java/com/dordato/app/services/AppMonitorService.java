/*
 * Watches accessibility window events to keep per-app timers in step with which monitored app is
 * in front, and to stop a monitored app's launch with a reason dialog. onAccessibilityEvent is the
 * single entry point. It pauses the timer of a monitored app that loses focus, resumes a paused
 * timer when its app returns, and defers pauses caused by system overlays through runShadeCheck on
 * the main handler. For untimed monitored apps it hands off to handleWindowEvent, whose throttle,
 * cooldown, duplicate and suppress-once gates decide whether showInterceptionDialog runs. Dialog
 * callbacks return through handleReasonSelected, handleNoneOfAboveSelected and
 * recordUsageForSession, and share static check-in state with the bridge and overlay classes.
 */
package com.dordato.app.services;

import android.accessibilityservice.AccessibilityService;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.dordato.app.models.MonitoredApp;
import com.dordato.app.models.UsageSession;
import com.dordato.app.ui.MainActivity;

import app.timer.CertificateLoader;
import app.timer.CheckInContext;
import app.timer.CheckInFinishAction;
import app.timer.CheckInSession;
import app.timer.ExtensionSelectedAction;
import app.timer.LazyServiceProvider;
import app.timer.MainHandlerHolder;
import app.timer.MonitorServiceBridge;
import app.timer.OverlayDialogManager;
import app.timer.ReasonSelectionCallback;
import app.timer.TimerManager;

import storage.AppStorage;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Handlers read storageService, which onCreate creates, and the static instance, which
 * onServiceConnected sets, so both lifecycle callbacks must have run before events are handled as
 * intended.
 */
public final class AppMonitorService extends AccessibilityService {
   public static final String EXTRA_APP_NAME = "extra_app_name";
   public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
   /**
    * The three check-in strings are read together by finishCheckInFromHome, which acts only when
    * all three are non-null.
    */
   public static String checkInAppName;
   /**
    * Set to true before a Home-triggered finish is posted, so a second Home event that arrives
    * first sees it and does nothing; it is reset to false only when showing the celebration dialog
    * throws.
    */
   public static boolean checkInFinishing;
   public static String checkInPackage;
   public static String checkInReasonText;
   /**
    * Set in onServiceConnected and cleared in onDestroy only when it still points at the instance
    * being destroyed.
    */
   public static volatile AppMonitorService instance;
   /**
    * Loaded from shared preferences on connect; while true, onAccessibilityEvent does nothing but
    * bring the main activity forward over monitored apps.
    */
   public static volatile boolean isAppOutdated;
   /**
    * While true, home-launcher events finish the check-in and monitored-app events skip
    * interception.
    */
   public static boolean isShowingCheckIn;
   public static final MonitorServiceBridge Companion = new MonitorServiceBridge();
   /**
    * One-shot skip list: handleWindowEvent removes the package the first time it would intercept
    * it, so only that single interception is skipped.
    */
   public static final Set<String> suppressNextIntercept = new LinkedHashSet<>();
   /**
    * Keyed by "package::reason" with the finish time in epoch millis; handleReasonSelected reads
    * an entry, then removes it whether or not it is still within 60 seconds.
    */
   public static final Map<String, Long> recentlyFinishedTimers = new LinkedHashMap<>();
   /**
    * The monitored package last seen in front; it is cleared after its timer is paused, so a later
    * focus change does not pause it twice.
    */
   private String lastForegroundMonitoredApp;
   /**
    * Set just before an interception dialog is shown; while it matches, handleWindowEvent treats
    * the package as already intercepted.
    */
   public String lastInterceptedPackage;
   /**
    * Start time of the last event that passed the throttle, compared against
    * interceptionThrottleMs.
    */
   private long lastInterceptionCheckTime;
   private String lastNonMonitoredApp;
   /**
    * Holds the screen-state receiver registered in onServiceConnected so onDestroy can unregister
    * it.
    */
   private CheckInSession screenStateManager;
   public AppStorage storageService;
   private final Lazy overlayManagerHolder;
   private final Lazy timerManagerHolder;
   private final Map<String, Runnable> pendingKillRunnables;
   /**
    * At most one delayed shade check per monitored package; an entry is removed when the check
    * runs or is cancelled, which lets a new one be scheduled.
    */
   private final Map<String, Runnable> pendingShadePauseChecks;
   /**
    * Epoch millis of the last real foreground sign (activity or content event) per monitored
    * package; runShadeCheck uses it to tell an overlay from a real app switch.
    */
   public final Map<String, Long> lastFgSeenTimestamps;
   private final Lazy handlerHolder;
   /**
    * Epoch millis of the last interception or reason choice per package; handleWindowEvent skips
    * the package for cooldownDurationMs after it.
    */
   public final Map<String, Long> cooldownMap;
   private final long cooldownDurationMs;
   private final long interceptionThrottleMs;

   public AppMonitorService() {
      // The two providers differ only in their integer argument; the getters cast their lazily
      // built values to OverlayDialogManager and TimerManager, and nothing is built until first
      // use.
      LazyServiceProvider overlayProvider = new LazyServiceProvider(this, 0);
      this.overlayManagerHolder = LazyKt.lazy(overlayProvider);
      LazyServiceProvider timerProvider = new LazyServiceProvider(this, 1);
      this.timerManagerHolder = LazyKt.lazy(timerProvider);
      this.pendingKillRunnables = new LinkedHashMap<>();
      this.pendingShadePauseChecks = new LinkedHashMap<>();
      this.lastFgSeenTimestamps = new LinkedHashMap<>();
      MainHandlerHolder handlerFactory = MainHandlerHolder.INSTANCE;
      // The handler comes from the shared main-handler factory, so delayed checks and posted work
      // run on the main thread.
      this.handlerHolder = LazyKt.lazy(handlerFactory::getMainHandler);
      this.cooldownMap = new LinkedHashMap<>();
      // 10 000 ms, so a package intercepted at time t is not intercepted again before t + 10 s.
      this.cooldownDurationMs = 10000L;
      // 500 ms minimum spacing between events that reach the interception gates.
      this.interceptionThrottleMs = 500L;
   }

   /**
    * Called when a home launcher shows while a check-in dialog is open; it finishes the check-in
    * by showing the celebration dialog for the stored app and reason.
    */
   private final void finishCheckInFromHome() {
      String packageName = checkInPackage;
      CheckInContext checkIn = null;
      if (packageName != null) {
         String appName = checkInAppName;
         if (appName != null) {
            String reasonText = checkInReasonText;
            if (reasonText != null) {
               checkIn = new CheckInContext(packageName, appName, reasonText, checkInFinishing);
            }
         }
      }

      // Any of package, app name or reason still null means there is no complete check-in to
      // finish.
      if (checkIn == null) {
         return;
      }

      // A finish is already in progress
      if (checkIn.isFinishing) {
         return;
      }

      // The flag is raised before posting so the guard above holds during the gap before the main
      // thread runs the dialog.
      checkInFinishing = true;
      String checkInPkg = checkIn.packageName;
      String checkInApp = checkIn.appName;
      String checkInReason = checkIn.reasonText;
      // Values are copied into locals so the posted task uses this check-in even if the static
      // fields change before it runs.
      this.getHandler().post(() -> this.finishCheckInOnMainThread(checkInApp, checkInReason, checkInPkg));
   }

   /**
    * Shows the celebration dialog for the finished check-in; on failure it lowers the finishing
    * flag so a later Home event can try again.
    */
   private final void finishCheckInOnMainThread(String appName, String reasonText, String packageName) {
      try {
         this.getOverlayManager().showCelebrationDialog(appName, reasonText, new CheckInFinishAction(this, packageName));
      } catch (Exception e) {
         Log.e("SAT_SERVICE", "Error finishing check-in via Home: " + e.getMessage());
         checkInFinishing = false;
      }
   }

   /**
    * Asks UsageStatsManager for events from the last 1000 ms and returns the package of the latest
    * move-to-foreground event, or null if the service is missing, there are no events, or nothing
    * came to the front in that window. An app that came to the front 3 s ago is not in the window,
    * so the result is null.
    */
   private final String getCurrentForegroundApp() {
      try {
         Object systemService = this.getSystemService(Context.USAGE_STATS_SERVICE);
         UsageStatsManager manager;
         if (systemService instanceof UsageStatsManager) {
            manager = (UsageStatsManager) systemService;
         } else {
            manager = null;
         }

         long currentTime = System.currentTimeMillis();
         UsageEvents events;
         if (manager != null) {
            events = manager.queryEvents(currentTime - 1000, currentTime);
         } else {
            events = null;
         }

         if (events == null) {
            return null;
         }

         // Keep the most recent "moved to foreground" event
         UsageEvents.Event lastForegroundEvent = null;
         while (events.hasNextEvent()) {
            // A fresh Event per iteration is needed because the loop keeps a reference to a
            // matching one; reusing a single object would overwrite it.
            UsageEvents.Event event = new UsageEvents.Event();
            events.getNextEvent(event);
            // Type 1 is UsageEvents.Event.MOVE_TO_FOREGROUND; later matches replace earlier ones,
            // so the last one wins.
            if (event.getEventType() == 1) {
               lastForegroundEvent = event;
            }
         }

         return lastForegroundEvent != null ? lastForegroundEvent.getPackageName() : null;
      } catch (Exception e) {
         Log.e("SAT_MONITOR", "Error getting foreground app: " + e.getMessage());
         return null;
      }
   }

   private final Handler getHandler() {
      return (Handler) this.handlerHolder.getValue();
   }

   private final OverlayDialogManager getOverlayManager() {
      return (OverlayDialogManager) this.overlayManagerHolder.getValue();
   }

   public final TimerManager getTimerManager() {
      return (TimerManager) this.timerManagerHolder.getValue();
   }

   /**
    * Handles the dialog choice of giving no valid reason: it records a zero-second use, clears
    * interception and check-in state, then shows the celebration dialog.
    */
   public final void handleNoneOfAboveSelected(String packageName, String appName) {
      Log.d("SAT_OVERLAY", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
      Log.i("SAT_OVERLAY", "NONE-OF-ABOVE-SELECTED: " + packageName + " (" + appName + ")");
      Log.d("SAT_OVERLAY", "User chose no valid reason - showing celebration");
      MonitorServiceBridge.clearInterceptionState(packageName, "none-of-above");
      Log.d("SAT_STORAGE", "recordUsage (no duration) for " + packageName + " - None of the Above");
      this.storageService.recordUsage(packageName, appName, "None of the Above", 0);
      MonitorServiceBridge.setShowingCheckIn(false);
      MonitorServiceBridge.clearCheckInContext();
      this.getOverlayManager().showCelebrationDialog(appName, "None of the Above", new CheckInFinishAction(packageName, this, 1));
      Log.d("SAT_OVERLAY", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
   }

   /**
    * Called after a reason is picked. It starts a cooldown first, then either offers extra minutes
    * when the same reason's timer just ended, or starts a new timer notification. Example: if
    * "pkg::Work" finished at t, picking Work at t + 45 s shows the extension dialog, while at t +
    * 90 s the entry is dropped and a new timer starts.
    */
   public final void handleReasonSelected(String packageName, String appName, String reasonText, double minutes) {
      this.cooldownMap.put(packageName, System.currentTimeMillis());
      Log.d("SAT_MONITOR", "COOLDOWN-SET: " + packageName + " - next interception allowed in " + this.cooldownDurationMs / 1000 + "s");
      String timerKey = packageName + "::" + reasonText;
      Long finishedAt = recentlyFinishedTimers.get(timerKey);
      if (finishedAt != null) {
         long finishedTime = finishedAt;
         // A timer for the same reason ended within the last minute: offer an extension instead
         if (System.currentTimeMillis() - finishedTime <= 60000L) {
            Log.i("SAT_OVERLAY", "RECENTLY-FINISHED: " + packageName + " / " + reasonText + " \u2014 showing extension screen");
            String finishedKey = packageName + "::" + reasonText;
            // Removing the entry means a second pick of the same reason goes straight to a new
            // timer.
            recentlyFinishedTimers.remove(finishedKey);
            Log.d("SAT_MONITOR", "RECENTLY-FINISHED cleared: " + finishedKey);
            this.getOverlayManager().showExtensionMinutesDialog(appName, reasonText, new ExtensionSelectedAction(this, packageName, appName, reasonText), () -> {
               // Done without extra minutes: leave the app
               Log.d("SAT_OVERLAY", "EXTENSION-DONE: " + packageName);
               MonitorServiceBridge.requestGoHome("extension-done");
               return Unit.INSTANCE;
            });
            return;
         }

         // An entry older than 60 s is discarded so it cannot match later.
         recentlyFinishedTimers.remove(timerKey);
      }

      TimerManager.Companion.getInstance(this).showNotification(packageName, appName, reasonText, minutes, false);
      Log.i("SAT_OVERLAY", "Timer started for " + packageName + ": " + reasonText + " (" + minutes + " min)");
      // The bridge sets its own cooldown in addition to cooldownMap above.
      MonitorServiceBridge.setInterceptionCooldown(packageName, "reason-selected");
   }

   /**
    * Decides whether a monitored app's window event should show the interception dialog. It
    * applies these gates in order: throttle, null package, system package, own package, monitored
    * lookup, stale-state reset, suppress-once, cooldown and duplicate.
    */
   private final void handleWindowEvent(AccessibilityEvent event) {
      Log.d("SAT_SERVICE", "handleWindowEvent START");
      long currentTime = System.currentTimeMillis();
      long timeSinceLastCheck = currentTime - this.lastInterceptionCheckTime;
      // Example: events at 1000 ms and 1300 ms are 300 ms apart, under 500, so the second is
      // dropped.
      if (timeSinceLastCheck < this.interceptionThrottleMs) {
         Log.d("SAT_SERVICE", "THROTTLED: Only " + timeSinceLastCheck + "ms since last check");
         return;
      }

      // The time is recorded before the later gates, so an event rejected as unmonitored still
      // restarts the 500 ms window.
      this.lastInterceptionCheckTime = currentTime;
      Log.d("SAT_SERVICE", "Throttle check passed");
      CharSequence eventPackage = event.getPackageName();
      String packageName;
      if (eventPackage != null) {
         packageName = eventPackage.toString();
      } else {
         packageName = null;
      }

      Log.d("SAT_SERVICE", "Extracted package name: " + packageName);
      if (packageName == null) {
         Log.d("SAT_SERVICE", "Package name is null, returning");
         return;
      }

      if (this.isSystemPackage(packageName)) {
         Log.d("SAT_SERVICE", "SYSTEM PACKAGE: Ignoring ".concat(packageName));
         return;
      }

      if (Objects.equals(packageName, this.getPackageName())) {
         Log.d("SAT_SERVICE", "SELF PACKAGE: Ignoring ".concat(packageName));
         return;
      }

      Log.d("SAT_SERVICE", "Not a system package, checking if monitored...");
      // The list is reloaded from storage on every event that passes the throttle, so changes to
      // it take effect at once.
      List<MonitoredApp> monitoredApps = this.storageService.loadMonitoredApps();
      Log.d("SAT_SERVICE", "Monitored apps count: " + monitoredApps.size());
      for (MonitoredApp it : monitoredApps) {
         Log.d("SAT_SERVICE", "  - " + it.getPackageName());
      }

      MonitoredApp monitoredApp = null;
      // The first entry with a matching package wins if duplicates exist.
      for (MonitoredApp candidate : monitoredApps) {
         if (Objects.equals(candidate.getPackageName(), packageName)) {
            monitoredApp = candidate;
            break;
         }
      }

      if (monitoredApp == null) {
         Log.d("SAT_SERVICE", "NOT MONITORED: ".concat(packageName));
         return;
      }

      // Without a timer, stale cooldown/duplicate state must not block a new interception
      if (!this.getTimerManager().hasTimer(packageName) && (this.cooldownMap.containsKey(packageName) || Objects.equals(this.lastInterceptedPackage, packageName))) {
         this.cooldownMap.remove(packageName);
         if (Objects.equals(this.lastInterceptedPackage, packageName)) {
            this.lastInterceptedPackage = null;
         }

         Log.d("SAT_MONITOR", "NO-TIMER: Cleared cooldown/lastIntercepted for ".concat(packageName));
      }

      // A suppressed package skips both the cooldown and duplicate checks; the entry is consumed
      // below.
      if (!suppressNextIntercept.contains(packageName)) {
         Log.i("SAT_DETECT", "MONITORED APP FOUND: " + packageName + " (" + monitoredApp.getAppName() + ")");
         Long lastInterception = this.cooldownMap.get(packageName);
         if (lastInterception != null) {
            // Example: an interception 4000 ms ago is under 10 000, so the event is skipped and
            // the log shows 4s.
            if (currentTime - lastInterception < this.cooldownDurationMs) {
               Log.d("SAT_MONITOR", "COOLDOWN: Skipping " + packageName + " (" + (currentTime - lastInterception.longValue()) / 1000 + "s since last interception)");
               return;
            }

            Log.d("SAT_MONITOR", "Cooldown check passed");
         }

         if (Objects.equals(packageName, this.lastInterceptedPackage)) {
            Log.d("SAT_SERVICE", "DUPLICATE: Same as last intercepted package");
            return;
         }

         Log.d("SAT_SERVICE", "Duplicate check passed");
         Log.i("SAT_DETECT", "DETECTED: Monitored app launched - " + packageName + " (" + monitoredApp.getAppName() + ")");
         // Set before the dialog, so repeat events for the same package are dropped as duplicates
         // until it is reset or cleared by the no-timer step above.
         this.lastInterceptedPackage = packageName;
         this.showInterceptionDialog(packageName, monitoredApp.getAppName());
         return;
      }

      suppressNextIntercept.remove(packageName);
      Log.d("SAT_MONITOR", "SUPPRESS-ONCE: Skipping interception for ".concat(packageName));
   }

   /**
    * Exact match against a fixed list of launcher packages; any other launcher is not recognised.
    */
   private final boolean isHomeLauncher(String packageName) {
      return Arrays.asList("com.android.launcher", "com.android.launcher3", "com.google.android.apps.nexuslauncher", "com.samsung.android.app.launcher", "com.sec.android.app.launcher").contains(packageName);
   }

   /**
    * True for any enabled input method's package or for one of three fixed UI packages. A missing
    * InputMethodManager yields an empty list, so only the fixed list applies.
    */
   private final boolean isSystemComponent(String packageName) {
      Object systemService = this.getSystemService(Context.INPUT_METHOD_SERVICE);
      List<InputMethodInfo> inputMethods = null;
      InputMethodManager manager;
      if (systemService instanceof InputMethodManager) {
         manager = (InputMethodManager) systemService;
      } else {
         manager = null;
      }

      if (manager != null) {
         inputMethods = manager.getEnabledInputMethodList();
      }

      for (InputMethodInfo method : inputMethods == null ? Collections.<InputMethodInfo>emptyList() : inputMethods) {
         if (Objects.equals(method.getPackageName(), packageName)) {
            Log.d("SAT_MONITOR", packageName + " is an input method (keyboard)");
            return true;
         }
      }

      if (Arrays.asList("com.samsung.android.app.cocktailbarservice", "com.samsung.android.app.edgepanel", "com.android.systemui").contains(packageName)) {
         Log.d("SAT_MONITOR", packageName + " is a known system UI component");
         return true;
      }

      return false;
   }

   /**
    * Matches a fixed list exactly or any package under three vendor prefixes; list entries outside
    * those prefixes, such as "android", need an exact match.
    */
   private final boolean isSystemPackage(String packageName) {
      List<String> systemPackages = Arrays.asList("com.android.systemui", "com.android.launcher", "com.android.launcher3", "com.google.android.apps.nexuslauncher", "com.samsung.android.app.launcher", "com.sec.android.app.launcher", "android", "com.android.settings", "com.android.vending", "com.google.android.gms");
      return systemPackages.contains(packageName) || packageName.startsWith("com.android.") || packageName.startsWith("com.google.android.") || packageName.startsWith("com.samsung.android.");
   }

   // Runs after a system overlay (e.g. notification shade) covered a monitored app;
   // pauses its timer only if another, non-monitored app really took the foreground.
   private final void runShadeCheck(String lastFg, Set<String> monitoredApps) {
      // Scheduled 1500 ms after an overlay covers lastFg; monitoredApps is the set built for the
      // event that scheduled it.
      try {
         String currentForegroundApp = this.getCurrentForegroundApp();
         String runningTimer = this.getTimerManager().findRunningPackage();
         boolean isPaused = this.getTimerManager().isPaused(lastFg);
         long currentTime = System.currentTimeMillis();
         Long lastSeen = this.lastFgSeenTimestamps.get(lastFg);
         long lastSeenTime;
         if (lastSeen != null) {
            lastSeenTime = lastSeen;
         } else {
            lastSeenTime = 0L;
         }

         long sinceLastSeen;
         // Without a recorded sighting, sinceLastSeen is -1, which the test below treats the same
         // as an old sighting.
         if (lastSeenTime > 0L) {
            sinceLastSeen = currentTime - lastSeenTime;
         } else {
            sinceLastSeen = -1L;
         }

         Log.d("SAT_MONITOR", "Shade check for " + lastFg + " \u2192 currentFg=" + currentForegroundApp + ", runningTimer=" + runningTimer + ", isPaused=" + isPaused + ", sinceLastSeen=" + sinceLastSeen + "ms");
         // A sighting within 5000 ms means the app was active after the overlay appeared, so no
         // pause. Example: last seen 2000 ms ago, so skip; last seen 6000 ms ago or never, so go
         // on to the pause test.
         if (lastSeenTime <= 0L || 0L > sinceLastSeen || sinceLastSeen >= 5001L) {
            // Pauses only when a real non-monitored app is in front, lastFg owns the running
            // timer, and that timer is not already paused; a null foreground result also means no
            // pause.
            if (currentForegroundApp != null && !monitoredApps.contains(currentForegroundApp) && Objects.equals(runningTimer, lastFg) && !isPaused) {
               Log.d("SAT_MONITOR", "Pausing " + lastFg + " \u2014 detected real non-monitored foreground: " + currentForegroundApp);
               this.getTimerManager().pauseTimer(lastFg);
               // Clearing this stops the next focus change from trying to pause lastFg again.
               this.lastForegroundMonitoredApp = null;
               return;
            }

            Log.d("SAT_MONITOR", "Skipping pause under overlay: currentFg=" + currentForegroundApp + ", lastFg=" + lastFg);
            return;
         }

         Log.d("SAT_MONITOR", "Foreground activity for " + lastFg + " seen " + sinceLastSeen + "ms ago \u2014 skipping shade pause");
         this.pendingShadePauseChecks.remove(lastFg);
      } catch (Exception e) {
         Log.e("SAT_MONITOR", "Error during shade check: " + e.getMessage());
      } finally {
         // The entry is removed on every path, including exceptions, so a new overlay can schedule
         // a fresh check.
         this.pendingShadePauseChecks.remove(lastFg);
      }
   }

   /**
    * Loads the app's stored reasons and shows the reason dialog. An empty list still shows the
    * dialog. Any exception is only logged, and lastInterceptedPackage stays set.
    */
   private final void showInterceptionDialog(String packageName, String appName) {
      try {
         Log.d("SAT_OVERLAY", "SHOW-DIALOG: Getting reasons for " + packageName);
         List<Map<String, Object>> reasons = this.storageService.getReasonsAsMaps(packageName);
         Log.d("SAT_OVERLAY", "Got " + reasons.size() + " reasons for " + packageName);
         if (reasons.isEmpty()) {
            Log.w("SAT_OVERLAY", "No reasons found for " + packageName + " - showing dialog with add option");
         }

         // Four callback objects built from the package, the app name and this service are handed
         // to the overlay, which calls back into this service after the user's choice.
         this.getOverlayManager().showReasonDialog(appName, packageName, reasons, new ReasonSelectionCallback(packageName, this, appName), (Function0) new CertificateLoader(packageName, this, appName), new CheckInFinishAction(packageName, this, 2), new ReasonSelectionCallback(this, packageName, appName));
         Log.d("SAT_OVERLAY", "SHOW-DIALOG: Overlay shown for ".concat(packageName));
      } catch (Exception e) {
         Log.e("SAT_OVERLAY", "ERROR: Failed to show overlay for " + packageName + ": " + e.getMessage(), e);
      }
   }

   /**
    * Dispatches each accessibility event. In outdated mode it only surfaces the main activity;
    * otherwise, for window-state and content events, it finishes check-ins on Home, pauses or
    * resumes timers as focus moves, schedules shade checks for overlays, and passes untimed
    * monitored apps to handleWindowEvent.
    */
   @Override
   public void onAccessibilityEvent(AccessibilityEvent event) {
      // An outdated app only brings itself to the front whenever a monitored app opens
      if (isAppOutdated) {
         if (event != null) {
            CharSequence eventPackage = event.getPackageName();
            if (eventPackage != null) {
               String packageName = eventPackage.toString();
               if (Objects.equals(packageName, this.getPackageName())) {
                  return;
               }

               List<MonitoredApp> monitoredApps = this.storageService.loadMonitoredApps();
               ArrayList<String> packageNames = new ArrayList<>(monitoredApps.size());
               for (MonitoredApp app : monitoredApps) {
                  packageNames.add(app.getPackageName());
               }

               // Event type 32 is TYPE_WINDOW_STATE_CHANGED, so content updates inside a monitored
               // app do not relaunch the activity.
               if (new LinkedHashSet<>(packageNames).contains(packageName) && event.getEventType() == 32) {
                  Log.w("SAT_SERVICE", "isAppOutdated: blocking " + packageName + " \u2014 surfacing SMART App Time");
                  Intent intent = new Intent(this, MainActivity.class);
                  // REORDER_TO_FRONT and SINGLE_TOP bring an existing main activity forward
                  // instead of stacking a new one; NEW_TASK is needed because a service is
                  // starting it.
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                  this.startActivity(intent);
               }
            }
         }

         return;
      }

      // Types 32 and 2048 are TYPE_WINDOW_STATE_CHANGED and TYPE_WINDOW_CONTENT_CHANGED; since &&
      // binds tighter than ||, both branches require a non-null event.
      if (event != null && event.getEventType() == 32 || event != null && event.getEventType() == 2048) {
         CharSequence eventPackage = event.getPackageName();
         if (eventPackage == null) {
            return;
         }

         String packageName = eventPackage.toString();
         CharSequence eventClassName = event.getClassName();
         // A missing class name becomes "", which later fails the non-empty class-name tests, so
         // such events never start an interception.
         String className = eventClassName != null ? eventClassName.toString() : "";
         // Returning here skips all timer handling for this launcher event.
         if (isShowingCheckIn && this.isHomeLauncher(packageName)) {
            Log.d("SAT_SERVICE", "Home detected while check-in showing - finishing check-in");
            this.finishCheckInFromHome();
            return;
         }

         if (event.getEventType() == 32) {
            Log.d("SAT_SERVICE", "Window STATE event pkg=" + packageName + " class=" + className + " lastFg=" + this.lastForegroundMonitoredApp);
         }

         if (this.getTimerManager().hasTimer(packageName)) {
            Log.d("SAT_SERVICE", "Window event: current=" + packageName + " has timer, paused=" + this.getTimerManager().isPaused(packageName));
         }

         if (Objects.equals(packageName, this.getPackageName())) {
            return;
         }

         List<MonitoredApp> monitoredApps = this.storageService.loadMonitoredApps();
         ArrayList<String> packageNames = new ArrayList<>(monitoredApps.size());
         for (MonitoredApp app : monitoredApps) {
            packageNames.add(app.getPackageName());
         }

         // The same set object is captured by any shade-check runnable created below.
         Set<String> set = new LinkedHashSet<>(packageNames);
         // A non-monitored app that is not a keyboard or system UI pauses whichever monitored
         // timer is running, even if lastForegroundMonitoredApp is unknown.
         if (!set.contains(packageName) && !this.isSystemComponent(packageName)) {
            String runningPkg = this.getTimerManager().findRunningPackage();
            if (runningPkg != null && set.contains(runningPkg)) {
               Log.d("SAT_MONITOR", "Non-monitored app (" + packageName + ") appeared, pausing running timer for " + runningPkg);
               this.getTimerManager().pauseTimer(runningPkg);
               this.lastForegroundMonitoredApp = null;
            }
         }

         String lastForeground = this.lastForegroundMonitoredApp;
         // Runs only when focus moved from a known monitored app to some other package.
         if (lastForeground != null && !Objects.equals(lastForeground, packageName) && set.contains(lastForeground)) {
            if (this.isSystemComponent(packageName)) {
               Log.d("SAT_MONITOR", "System overlay (" + packageName + ") appeared over " + lastForeground + " - scheduling delayed background check");
               // A pending check is kept, so repeated overlay events do not push it back and the
               // 1500 ms counts from the first overlay event.
               if (this.pendingShadePauseChecks.containsKey(lastForeground)) {
                  Log.d("SAT_MONITOR", "Shade check already scheduled for " + lastForeground + " - keeping existing schedule");
               } else {
                  Runnable check = () -> this.runShadeCheck(lastForeground, set);
                  this.pendingShadePauseChecks.put(lastForeground, check);
                  this.getHandler().postDelayed(check, 1500L);
               }
            } else {
               Log.d("SAT_MONITOR", "Focus changed: " + lastForeground + " -> " + packageName + ", checking if need to pause " + lastForeground);
               boolean hasTimer = this.getTimerManager().hasTimer(lastForeground);
               boolean isPaused = this.getTimerManager().isPaused(lastForeground);
               Log.d("SAT_MONITOR", "Timer check for " + lastForeground + ": hasActiveTimer=" + hasTimer + ", isPaused=" + isPaused);
               // Only a running timer is paused; a pending shade check for it is then pointless
               // and is cancelled.
               if (hasTimer && !isPaused) {
                  Log.d("SAT_MONITOR", "PAUSING timer for " + lastForeground + " (lost focus to " + packageName + ")");
                  this.getTimerManager().pauseTimer(lastForeground);
                  Runnable pending = this.pendingShadePauseChecks.get(lastForeground);
                  if (pending != null) {
                     this.getHandler().removeCallbacks(pending);
                     this.pendingShadePauseChecks.remove(lastForeground);
                     Log.d("SAT_MONITOR", "Cancelled shade check for " + lastForeground + " after explicit pause");
                  }

                  this.lastForegroundMonitoredApp = null;
                  Log.d("SAT_MONITOR", "Cleared lastForegroundMonitoredApp after pausing ".concat(lastForeground));
               }
            }
         }

         // The app's timer is resumed when a paused timer's app shows again, except for keyboard
         // or system UI packages.
         if (this.getTimerManager().hasTimer(packageName)) {
            boolean isPaused = this.getTimerManager().isPaused(packageName);
            if (isPaused && !this.isSystemComponent(packageName)) {
               Log.d("SAT_MONITOR", "Paused timer detected for " + packageName + " - resuming (class=" + className + ")");
               this.getTimerManager().resumeTimer(packageName);
               this.lastNonMonitoredApp = null;
               Runnable pending = this.pendingShadePauseChecks.get(packageName);
               if (pending != null) {
                  this.getHandler().removeCallbacks(pending);
                  this.pendingShadePauseChecks.remove(packageName);
                  Log.d("SAT_MONITOR", "Cancelled shade check after resume for ".concat(packageName));
               }

               // Refreshing the sighting makes any later shade check for this app skip its pause.
               this.lastFgSeenTimestamps.put(packageName, System.currentTimeMillis());
               if (set.contains(packageName)) {
                  this.lastForegroundMonitoredApp = packageName;
                  Log.d("SAT_SERVICE", "Tracking fg (resumed timer) set to ".concat(packageName));
               }

               return;
            }

            // A running timer means the app was already intercepted, so it returns before the
            // interception path below.
            if (!isPaused) {
               Log.d("SAT_SERVICE", "Timer already running for " + packageName + " - no action needed");
               if (set.contains(packageName)) {
                  this.lastForegroundMonitoredApp = packageName;
               }

               return;
            }
         }

         if (set.contains(packageName)) {
            Log.d("SAT_SERVICE", "Matched monitored app: " + packageName + ", className: " + className);
            this.lastForegroundMonitoredApp = packageName;
            // A named, non-dialog class counts as a real foreground activity; a content event
            // counts as well, and either one refreshes the sighting and cancels a pending shade
            // pause.
            if (className.length() > 0 && !className.contains("Dialog")) {
               this.lastFgSeenTimestamps.put(packageName, System.currentTimeMillis());
               Runnable pending = this.pendingShadePauseChecks.get(packageName);
               if (pending != null) {
                  this.getHandler().removeCallbacks(pending);
                  this.pendingShadePauseChecks.remove(packageName);
                  Log.d("SAT_MONITOR", "Foreground activity event for " + packageName + " - cancelled pending shade pause");
               }
            } else if (event.getEventType() == 2048) {
               this.lastFgSeenTimestamps.put(packageName, System.currentTimeMillis());
               Runnable pending = this.pendingShadePauseChecks.get(packageName);
               if (pending != null) {
                  this.getHandler().removeCallbacks(pending);
                  this.pendingShadePauseChecks.remove(packageName);
                  Log.d("SAT_MONITOR", "Foreground content event for " + packageName + " - cancelled pending shade pause");
               }
            }

            if (isShowingCheckIn) {
               Log.d("SAT_SERVICE", "Skipping interception for " + packageName + " - check-in dialog is showing");
               return;
            }

            // Only events with a named, non-dialog class can trigger interception, so the app's
            // own dialogs do not.
            if (className.length() > 0 && !className.contains("Dialog")) {
               this.handleWindowEvent(event);
            }
         }
      }
   }

   /**
    * Creates the storage that the event handlers and dialog callbacks read.
    */
   @Override
   public void onCreate() {
      super.onCreate();
      this.storageService = new AppStorage(this);
      Log.d("SAT_SERVICE", "AppMonitorService created");
   }

   /**
    * Unregisters the screen-state receiver and clears both static instances; instance is cleared
    * only if it is still this service, so a newer one is kept.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      CheckInSession manager = this.screenStateManager;
      if (manager != null) {
         try {
            manager.context.unregisterReceiver(manager.receiver);
            CheckInSession.instance = null;
            Log.d("SAT_SCREEN", "ScreenStateManager unregistered");
         } catch (Exception e) {
            Log.e("SAT_SCREEN", "Error unregistering ScreenStateManager: " + e.getMessage());
         }
      }

      this.screenStateManager = null;
      if (instance == this) {
         instance = null;
      }

      Log.d("SAT_SERVICE", "AppMonitorService destroyed");
   }

   @Override
   public void onInterrupt() {
      Log.d("SAT_SERVICE", "AppMonitorService interrupted");
   }

   /**
    * Publishes this service, reads the outdated flag (default false) from private preferences
    * (mode 0), and registers the screen-state receiver for screen off, screen on and user-present
    * broadcasts.
    */
   @Override
   public void onServiceConnected() {
      super.onServiceConnected();
      instance = this;
      isAppOutdated = this.getSharedPreferences("MegaSmartPreferences", 0).getBoolean("version_outdated", false);
      Log.d("SAT_SERVICE", "AppMonitorService connected - isAppOutdated=" + isAppOutdated);
      CheckInSession manager = new CheckInSession(this, TimerManager.Companion.getInstance(this));
      this.screenStateManager = manager;
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.SCREEN_OFF");
      filter.addAction("android.intent.action.SCREEN_ON");
      filter.addAction("android.intent.action.USER_PRESENT");
      manager.context.registerReceiver(manager.receiver, filter);
      CheckInSession.instance = manager;
      Log.d("SAT_SCREEN", "ScreenStateManager registered");
      Log.d("SAT_SERVICE", "ScreenStateManager registered in AppMonitorService");
   }

   /**
    * Saves one finished timer session and updates usage totals, then reloads today's sessions for
    * the package and logs the latest as a check. The app label comes from PackageManager and falls
    * back to the package name. Zero or negative seconds and an empty reason only log warnings;
    * storage exceptions are caught and logged.
    */
   public final void recordUsageForSession(String packageName, String reasonText, long sessionStart, int totalSeconds) {
      Log.d("SAT_USAGE", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
      Log.d("SAT_USAGE", "recordUsageForSession() CALLED");
      Log.d("SAT_USAGE", "  Package: ".concat(packageName));
      Log.d("SAT_USAGE", "  Reason: ".concat(reasonText));
      Log.d("SAT_USAGE", "  Session Start: " + sessionStart + " (" + new Date(sessionStart) + ")");
      // Example: 125 seconds logs as "125s (2m 5s)".
      Log.d("SAT_USAGE", "  Total Duration: " + totalSeconds + "s (" + totalSeconds / 60 + "m " + totalSeconds % 60 + "s)");
      String appName;
      try {
         PackageManager packageManager = this.getPackageManager();
         ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
         appName = packageManager.getApplicationLabel(applicationInfo).toString();
         Log.d("SAT_USAGE", "  App Name: " + appName + " (resolved from PackageManager)");
      } catch (Exception e) {
         Log.e("SAT_USAGE", "  ERROR: Failed to get app name: " + e.getMessage());
         Log.d("SAT_USAGE", "  Using package name as fallback: ".concat(packageName));
         appName = packageName;
      }

      if (totalSeconds <= 0) {
         Log.w("SAT_USAGE", "  WARNING: totalSeconds is " + totalSeconds + ", recording anyway but this may be invalid");
      }

      if (reasonText.length() == 0) {
         Log.w("SAT_USAGE", "  WARNING: reasonText is empty, this should not happen");
      }

      Log.d("SAT_USAGE", "Step 1: Calling StorageService.saveUsageSession()...");
      try {
         UsageSession session = new UsageSession(packageName, appName, reasonText, new Date(sessionStart), totalSeconds, totalSeconds, true);
         this.storageService.saveUsageSession(session);
         Log.d("SAT_USAGE", "Step 2: \u2713 StorageService.saveUsageSession() succeeded");
         this.storageService.recordUsage(packageName, appName, reasonText, totalSeconds);
         Log.d("SAT_USAGE", "Step 2b: \u2713 Usage stats updated");
         Log.d("SAT_USAGE", "Step 3: Verifying saved session...");
         ArrayList<UsageSession> todaySessions = new ArrayList<>();
         for (UsageSession candidate : this.storageService.loadUsageSessions()) {
            Locale locale = Locale.US;
            // Same day means equal yyyy-MM-dd strings in US locale and the device's default time
            // zone, compared with the current date.
            if (Objects.equals(new SimpleDateFormat("yyyy-MM-dd", locale).format(candidate.getStartTime()), new SimpleDateFormat("yyyy-MM-dd", locale).format(new Date())) && Objects.equals(candidate.getPackageName(), packageName)) {
               todaySessions.add(candidate);
            }
         }

         Log.d("SAT_USAGE", "Step 4: Found " + todaySessions.size() + " sessions for " + packageName + " today");
         if (!todaySessions.isEmpty()) {
            // Pick the session with the latest start time
            UsageSession latest = null;
            // Linear scan for the latest start time; on ties the earlier entry in list order is
            // kept.
            Iterator<UsageSession> iterator = todaySessions.iterator();
            if (iterator.hasNext()) {
               latest = iterator.next();
               if (iterator.hasNext()) {
                  long latestTime = latest.getStartTime().getTime();
                  do {
                     UsageSession next = iterator.next();
                     long time = next.getStartTime().getTime();
                     if (latestTime < time) {
                        latest = next;
                        latestTime = time;
                     }
                  } while (iterator.hasNext());
               }
            }

            if (latest != null) {
               Log.d("SAT_USAGE", "  Latest session:");
               Log.d("SAT_USAGE", "    Reason: " + latest.getReason());
               Log.d("SAT_USAGE", "    Duration: " + latest.getAccumulatedSeconds() + "s");
               Log.d("SAT_USAGE", "    Start: " + latest.getStartTime());
            }
         } else {
            Log.w("SAT_USAGE", "  WARNING: No sessions found for " + packageName + " today after saving!");
         }
      } catch (Exception e) {
         Log.e("SAT_USAGE", "Step 2: \u2717 StorageService.saveUsageSession() FAILED", e);
         Log.e("SAT_USAGE", "  Exception: ".concat(e.getClass().getSimpleName()));
         Log.e("SAT_USAGE", "  Message: " + e.getMessage());
         Log.e("SAT_USAGE", "  Stack trace:");
         e.printStackTrace();
      }

      Log.d("SAT_USAGE", "recordUsageForSession() COMPLETE");
      Log.d("SAT_USAGE", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
   }

   /**
    * Lets callers end the duplicate block so the same package can be intercepted again.
    */
   public final void resetLastInterceptedPackage() {
      this.lastInterceptedPackage = null;
      Log.d("SAT_MONITOR", "RESET: Last intercepted package cleared");
   }

   /**
    * Starts the same 10 s cooldown that handleReasonSelected sets, for callers outside the reason
    * flow.
    */
   public final void updateCooldown(String packageName) {
      this.cooldownMap.put(packageName, System.currentTimeMillis());
      Log.d("SAT_MONITOR", "COOLDOWN-SET: " + packageName + " - next interception allowed in " + this.cooldownDurationMs / 1000 + "s");
   }
}
