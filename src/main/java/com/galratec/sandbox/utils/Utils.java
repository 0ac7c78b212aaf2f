/*
 * Collects Android helpers: window size lookup, typed Bundle and Intent reads, activity transition
 * overrides and the privacy consent dialog. Each version-dependent helper checks SDK_INT, uses the
 * newer API when available and otherwise the deprecated call. getScreenSize hands back one shared
 * Vector2 that every call overwrites. Callers that keep the value, or call from more than one
 * thread, must copy it. showPrivacyDialog reads and writes shared AppState flags and reports to
 * the AppServices ads and analytics.
 */
package com.galratec.sandbox.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.badlogic.gdx.math.Vector2;
import com.galratec.sandbox.R;

import eventbus.EventBus;

import app.attrs.AppServices;
import app.attrs.AppState;

import app.events.RodoAcceptEvent;

import java.io.Serializable;
import java.util.regex.Pattern;

public abstract class Utils {
    /**
     * Reused so no Vector2 is allocated per lookup; a reference kept from an earlier call changes
     * when getScreenSize runs again.
     */
    private final static Vector2 sharedSize = new Vector2();

    public static Vector2 getScreenSize(Activity activity) {
        Point size = getWindowSize(activity);
        sharedSize.set(size.x, size.y);
        return sharedSize;
    }


    /**
     * Version-aware Bundle method for getting a single Parcelable.
     */
    public static Parcelable getParcelableCompat(Bundle bundle, String key, Class<?> clazz) {
        // On Android 13 and later the typed overload checks the class, and the unchecked cast lets
        // a clazz that is not Parcelable through to runtime. Below 13, clazz is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Use the new API on Android 13+
            return bundle.getParcelable(key, (Class<? extends Parcelable>) clazz);
        } else {
            // Use the traditional API on older versions
            return bundle.getParcelable(key);
        }
    }

    /**
     * Version-aware Intent method for getting a single Parcelable extra.
     */
    public static Parcelable getParcelableExtraCompat(Intent intent, String key, Class<?> clazz) {
        // Below Android 13 clazz is ignored and the extra is returned untyped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra(key, (Class<? extends Parcelable>) clazz);
        } else {
            return intent.getParcelableExtra(key);
        }
    }

    /**
     * Version-aware Bundle method for getting a Serializable.
     */
    public static Serializable getSerializableCompat(Bundle bundle, String key, Class<?> clazz) {
        // Below Android 13 clazz is ignored and the value is returned untyped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return bundle.getSerializable(key, (Class<? extends Serializable>) clazz);
        } else {
            return bundle.getSerializable(key);
        }
    }

    /**
     * Version-aware Intent method for getting a Serializable extra.
     */
    public static Serializable getSerializableExtraCompat(Intent intent, String key, Class<?> clazz) {
        // Below Android 13 clazz is ignored and the extra is returned untyped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getSerializableExtra(key, (Class<? extends Serializable>) clazz);
        } else {
            return intent.getSerializableExtra(key);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ObsoleteSdkInt")
    private static Point getWindowSize(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        Point size = new Point();
        // From Android 11 the size comes from the current window bounds. Older versions use the
        // default display size. The two paths can report different sizes on the same screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            size.set(bounds.width(), bounds.height());
        } else {
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
        }
        return size;
    }

    public static void overrideCloseTransition(Activity activity, int enterAnim, int exitAnim) {
        // From Android 14 the animations are registered for every close transition of the
        // activity. Older versions use overridePendingTransition, which affects only the next
        // transition, so it must be called right after finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, enterAnim, exitAnim);
        } else {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static void overrideOpenTransition(Activity activity, int enterAnim, int exitAnim) {
        // From Android 14 the animations are registered for open transitions. On older versions,
        // call this right after startActivity so the pending override applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, enterAnim, exitAnim);
        } else {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static void showPrivacyDialog(Activity context, Runnable callback) {
        // Returns without any dialog when AppState.hasRated is already true.
        if (!AppState.hasRated) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            TextView aboutMessage = new TextView(context);
            aboutMessage.setPadding(80, 50, 50, 50);
            aboutMessage.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);

            SpannableString content = new SpannableString(context.getResources().getText(R.string.rodo));

            // The link text resource is compiled as a regex, so any metacharacters in it act as
            // pattern syntax.
            Pattern pattern = Pattern.compile(context.getResources().getText(R.string.rodoLinkText).toString());
            // Each match becomes a URLSpan whose URL is the privacy URL, then "?link=", then the
            // matched text.
            Linkify.addLinks(content, pattern, AppState.privacyUrl+"?link=");

            URLSpan[] spans = content.getSpans(0, content.length(), URLSpan.class);

            // Throws ArrayIndexOutOfBoundsException if the pattern matched nothing, so the rodo
            // text must contain the link text.
            URLSpan privacyPolicySpan = spans[0]; // Assuming the privacy policy link is the first span
            int start = content.getSpanStart(privacyPolicySpan);
            int end = content.getSpanEnd(privacyPolicySpan);
            int flags = content.getSpanFlags(privacyPolicySpan);

            // Replaces the span at the same start, end and flags with a subclass that logs
            // analytics before opening the URL.
            URLSpan clickableSpan = new URLSpan(privacyPolicySpan.getURL()) {
                @Override
                public void onClick(@NonNull View view) {
                    AppServices.analytics.logEvent("terms_click_policy");

                    // Call the super implementation to handle the URL navigation
                    super.onClick(view);
                }
            };

            content.removeSpan(privacyPolicySpan);
            content.setSpan(clickableSpan, start, end, flags);

            aboutMessage.setText(content);
            // Without LinkMovementMethod the spans would not receive clicks.
            aboutMessage.setMovementMethod(LinkMovementMethod.getInstance());

            builder.setView(aboutMessage);
            builder.setTitle(R.string.rodoTitle);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting sets hasRated, so later calls skip the dialog. It also turns debug
                    // logging back off and posts RodoAcceptEvent.
                    AppState.hasRated = true;

                    if (AppServices.ads != null) {
                        AppServices.ads.setConsent(true);
                    }
                    if (AppServices.analytics != null) {
                        AppServices.analytics.logEvent("terms_accepted");
                    }
                    AppState.debugLogging = false;
                    EventBus.post(new RodoAcceptEvent());
                }
            });
            // When the activity is finishing, no dialog is shown and debugLogging is left
            // unchanged.
            if (!context.isFinishing()) {
                Dialog dialog = builder.create();
                // With cancel and outside-touch dismissal both off, the OK button is the only way
                // to close it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                dialog.show();
                // Set only after show(), so debug logging is on from display until OK is pressed.
                AppState.debugLogging = true;
            }
        }
    }
}
