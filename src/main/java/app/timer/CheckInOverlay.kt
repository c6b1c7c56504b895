/*
 * Builds full-screen dialogs that draw over other apps: a check-in that asks whether the user did
 * what they opened an app for, a timed celebration, an extension-minutes picker, a countdown
 * pause, and screens to pick or type a reason. Each show method dismisses whatever currentDialog
 * holds, inflates a layout, wires click listeners, gives the window the application-overlay type
 * with full-screen flags and a black background, shows it, stretches it to match parent and stores
 * it back in currentDialog. The listeners are separate helper classes that receive the dialog and
 * the caller's callbacks, so results reach callers only through those callbacks. The check-in
 * dialog also shares a dismissed flag among its buttons, a close-system-dialogs receiver and a
 * main-thread poller, and its dismiss listener tears both of the latter down. All of this runs on
 * the main looper.
 */
package app.timer

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.dordato.app.R
import com.dordato.app.services.AppMonitorService

import app.checkin.CheckInDialogAction
import app.checkin.CheckInRetryAction
import app.checkin.ReasonCallbackAdapter
import app.checkin.ReasonChosenHandler
import app.overlay.OverlayPoller
import app.overlay.PauseCountdown
import app.tasks.ReasonListAdapter

import kotlin.jvm.internal.Ref

/**
 * Holds the context used for inflating, permission checks and receiver registration, plus at most
 * one tracked dialog at a time.
 */
class OverlayDialogManager(@JvmField val context: Context) {

    /**
     * Set only after show() succeeds in each show method and cleared by dismissCurrentDialog;
     * dialogs that close through their own buttons are not cleared here, so it can still point at
     * a dismissed dialog.
     */
    @JvmField var currentDialog: AlertDialog? = null
    /**
     * Fifteen icon and text pairs; showRandomCelebration picks one uniformly on each call, so the
     * same message can come up twice in a row.
     */
    val celebrationMessages = listOf(
        CelebrationMessage("🎉", "Nice job!"),
        CelebrationMessage("✨", "You did it!"),
        CelebrationMessage("🏆", "Great finish!"),
        CelebrationMessage("🔥", "Excellent!"),
        CelebrationMessage("🙌", "Well done!"),
        CelebrationMessage("💪", "Strong finish!"),
        CelebrationMessage("🌟", "Awesome work!"),
        CelebrationMessage("✅", "Task complete!"),
        CelebrationMessage("🚀", "Way to go!"),
        CelebrationMessage("🎯", "Right on target!"),
        CelebrationMessage("👏", "Nice follow-through!"),
        CelebrationMessage("🥳", "Good job!"),
        CelebrationMessage("💥", "Big win!"),
        CelebrationMessage("🌈", "Made it happen!"),
        CelebrationMessage("⭐", "Solid finish!")
    )

    /**
     * Every show method calls this first, which keeps one overlay on screen; dismissing a check-in
     * dialog this way fires its dismiss listener, so that dialog's onClosed runs if its flag was
     * still unset.
     */
    fun dismissCurrentDialog() {
        currentDialog?.dismiss()
        currentDialog = null
        Log.d("SAT_OVERLAY", "Current overlay dismissed")
    }

    companion object {
        // Records which overlay screen is up. It must not send Home: it runs while a check-in shows.
        @JvmStatic
        fun trackScreen(screenName: String) {
            // Only writes a debug log line under the shared tag; no other state changes.
            Log.d("SAT_OVERLAY", "Screen shown: $screenName")
        }
    }

    // Animates a text view in frame by frame, starting after the given delay
    fun animateTextIn(view: TextView, distance: Float, duration: Long, delay: Long) {
        // OvershootInterpolator rises past 1 before settling, so the scale briefly goes above 1.0
        // and the text slides a little past its resting place.
        val interpolator = OvershootInterpolator()
        // The delay is honoured by re-posting frame callbacks until uptime passes this mark,
        // rather than by a delayed post, so the start stays aligned to a frame.
        val startTime = android.os.SystemClock.uptimeMillis() + delay
        val choreographer = android.view.Choreographer.getInstance()
        // Choreographer.getInstance is per looper thread, so this must be called on a thread with
        // a looper; the anonymous callback re-posts itself once per frame until it finishes.
        choreographer.postFrameCallback(object : android.view.Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                val now = android.os.SystemClock.uptimeMillis()
                // Until the start time the view is left untouched, so it keeps whatever alpha the
                // caller set; showRandomCelebration sets 0 first so delayed text stays hidden.
                if (now < startTime) {
                    choreographer.postFrameCallback(this)
                    return
                }

                // Example: duration 460 and 230 ms elapsed gives 0.5; past the end it is held at
                // 1. With a zero duration the first frame gives NaN or infinity, which fails the
                // check below and ends the animation at once.
                val fraction = ((now - startTime).toFloat() / duration.toFloat()).coerceIn(0.0f, 1.0f)
                val eased = interpolator.getInterpolation(fraction)

                view.alpha = eased
                // A negative distance starts the view above its place and a positive one below; at
                // eased = 1 the offset is 0.
                view.translationY = distance * (1.0f - eased)
                // Scale runs from 0.9 at the start to 1.0 at the end, beyond 1.0 during the
                // overshoot.
                view.scaleX = 0.9f + (0.1f * eased)
                view.scaleY = 0.9f + (0.1f * eased)

                if (fraction < 1.0f) {
                    choreographer.postFrameCallback(this)
                } else {
                    // Pins the exact resting values on the last frame so no partly eased state is
                    // left behind.
                    view.alpha = 1.0f
                    view.translationY = 0.0f
                    view.scaleX = 1.0f
                    view.scaleY = 1.0f
                }
            }
        })
    }

    /**
     * Shows the celebration without asking the check-in question: the check-in layout is reused,
     * the question is blanked, and showRandomCelebration swaps in the celebration view and later
     * runs an action built from onFinished and this dialog.
     */
    fun showCelebrationDialog(
        appName: String,
        reasonText: String,
        onFinished: () -> Unit
    ) {
        dismissCurrentDialog()
        trackScreen("celebration-dialog")
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_checkin_fullscreen, null)
        val headerText: TextView = dialogView.findViewById(R.id.tv_checkin_header)
        val subheaderText: TextView = dialogView.findViewById(R.id.tv_checkin_subheader)
        val reasonView: TextView = dialogView.findViewById(R.id.tv_checkin_reason)
        val questionText: TextView = dialogView.findViewById(R.id.tv_checkin_question)
        // Nullable because showRandomCelebration tolerates a layout without this container; the
        // celebration views below are asserted non-null with !!, so the layout must contain them.
        val checkinContent: View? = dialogView.findViewById(R.id.checkin_content)
        val celebrationContainer = dialogView.findViewById<View>(R.id.celebration_container)
        val celebrationContent = dialogView.findViewById<View>(R.id.celebration_content)
        val celebrateLogo = dialogView.findViewById<TextView>(R.id.tv_celebrate_logo)
        val celebrateText = dialogView.findViewById<TextView>(R.id.tv_celebrate_text)

        headerText.text = "You opened $appName to"
        subheaderText.text = ""
        reasonView.text = reasonText
        questionText.text = ""

        // Not cancelable, so Back and outside touches cannot close it; it closes only through
        // code.
        val dialog = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.window?.apply {
            // TYPE_APPLICATION_OVERLAY lets the window sit above other apps and needs the
            // draw-over-apps permission.
            setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            // Clearing FLAG_NOT_TOUCH_MODAL makes touches outside the dialog window go to this
            // window instead of to the app behind it.
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.BLACK))
        }

        dialog.show()
        // The padding removal and the match-parent layout come after show(), because the dialog
        // theme applies its own window size and insets when the window is shown.
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog.window?.apply {
            this.setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        currentDialog = dialog

        showRandomCelebration(
            checkinContent,
            celebrationContainer!!,
            celebrationContent!!,
            celebrateLogo!!,
            celebrateText!!,
            CheckInFinishDialogAction(onFinished, 0, dialog)
        )
    }

    /**
     * The check-in flow: the finish button goes through CelebrationAction, the two other buttons
     * through ChoiceClickListener, and a close-system-dialogs receiver and a poller share the same
     * dismissed flag and CelebrationAction.
     */
    fun showCheckInDialog(
        reason: String,
        appName: String,
        packageName: String,
        onFinishRequested: () -> Unit,
        onClosed: CheckInFinishDialogAction,
        onSubmit: CheckInDialogAction
    ) {
        // Read once and used only to choose which registerReceiver overload to call.
        val sdkVersion = Build.VERSION.SDK_INT

        // Without the permission, adding an overlay window would fail, so the caller is told the
        // dialog closed and the current dialog is left alone.
        if (!Settings.canDrawOverlays(context)) {
            Log.e("SAT_OVERLAY", "ERROR: SYSTEM_ALERT_WINDOW permission not granted!")
            onClosed.invoke()
            return
        }

        dismissCurrentDialog()
        trackScreen("checkin-dialog")
        Log.d("SAT_OVERLAY", "Creating check-in dialog for $appName")
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_checkin_fullscreen, null)
        val headerText: TextView = dialogView.findViewById(R.id.tv_checkin_header)
        val subheaderText: TextView = dialogView.findViewById(R.id.tv_checkin_subheader)
        val reasonText: TextView = dialogView.findViewById(R.id.tv_checkin_reason)
        val questionText: TextView = dialogView.findViewById(R.id.tv_checkin_question)
        val checkinContent: View? = dialogView.findViewById(R.id.checkin_content)
        val celebrationContainer: View = dialogView.findViewById(R.id.celebration_container)
        val celebrateLogo: TextView = dialogView.findViewById(R.id.tv_celebrate_logo)
        val celebrateText: TextView = dialogView.findViewById(R.id.tv_celebrate_text)
        val finishButton: Button = dialogView.findViewById(R.id.btn_finish)
        val continueButton: Button = dialogView.findViewById(R.id.btn_continue)
        val changeReasonButton: Button = dialogView.findViewById(R.id.btn_change_reason)

        headerText.text = "You opened $appName to"
        subheaderText.text = ""
        reasonText.text = reason
        questionText.text = "Did you accomplish what you came for?"
        val celebrationContent: View = dialogView.findViewById(R.id.celebration_content)

        val dialogBuilder = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
        // State shared between the dialog's listeners, the receiver and the poller
        val dismissed = Ref.BooleanRef()
        // A main-looper handler, so the poller runs on the UI thread and can touch the views
        // directly.
        val pollingHandler = Handler(Looper.getMainLooper())
        // Ref holders let the dismiss listener, built before the poller and receiver exist, reach
        // them once they are assigned further down.
        val overlayPoller = Ref.ObjectRef<Runnable?>()
        val homeKeyReceiver = Ref.ObjectRef<BroadcastReceiver?>()

        val dialog = dialogBuilder
            .setView(dialogView)
            .setOnDismissListener {
                // Runs on every dismissal path, so the receiver is unregistered and pending polls
                // are cancelled whichever way the dialog closes.
                homeKeyReceiver.element?.let { context.unregisterReceiver(it) }
                overlayPoller.element?.let { pollingHandler.removeCallbacks(it) }
                // Guards onClosed so this listener calls it at most once; any holder of the flag
                // that sets it before dismissing stops onClosed from running here.
                if (!dismissed.element) {
                    dismissed.element = true
                    onClosed.invoke()
                }
            }
            .setCancelable(false)
            .create()

        // One instance is shared by the finish button, the receiver and the poller, so all three
        // act on the same views, flag, onClosed and dialog.
        val celebrationAction = CelebrationAction(
            dismissed,
            finishButton,
            continueButton,
            changeReasonButton,
            this,
            checkinContent,
            celebrationContainer,
            celebrationContent,
            celebrateLogo,
            celebrateText,
            onClosed,
            dialog
        )

        finishButton.setOnClickListener(
            PermissionClickListener(0, celebrationAction)
        )

        // Continue and change-reason share the ChoiceClickListener type, told apart by the last
        // argument; continue passes onFinishRequested and change-reason passes onSubmit.
        continueButton.setOnClickListener(
            ChoiceClickListener(
                dismissed,
                onFinishRequested,
                dialog,
                0
            )
        )

        changeReasonButton.setOnClickListener(
            ChoiceClickListener(
                dismissed,
                onSubmit,
                dialog,
                1
            )
        )

        // The current time is passed to the receiver by value, so later changes to this variable
        // would not reach it.
        var overlayOpenedAt = System.currentTimeMillis()
        val hostReceiver = HomeKeyReceiver(
            dismissed,
            overlayOpenedAt,
            celebrationAction
        )
        homeKeyReceiver.element = hostReceiver

        // The system sends CLOSE_SYSTEM_DIALOGS when the user leaves through keys such as Home or
        // Recents.
        val filter = IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS")
        // From API 33 the overload with export flags is used, so the receiver is registered as not
        // exported.
        if (sdkVersion >= 33) {
            // 4 = Context.RECEIVER_NOT_EXPORTED
            context.registerReceiver(hostReceiver, filter, 4)
        } else {
            context.registerReceiver(hostReceiver, filter)
        }

        // Starts at 0 and is shared with the poller as a mutable counter.
        val checkInWindowStart = Ref.IntRef()
        val poller = OverlayPoller(
            this,
            pollingHandler,
            dismissed,
            checkInWindowStart,
            celebrationAction
        )
        overlayPoller.element = poller
        // The first poll runs 1500 ms after set-up; the dismiss listener removes any pending post
        // of this runnable.
        pollingHandler.postDelayed(poller, 1500L)

        dialog.window?.apply {
            setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.BLACK))
        }

        dialog.show()
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog.window?.apply {
            this.setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        // Centres the content after the window has been stretched to full size.
        dialog.window?.apply {
            this.attributes = this.attributes.apply {
                this.gravity = Gravity.CENTER
            }
        }
        currentDialog = dialog
        Log.d("SAT_OVERLAY", "Check-in dialog shown for $appName")
    }

    /**
     * Hides the check-in content, shows a random celebration with a short animation, and then
     * calls finishAction. The delayed call is never removed and holds no reference to any dialog,
     * so it still fires 2200 ms later even if the dialog has closed in the meantime.
     */
    fun showRandomCelebration(
        checkinContent: View?,
        celebrationContainer: View,
        celebrationContent: View,
        celebrateLogo: TextView,
        celebrateText: TextView,
        finishAction: () -> Unit
    ) {
        val message = celebrationMessages.random()
        celebrateLogo.text = message.icon
        celebrateText.text = message.message
        checkinContent?.visibility = View.GONE
        celebrationContainer.visibility = View.VISIBLE
        // The container starts fully transparent, so it does not flash before the fade-in runs;
        // bringToFront draws it above its siblings.
        celebrationContainer.alpha = 0f
        celebrationContainer.bringToFront()
        celebrateLogo.visibility = View.VISIBLE
        celebrateText.visibility = View.VISIBLE
        // Cancels animations still running from an earlier call so two animations cannot write the
        // same properties.
        celebrationContainer.animate().cancel()
        celebrateLogo.animate().cancel()
        celebrateText.animate().cancel()

        // Posting delays the animation until the next pass of the UI queue, after the visibility
        // change has been laid out.
        celebrationContainer.post {
            // Timing: the container fades in over 80 ms and the content scales from 0.9 to 1 over
            // 500 ms. The logo comes down from -18 starting at once and the text rises from +18
            // starting 120 ms later, both over 460 ms, so everything settles by about 580 ms, well
            // before the 2200 ms finish.
            celebrationContainer.animate().alpha(1f).setDuration(80).start()
            celebrationContent.scaleX = 0.9f
            celebrationContent.scaleY = 0.9f
            celebrationContent.animate().scaleX(1f).scaleY(1f).setDuration(500)
                .setInterpolator(OvershootInterpolator())
                .start()
            celebrateLogo.alpha = 0.0f
            celebrateText.alpha = 0.0f
            animateTextIn(celebrateLogo, -18f, 460L, 0L)
            animateTextIn(celebrateText, 18f, 460L, 120L)
        }

        Handler(Looper.getMainLooper()).postDelayed(
            { finishAction.invoke() },
            2200L
        )
    }

    /**
     * Offers extra time for an app; the three time buttons share MinutesChoiceClickListener with
     * indexes 0 to 2, and the listener maps each index to its minutes. Done goes through
     * DialogActionClickListener. There is no dismiss listener, so onDismissed runs only through
     * that button.
     */
    fun showExtensionMinutesDialog(
        appName: String,
        reasonText: String,
        onMinutesSelected: (Int) -> Unit,
        onDismissed: () -> Unit
    ) {
        dismissCurrentDialog()
        trackScreen("extension-minutes")
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_extension_minutes, null)
        val headerText: TextView = dialogView.findViewById(R.id.tv_extension_header)
        val reasonLabel: TextView = dialogView.findViewById(R.id.tv_extension_reason)
        val minute1Button: Button = dialogView.findViewById(R.id.btn_extend_1)
        val minute3Button: Button = dialogView.findViewById(R.id.btn_extend_3)
        val minute5Button: Button = dialogView.findViewById(R.id.btn_extend_5)
        val doneButton: Button = dialogView.findViewById(R.id.btn_extend_done)

        headerText.text = "Need more time for $appName?"
        reasonLabel.text = "You came here to: $reasonText"

        val dialog = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        minute1Button.setOnClickListener(
            MinutesChoiceClickListener(dialog, onMinutesSelected, 0)
        )
        minute3Button.setOnClickListener(
            MinutesChoiceClickListener(dialog, onMinutesSelected, 1)
        )
        minute5Button.setOnClickListener(
            MinutesChoiceClickListener(dialog, onMinutesSelected, 2)
        )
        doneButton.setOnClickListener(
            DialogActionClickListener(dialog, onDismissed, 0)
        )

        dialog.window?.apply {
            setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.BLACK))
        }

        dialog.show()
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog.window?.apply {
            this.setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        currentDialog = dialog
    }

    /**
     * Blocks the screen for a pause and hands off to PauseCountdown, which shares the dialog, the
     * text view, onComplete and this handler.
     */
    fun showMindfulDelayDialog(
        delaySeconds: Int,
        onComplete: () -> Unit
    ) {
        dismissCurrentDialog()
        trackScreen("mindful-delay")
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_mindful_delay, null)
        val countdownText: TextView = dialogView.findViewById(R.id.tv_delay_countdown)
        // A mutable holder, so the countdown runnable and this method share one counter that
        // starts at delaySeconds.
        val remainingSeconds = Ref.IntRef()
        remainingSeconds.element = delaySeconds
        countdownText.text = "Please pause for $delaySeconds seconds"

        val dialog = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.window?.apply {
            setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.BLACK))
        }

        dialog.show()
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog.window?.apply {
            this.setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT
            )
        }

        currentDialog = dialog

        val handler = Handler(Looper.getMainLooper())
        val countdownRunnable = PauseCountdown(
            remainingSeconds,
            dialog,
            onComplete,
            countdownText,
            handler
        )

        // The first tick comes one second after the dialog appears; the text shown until then is
        // the initial message set above.
        handler.postDelayed(countdownRunnable, 1000L)
    }

    /**
     * Collects a typed reason; ReasonEntryClickListener gets the input, the error label and the
     * dialog, and decides whether the text is passed on. Cancel can pass a null callback into
     * DialogActionClickListener.
     */
    fun showNewReasonDialog(
        appName: String,
        onReasonSubmitted: ReasonChosenHandler,
        onCancelled: (() -> Unit)?
    ) {
        dismissCurrentDialog()
        trackScreen("new-reason-simple")
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_new_reason, null)
        val titleText: TextView = dialogView.findViewById(R.id.tv_new_reason_title)
        val reasonInput: EditText = dialogView.findViewById(R.id.et_new_reason)
        val errorText: TextView = dialogView.findViewById(R.id.tv_new_reason_error)
        val continueButton: Button = dialogView.findViewById(R.id.btn_new_reason_continue)
        val cancelButton: Button = dialogView.findViewById(R.id.btn_new_reason_cancel)

        titleText.text = "Add a new reason for $appName"

        val dialog = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        continueButton.setOnClickListener(ReasonEntryClickListener(
            reasonInput,
            errorText,
            dialog,
            onReasonSubmitted
        ))

        cancelButton.setOnClickListener(
            DialogActionClickListener(dialog, onCancelled, 4)
        )

        dialog.window?.apply {
            setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.BLACK))
        }

        dialog.show()
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog.window?.apply {
            this.setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT
            )
        }

        currentDialog = dialog
    }

    /**
     * Lets the user pick another reason from a plain list of strings, or go on to add a new one.
     */
    fun showReasonChangeDialog(
        appName: String,
        reasons: List<String>,
        onReasonSelected: ReasonCallbackAdapter,
        onAddNewReason: () -> Unit
    ) {
        dismissCurrentDialog()
        trackScreen("reason-change")
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_reason_change, null)
        val titleText: TextView = dialogView.findViewById(R.id.tv_reason_change_title)
        val reasonsList: ListView = dialogView.findViewById(R.id.reasons_change_list)
        val addNewReasonButton: Button = dialogView.findViewById(R.id.btn_new_reason)

        titleText.text = "Choose a reason for $appName"
        // The adapter is built from the same list that the click handler indexes, so a position
        // maps straight to reasons[position].
        reasonsList.adapter = ReasonListAdapter(reasons, context)

        val dialog = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        reasonsList.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>, _: View, position: Int, _: Long ->
            val selectedReason = reasons[position]
            // The dialog is dismissed before the callback so that any dialog the callback shows is
            // not the one dismissed here.
            dialog.dismiss()
            onReasonSelected.invoke(selectedReason)
        }

        addNewReasonButton.setOnClickListener(
            DialogActionClickListener(dialog, onAddNewReason, 3)
        )

        dialog.window?.apply {
            setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.BLACK))
        }

        dialog.show()
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog.window?.apply {
            this.setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT
            )
        }

        currentDialog = dialog
    }

    /**
     * Shows the reason picker. Reasons are maps whose "text" entry is the label; an entry matching
     * the default_reason string or "None of the Above" (any case) goes to a dedicated button
     * instead of the list.
     */
    fun showReasonDialog(
        appName: String,
        packageName: String,
        reasonsList: List<Map<String, Any>>,
        onReasonSelected: (String, Double) -> Unit,
        onNoneOfAboveSelected: () -> Unit,
        onDismiss: () -> Unit,
        onAddNewReason: (String, Double) -> Unit
    ) {
        Log.d("SAT_OVERLAY", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        Log.d("SAT_OVERLAY", "showReasonDialog() called for $appName")
        Log.d("SAT_OVERLAY", "Package: $packageName")
        Log.d("SAT_OVERLAY", "Reasons count: ${reasonsList.size}")

        if (!Settings.canDrawOverlays(context)) {
            Log.e("SAT_OVERLAY", "ERROR: SYSTEM_ALERT_WINDOW permission not granted!")
            Log.e("SAT_OVERLAY", "Go to Settings > Apps > MEGA SMART > Display over other apps")
            // Reports a dismissal to the caller when no overlay can be drawn, so its flow can
            // carry on.
            onDismiss.invoke()
            return
        }

        Log.d("SAT_OVERLAY", "Overlay permission granted")

        // An empty list only logs; the dialog still opens with an empty list and the add button.
        if (reasonsList.isEmpty()) {
            Log.w("SAT_OVERLAY", "No reasons provided for $appName - showing add reason flow")
        }

        dismissCurrentDialog()
        trackScreen("reason-dialog")
        val defaultReasonKey = context.getString(R.string.default_reason)

        // Only the first matching entry is kept for the button; later matches are filtered out of
        // the list below too, so they appear nowhere.
        val hardcodedNoGoodReasonEntry = reasonsList.firstOrNull { reason: Map<String, Any> ->
            val type = reason["text"] as? String
            type != null && (type.equals(defaultReasonKey, ignoreCase = true) || type.equals("None of the Above", ignoreCase = true))
        }

        // A missing or non-String "text" counts as null and stays in the list; sortedBy puts nulls
        // first. Example: "Work", "none of the above", "Email" and one entry without text give the
        // list "Unknown", "Email", "Work", with the second entry on the button.
        val otherReasons = reasonsList.filter { reason: Map<String, Any> ->
            val type = reason["text"] as? String
            type == null || (!type.equals(defaultReasonKey, ignoreCase = true) && !type.equals("None of the Above", ignoreCase = true))
        }.sortedBy { it["text"] as? String }

        Log.d("SAT_OVERLAY", "Other reasons: ${otherReasons.size}, No good reason: ${hardcodedNoGoodReasonEntry != null}")
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_reason_selection, null)

        val titleText: TextView = dialogView.findViewById(R.id.dialog_title)
        titleText.text = "$appName Reasonable Task"

        val reasonsListView: ListView = dialogView.findViewById(R.id.reasons_list)
        val addNewReasonButton: Button = dialogView.findViewById(R.id.btn_add_reason)

        // This is built from the sorted otherReasons, so a list position is the same index into
        // otherReasons, which ReasonPickerListener receives. The two must stay in the same
        // order.
        val reasonTexts = otherReasons.map { reason: Map<String, Any> ->
            reason["text"] as? String ?: "Unknown"
        }

        reasonsListView.adapter = ReasonListAdapter(
            reasonTexts,
            context
        )

        val dialog = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        Log.d("SAT_OVERLAY", "Dialog created, setting up listeners")

        // Receives the sorted otherReasons, not reasonsList, which matches the order of the
        // adapter rows.
        reasonsListView.onItemClickListener = ReasonPickerListener(
            otherReasons,
            onReasonSelected,
            dialog,
            this
        )

        // Receives the full unfiltered reasonsList together with every callback and this manager.
        addNewReasonButton.setOnClickListener(
            DialogClickHandler(
                dialog,
                this,
                appName,
                onAddNewReason,
                packageName,
                reasonsList,
                onReasonSelected,
                onNoneOfAboveSelected,
                onDismiss
            )
        )

        // The lookup result is used without a null check in the logs below, so the layout must
        // contain this button.
        val noGoodReasonButton = dialogView.findViewById<Button>(R.id.no_good_reason_button)
        Log.d("SAT_OVERLAY", "noGoodReasonButton found: ${noGoodReasonButton != null}")
        Log.d("SAT_OVERLAY", "noGoodReasonEntry: $hardcodedNoGoodReasonEntry")

        Log.d("SAT_OVERLAY", "Setting up 'None of the Above' button")
        Log.d("SAT_OVERLAY", "Button visibility: ${noGoodReasonButton.visibility}")
        Log.d("SAT_OVERLAY", "Button isEnabled: ${noGoodReasonButton.isEnabled}")
        Log.d("SAT_OVERLAY", "Button isClickable: ${noGoodReasonButton.isClickable}")

        if (hardcodedNoGoodReasonEntry == null) {
            Log.w("SAT_OVERLAY", "No default reason entry found - using fallback for None of the Above")
        }

        // Receives the matched entry, which may be null, together with the default_reason string,
        // so the handler can cope when no entry matched.
        noGoodReasonButton.setOnClickListener(
            OverlayDialogClickHandler(
                hardcodedNoGoodReasonEntry,
                defaultReasonKey,
                dialog,
                this,
                onNoneOfAboveSelected
            )
        )

        Log.d("SAT_OVERLAY", "'None of the Above' button click listener set successfully")

        // The same overlay window set-up as the other dialogs, written out in steps with logs in
        // between.
        dialog.window?.setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        Log.d("SAT_OVERLAY", "Window type set to TYPE_APPLICATION_OVERLAY")
        dialog.window?.let { window ->
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.BLACK))
        }

        Log.d("SAT_OVERLAY", "Showing dialog...")
        dialog.show()
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog.window?.apply {
            this.setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT
            )
        }

        currentDialog = dialog
        Log.d("SAT_OVERLAY", "Dialog shown successfully!")
    }
}
