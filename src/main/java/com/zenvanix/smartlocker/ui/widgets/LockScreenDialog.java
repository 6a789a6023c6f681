/*
 * Shows a full-screen overlay window above a locked app and dismisses it only once the user enters
 * the stored PIN, pattern, fingerprint or recovery answer. onCreate picks the PIN or pattern
 * layout from the saved lock method and themes every view with one shared text color. A layout
 * listener reruns onCreate whenever the window flips between portrait and landscape. Wrong entries
 * count up in failedAttempts and, after enough of them, expose a recovery view that opens setup.
 * Fingerprint results arrive through the event bus; unlock notifies the service and dismisses, and
 * onDetachedFromWindow reports the ad state and removes the registrations.
 */
package com.zenvanix.smartlocker.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.Reprint;
import com.google.android.gms.ads.AdView;
import com.zenvanix.newsmartlocker.R;
import com.zenvanix.smartlocker.component.AppLockService;
import com.zenvanix.smartlocker.component.AppPreferences;
import com.zenvanix.smartlocker.foreground.model.AppInfo;
import com.zenvanix.smartlocker.ui.FingerprintActivity;
import com.zenvanix.smartlocker.ui.setup.SetupActivity;
import com.zenvanix.smartlocker.util.Compat;
import com.zenvanix.smartlocker.util.PatternHasher;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockScreenDialog extends Dialog {

    /**
     * The custom layout which will be inflated on first time.
     */
    private ConstraintLayout rootView;

    /**
     * The {@link PinLockView} used for PIN locking method
     */
    private PinLockView pinLockView;

    /**
     * The {@link PatternLockView} used for PATTERN locking method.
     */
    private PatternLockView patternLockView;

    /**
     * The message view
     */
    private TextView messageView;

    /* Icons */
    private AppCompatImageView recoveryIcon, fingerprintIcon;

    /**
     * adView may be null, in which case onCreate adds no banner; otherwise the same banner
     * instance is moved into each layout that onCreate builds.
     */
    public LockScreenDialog(Context context, AppInfo lockedApp, AdView adView) {
        super(context, R.style.LockerStyle);
        this.lockedApp = lockedApp;
        this.adView = adView;

        // With cancelling and outside-touch dismissal off, the back key is handled only by the key
        // listener set in onCreate.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Requested here because a window feature has to be set before any content view, and
        // onCreate sets the content later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Without a window neither the overlay type nor the full-screen size can be set, so the
        // constructor stops here.
        if (getWindow() == null) {
            return;
        }

        if (Compat.isAtLeastOreo) {
            // as of Android O, overlay windows must use new type
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }

        // Matching the parent in both directions makes the dialog cover the whole screen.
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * When the aspect ratio switches between portrait and landscape,
     * {@link LockScreenDialog#onCreate(Bundle)} is called again to build the matching layout.
     */
    private float aspectRatio;
    /**
     * Reruns onCreate when the root view's aspect ratio crosses 1, so the portrait or landscape
     * layout matching the new shape is inflated.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom)
        {
            int width = rootView.getWidth();
            int height = rootView.getHeight();

            // Zero sizes occur before the first measure pass; skipping them keeps a zero or
            // infinite ratio out of aspectRatio.
            if (width != 0 && height != 0) {
                float newAspectRatio = (float) width / height;

                // Example: 1080 by 1920 gives 0.5625, so after rotating to 1920 by 1080 (about
                // 1.78) the first test is true and the layout is rebuilt. Because aspectRatio
                // starts at 0, which is below 1, and the first test requires it to be nonzero, the
                // very first measurement never counts as a switch.
                boolean switched = ((newAspectRatio >= 1 && aspectRatio != 0 && aspectRatio < 1)
                        || (newAspectRatio < 1 && aspectRatio >= 1));

                if (switched) {
                    // Rebuilding replaces the content view, so rootView, the lock views and a
                    // fresh listener registration all come from the new layout; failedAttempts is
                    // a field and keeps its count.
                    onCreate(null);
                }

                // Stored after the test, so the next layout pass compares against this shape.
                aspectRatio = newAspectRatio;
            }
        }
    };

    /**
     * Patterns listener, when user selects a pattern.
     */
    private PatternLockViewListener patternListener =
            new PatternLockViewListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> pattern) {
        }

        @Override
        public void onCleared() {
        }


        // The hash of the drawn pattern is compared with the stored hash; the raw dot list itself
        // is never compared.
        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            final String patternHashed = PatternHasher.getPatternHash(pattern);
            final String defaultPatternHashed = AppPreferences.Companion.getInstance().getPattern();

            if (patternHashed.equals(defaultPatternHashed)) {
                unlock();
            } else {
                // failedAttempts counts earlier misses and rises only after this check. The
                // recovery icon therefore first appears on the third wrong pattern: counts 0 and 1
                // fail the test, and 2 passes.
                if (failedAttempts > 1) {
                    recoveryIcon.setVisibility(View.VISIBLE);
                    recoveryIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRecoveryView();
                        }
                    });
                }

                // Clears the drawn path so the next attempt starts with no dots.
                patternLockView.clearPattern();
                showStatus(
                        getContext().getString(R.string.pattern_unlock_failed),
                        getContext().getResources().getColor(R.color.text_wrong)
                );
                // After one second the failure text is replaced by the normal prompt. textColor is
                // read now, when the failure happens, not when the message is shown.
                showMessageDelayed(
                        getContext().getString(R.string.pattern_unlock_message),
                        1_000,
                        textColor
                );
                failedAttempts++;
            }
        }
    };

    /**
     * Pin listener
     */
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int position, String value) {
        }

        @Override
        public void onComplete(String pin) {
            // The stored PIN and the entered digits are compared as plain strings.
            if (AppPreferences.Companion.getInstance().getPin().equals(pin)) {
                unlock();
            } else {
                // The same threshold applies as on the pattern path, so the icon shows from the
                // third wrong PIN.
                if (failedAttempts > 1) {
                    recoveryIcon.setVisibility(View.VISIBLE);
                    recoveryIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRecoveryView();
                        }
                    });
                }
                // Empties the entered digits and the indicator dots for the next try.
                pinLockView.resetPinLockView();
                showStatus(
                        getContext().getString(R.string.pin_unlock_failed),
                        getContext().getResources().getColor(R.color.text_wrong)
                );
                showMessageDelayed(
                        getContext().getString(R.string.pin_unlock_message),
                        1_000,
                        textColor
                );
                failedAttempts++;
            }
        }
    };

    /**
     * Sets up {@link PatternLockView}
     */
    private void setupPatternView() {
        patternLockView = findViewById(R.id.pattern_lock_view);
        // The grid size comes from the stored pattern size setting, read each time the view is
        // built.
        patternLockView.setDotCount(AppPreferences.Companion.getInstance().getPatternSize());
        patternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(getContext(),
                R.dimen.pattern_lock_path_width));
        patternLockView.setViewMode(0);
        // Turns off vibration on each dot.
        patternLockView.setTactileFeedbackEnabled(false);
        // Both the normal and correct states use the theme text color, so a matched pattern does
        // not change color before the dialog closes.
        patternLockView.setNormalStateColor(textColor);
        patternLockView.setCorrectStateColor(textColor);
        patternLockView.addPatternLockListener(patternListener);
    }

    /**
     * Sets up {@link PinLockView}
     */
    private void setupPinView() {
        pinLockView =  findViewById(R.id.pin_lock_view);
        final IndicatorDots indicatorDots = findViewById(R.id.indicator_dots);

        /*
         * Sets the correct indicator dots for dark vs. light theme
         */
        if (isDarkTheme()) {
            indicatorDots.setLightDots();
        } else {
            indicatorDots.setDarkDots();
        }

        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // A PIN counts as complete at four digits; pinListener.onComplete receives that string.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(textColor);
    }

    /**
     * @return true if dark theme is selected.
     */
    private boolean isDarkTheme() {
        // Stored values -1 and 1 mean not dark and 0 means dark. Any other value throws, which
        // aborts onCreate or setupPinView.
        final int theme = AppPreferences.Companion.getInstance().getCurrentBackgroundColor();

        switch (theme) {
            case -1:
            case 1:
                return false;
            case 0:
                return true;
        }

        throw new IllegalStateException("Color not defined");
    }

    /**
     * Sets the status message and its color.
     *
     * @param text the message
     * @param color the message's text color
     */
    private void showStatus(String text, int color) {
        // Does nothing until onCreate has looked up the message view.
        if (messageView != null) {
            messageView.setTextColor(color);
            messageView.setText(text);
        }
    }

    /**
     * Sets the {@link #messageView}'s text after the given delay, using
     * {@link #showStatus(String, int)}.
     *
     * @param message the message
     * @param delay the delay after which the message is set
     * @param textColor the status text color
     */
    private void showMessageDelayed(final String message, long delay, final int textColor) {
        // The Handler binds to the calling thread's looper, and every caller here runs on the main
        // thread. Earlier posts are not cancelled, so several quick failures each schedule their
        // own restore.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageView != null) {
                    showStatus(message, textColor);
                }
            }
        }, delay);
    }

    /**
     * Replaces the lock view with the recovery layout, where the user can answer the recovery
     * question to reset the lock.
     */
    private void showRecoveryView() {
        // The listener is removed first, so a later rotation cannot rerun onCreate and replace the
        // recovery view with the lock view.
        rootView.removeOnLayoutChangeListener(layoutChangeListener);
        // Drops the PIN or pattern view along with everything else in the root; the recovery
        // layout is attached in its place.
        rootView.removeAllViews();
        getLayoutInflater().inflate(R.layout.recovery_view, rootView, true);
        final Button resetButton = findViewById(R.id.btn_reset);
        final EditText answerInput = findViewById(R.id.et_reset_answer);

        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The reset button is enabled only while the answer field holds text.
                if (TextUtils.isEmpty(s)) {
                    resetButton.setEnabled(false);
                } else {
                    resetButton.setEnabled(true);
                }
            }
        });

        final TextView questionView = findViewById(R.id.tv_reset_question);
        questionView.setText(AppPreferences.Companion.getInstance().getRecoveryQuestion());
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer must match the stored one exactly, case included. A wrong answer only
                // shakes the question and allows another try.
                if (!answerInput.getText().toString().equals(AppPreferences.Companion.getInstance().getRecoveryAnswer()))
                {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    questionView.startAnimation(shake);
                } else {
                    // Marked unlocked before dismiss, so isUnlocked already reports true by the
                    // time the dialog goes away.
                    setUnlocked(true);
                    final Intent intent = new Intent(getContext(), SetupActivity.class);
                    // NEW_TASK is needed to start an activity from a context that is not an
                    // activity, such as a service.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    dismiss();
                }
            }
        });
    }

    /**
     * Text color when is showing the status
     */
    private int textColor;

    /**
     * The locked app info
     */
    private AppInfo lockedApp;

    /**
     * true if lock view is unlocked
     */
    private boolean unlocked;

    /**
     * The adView
     */
    private AdView adView;

    /**
     * The failed attempts on lock view
     */
    private int failedAttempts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back dismisses the dialog and brings the home screen forward, so the locked app is not
        // returned to.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null && getContext() != null) {
                        dialog.dismiss();
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // If the home screen cannot be started, the error is only printed; the
                            // dialog is already dismissed by then.
                            getContext().startActivity(homeIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only back is consumed; other keys reach the views, such as the answer field.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        /*
         * Determine the status text color
         */
        if (isDarkTheme()) {
            // textColor is chosen before the lock view is built because setupPatternView and
            // setupPinView read it.
            textColor = getContext().getResources().getColor(R.color.white);
        } else {
            textColor = getContext().getResources().getColor(R.color.black);
        }

        /*
         * Set up the layout and the lock type.
         */
        if (AppPreferences.Companion.getInstance().getLockMethod() == 101) {
            // Lock method 101 selects the pattern layout; every other value falls through to the
            // PIN layout.
            setContentView(R.layout.dialog_view_pattern);
            setupPatternView();
        } else {
            setContentView(R.layout.dialog_view_pin);
            setupPinView();
        }

        /*
         * Set LayoutChange listener, it will handle the orientation change.
         */
        rootView = findViewById(R.id.root_view);
        // rootView must be looked up in the newly set layout before the listener is attached; on a
        // rebuild it points at the new root.
        rootView.addOnLayoutChangeListener(layoutChangeListener);

        /*
         * Set up the background wallpaper, if one was saved.
         */
        final AppCompatImageView background = findViewById(R.id.iv_background);
        // The wallpaper is a file named background.jpg in the app's private files directory; when
        // it is absent or is a directory, the layout's own background stays.
        File wallpaper = new File(
                getContext().getFilesDir() + File.separator + "background.jpg");
        if (wallpaper.exists() && !wallpaper.isDirectory()) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                    .load(wallpaper)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true));

            // If the wallpaper fails to load, the status text color falls back to black.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    textColor = getContext().getResources().getColor(R.color.black);
                    // Returning false lets Glide carry on with its normal failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });

            // The wallpaper cross-fades in once it has loaded.
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.into(background);
        }

        TextView title = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);

        ImageView iconImageView = findViewById(R.id.iv_logo);
        recoveryIcon = findViewById(R.id.iv_recovery);
        fingerprintIcon = findViewById(R.id.iv_finger_scan);

        try {
            // The icon is looked up by package name; if the package cannot be found, the layout's
            // default image stays.
            iconImageView.setImageDrawable(getContext().getPackageManager().
                    getApplicationIcon(lockedApp.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // appLabel stays null when the package cannot be found, and the title then keeps its
        // layout text.
        String appLabel = null;
        try {
            appLabel =
                    getContext().getPackageManager()
                            .getApplicationLabel(getContext().getPackageManager().
                                    getApplicationInfo(lockedApp.getPackageName(),
                                            PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appLabel != null) {
            title.setText(appLabel);
        }

        // Every text and icon uses textColor so that it stays readable on the chosen theme.
        title.setTextColor(textColor);
        messageView.setTextColor(textColor);
        recoveryIcon.setColorFilter(textColor);
        fingerprintIcon.setColorFilter(textColor);

        /*
         * Check if we can use fingerprint
         */
        if (AppPreferences.Companion.getInstance().isFingerprintEnabled()
                && Reprint.isHardwarePresent() && Reprint.hasFingerprintRegistered()) {
            // Registration is checked first because onCreate reruns on rotation, and EventBus
            // rejects registering the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // Fingerprint results come back to this dialog as UnlockEvent and FingerprintEvent,
            // which are handled below.
            final Intent fingerprintIntent = new Intent(getContext(), FingerprintActivity.class);
            fingerprintIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(fingerprintIntent);
        } else {
            // Unless all three conditions hold, the fingerprint icon is hidden and no events are
            // subscribed.
            fingerprintIcon.setVisibility(View.GONE);
        }

        /*
         * Show the banner ad, or the clock instead when ads are disabled.
         */
        if (AppPreferences.Companion.getInstance().isShowAds()) {

            // If our banner ad is not null, detach it from any previous parent first
            if(adView != null) {
                final FrameLayout adContainer = findViewById(R.id.adView);

                // A view can have only one parent, and each rebuild reuses this banner, so it is
                // detached from the previous layout before being added.
                if (adView.getParent() != null) {
                    final ViewGroup bannerAdParent = (ViewGroup) adView.getParent();
                    bannerAdParent.removeView(adView);
                }

                // Add the banner to our container (FrameLayout)
                adContainer.addView(adView);
            }
        } else {
            // With ads off, a clock in the theme color is shown instead of the banner.
            final TextClock textClock = findViewById(R.id.tc_vip);
            textClock.setVisibility(View.VISIBLE);
            textClock.setTextColor(textColor);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Tell the service whether ads are enabled: not while the banner is still loading
        final AppLockService.AdEvent event = new AppLockService.AdEvent();
        if (adView != null && adView.isLoading()) {
            event.setEnabled(false);
        } else {
            event.setEnabled(true);
        }
        EventBus.getDefault().post(event);

        // Unregistering stops fingerprint events from reaching a dialog that is no longer shown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Closes any fingerprint screen that onCreate started.
        FingerprintActivity.finishActivities();

        // Remove listeners
        if (pinListener != null && pinLockView != null) {
            // For the PIN view only the references are dropped, while the pattern view has its
            // listener removed explicitly.
            pinLockView = null;
            pinListener = null;
        }
        if (patternListener != null && patternLockView != null) {
            patternLockView.removePatternLockListener(patternListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * When user send fingerprint input, we can decide to unlock the view.
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockEvent(UnlockEvent event) {
        // Delivered on the main thread, so unlock can update views and dismiss the dialog
        // directly.
        unlock();
    }

    /**
     * Unlocks the app. Unless fast lock is enabled or the locked app is this app, the service is
     * told which package was unlocked and, the first few times, an info toast is shown.
     */
    private void unlock() {
        // The service is told about the unlock only when fast lock is off and the locked package
        // is another app.
        if (!AppPreferences.Companion.getInstance().isFastLockEnabled()
                && !lockedApp.getPackageName().equals(getContext().getPackageName())) {
            // The PackageEvent carries the unlocked package name to the service.
            final AppLockService.PackageEvent event = new AppLockService.PackageEvent();
            event.setPackageName(lockedApp.getPackageName());
            EventBus.getDefault().post(event);

            final int lockCount = AppPreferences.Companion.getInstance().getLockCount();
            // The info toast appears on the first three such unlocks. Counts 0, 1 and 2 pass and
            // are bumped by one, and once the stored count reaches 3 it stays there.
            if (lockCount < 3) {
                AppPreferences.Companion.getInstance().setLockCount(lockCount + 1);
                Toast.makeText(getContext(), R.string.unlock_info_message, Toast.LENGTH_LONG).show();
            }
        }

        // Dismissal happens on every path, and removing the window runs the cleanup in
        // onDetachedFromWindow.
        dismiss();
    }

    /**
     * Set the status of lock view.
     *
     * @param unlocked true if the lock view was unlocked
     */
    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    /**
     * @return true if lock view is unlocked
     */
    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * Unlock event object. This can be used on {@link FingerprintActivity} to
     * unlock the lock view
     */
    public static class UnlockEvent {
        public UnlockEvent() {
            /* empty */
        }
    }

    /**
     * Shows the result of a fingerprint scan, then restores the previous message.
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFingerprintEvent(FingerprintEvent event) {
        // The current message is captured before any status overwrites it, so it can be restored
        // 1.5 seconds later.
        CharSequence text = messageView.getText();
        switch (event.error) {
            case SENSOR_FAILED:
                showStatus("Not recognized",
                        getContext().getResources().getColor(R.color.text_wrong));
                break;
            case AUTHENTICATION_FAILED:
                showStatus("Authentication failed",
                        getContext().getResources().getColor(R.color.text_wrong));
                break;
            // Timeout and lockout hide the fingerprint icon and leave the message unchanged.
            case TIMEOUT:
            case LOCKED_OUT:
                if (fingerprintIcon != null) {
                    fingerprintIcon.setVisibility(View.GONE);
                }
                break;
            // Other reasons change nothing here, but the restore below still runs.
            default:
        }

        // Restores the captured text in the current theme color.
        showMessageDelayed(text.toString(), 1_500, textColor);
    }

    /**
     * Fingerprint event object
     */
    public static class FingerprintEvent {

        /**
         * The failure reason read by onFingerprintEvent, which decides which status, if any, is
         * shown.
         */
        public AuthenticationFailureReason error;

        public FingerprintEvent() {
            /* empty */
        }
    }
}
