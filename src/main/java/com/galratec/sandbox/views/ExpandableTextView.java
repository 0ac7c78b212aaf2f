/*
 * Shows a content TextView cut to a set number of lines, with a toggle TextView that switches
 * between collapsed and full text and animates the layout height between the two. setText marks
 * the view for remeasuring, and the next onMeasure measures the text at full length, stores its
 * height, reapplies the line cap if collapsed and shows the toggle only when the text has more
 * lines than the cap. onClick flips the state and runs ExpandAnimation, which drives the layout
 * height and the content's max height together while fading the content back from fadeFraction.
 * The two child views are looked up by id in onFinishInflate, which must run before setText or a
 * click.
 */
package com.galratec.sandbox.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galratec.sandbox.R;

import app.attrs.ThemeAttrIds;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Listener type accepted by {@link #setOnExpandStateChangeListener}
     */
    public interface OnExpandStateChangeListener {

    }

    /**
     * The text view that presents the content
     */
    protected TextView contentTextView;
    /**
     * the expand/collapse toggle text view
     */
    protected TextView toggleTextView;
    /**
     * Maximum lines for the text view in collapsed state
     */
    private int collapsedMaxLines;
    /**
     * Layout height minus content height, read after a collapsed layout pass; the animation
     * subtracts it so the content's max height leaves room for the toggle and padding.
     */
    private int shrinkOffset;
    /**
     * Set by setText so the next onMeasure recomputes heights and toggle visibility; cleared as
     * soon as that pass starts.
     */
    private boolean needsMeasure;
    /**
     * Whether the text is currently collapsed
     */
    private boolean collapsed = true;

    private SparseBooleanArray checkedStates;
    private int position;

    /**
     * Measured height of the whole layout in the collapsed state, used as the end point of a
     * collapse animation.
     */
    private int collapsedHeight;
    /**
     * Height of all text lines plus the content's compound padding, taken from the uncapped
     * measure pass.
     */
    private int fullHeight;
    private int animationDuration;
    private float fadeFraction;
    private String expandHint;
    private String collapseHint;

    /**
     * True from a click until the animation ends, and returned by onInterceptTouchEvent to keep
     * touches from the children meanwhile.
     */
    private boolean animating;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, ThemeAttrIds.expandableTextView);
        // Styled values are read by index; missing ones default to 8 collapsed lines, 300 ms and a
        // starting alpha of 0.7.
        collapsedMaxLines = attributes.getInt(4, 8);
        animationDuration = attributes.getInt(1, 300);
        fadeFraction = attributes.getFloat(0, 0.7f);
        expandHint = attributes.getString(3);
        collapseHint = attributes.getString(2);
        if (expandHint == null) {
            expandHint = "show more";
        }
        if (collapseHint == null) {
            collapseHint = "show less";
        }
        attributes.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // The view stays hidden until setText receives non-empty text.
        setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        contentTextView = (TextView) findViewById(R.id.expandable_text);
        toggleTextView = (TextView) findViewById(R.id.expand_collapse);
        // The label follows the collapsed flag, which starts true, so the expand hint shows first.
        toggleTextView.setText(collapsed ? expandHint : collapseHint);
        toggleTextView.setOnClickListener(this);
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {

    }

    @Nullable
    public CharSequence getText() {
        // Before inflation finishes there is no content view, so an empty string is returned.
        if (contentTextView == null) {
            return "";
        }
        return contentTextView.getText();
    }


    public void setText(@Nullable CharSequence text) {
        needsMeasure = true;
        contentTextView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // A height left by the expand or collapse animation would hold the new text to the old size.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }


    @Override
    public void onClick(View view) {
        // Clicks do nothing while the text fits the cap, because onMeasure leaves the toggle
        // hidden then.
        if (toggleTextView.getVisibility() != View.VISIBLE) {
            return;
        }
        collapsed = !collapsed;
        toggleTextView.setText(collapsed ? expandHint : collapseHint);

        if (checkedStates != null) {
            checkedStates.put(position, collapsed);
        }

        animating = true;
        Animation animation;
        if (collapsed) {
            // Collapsing returns to the height recorded during the collapsed measure pass.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expanding adds the hidden text height: with a layout of 200, content of 160 and full
            // text of 400 the target is 200 + 400 - 160 = 440.
            animation = new ExpandAnimation(this,
                    getHeight(), getHeight() + fullHeight - contentTextView.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // With fillAfter set the finished animation would stay attached to the view, so it
                // is removed here.
                clearAnimation();
                animating = false;
                if (collapsed) {
                    // The animation limited the content by pixel max height, which replaces the
                    // line limit, so the line cap is restored once collapsing is done.
                    contentTextView.setMaxLines(collapsedMaxLines);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The content starts faded to fadeFraction and the animation brings it back toward
                // full opacity.
                applyAlpha(contentTextView, fadeFraction);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Any running animation is cleared first, so a new click starts from the current height.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The two-pass work runs only after text changed, and never while the view is gone.
        if (!needsMeasure || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }


        needsMeasure = false;
        toggleTextView.setVisibility(View.GONE);
        // The first pass runs with the toggle hidden and no line cap, to count every line of the
        // text.
        contentTextView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text within the cap keeps the toggle hidden: 5 lines with a cap of 8 returns here.
        if (contentTextView.getLineCount() <= collapsedMaxLines) {
            return;
        }

        // The text layout exists after the pass above, so the full height can be read now.
        fullHeight = getTextHeight(contentTextView);

        if (collapsed) {
            contentTextView.setMaxLines(collapsedMaxLines);
        }

        toggleTextView.setVisibility(View.VISIBLE);
        // A second pass is needed because the line cap and the visible toggle change the measured
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (collapsed) {
            // Real heights exist only after layout, so the offset is read in a task posted to run
            // later.
            contentTextView.post(new Runnable() {
                @Override
                public void run() {
                    shrinkOffset = getHeight() - contentTextView.getHeight();
                }
            });
            collapsedHeight = getMeasuredHeight();
        }
    }

    @Override
    public void setOrientation(int orientation) {
        if (HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While Expand/ Collapse Animation is in progress, do not propagate touch events
        return animating;
    }

    private static int getTextHeight(TextView textView) {
        Layout layout = textView.getLayout();
        // The top of the line after the last one is the bottom of the text, so this gives the
        // height of all lines.
        int textHeight = layout.getLineTop(textView.getLineCount());
        return textHeight + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    private static boolean supportsAlphaAnimation() {
        return true;
    }

    private static void applyAlpha(View view, float alphaValue) {
        if (supportsAlphaAnimation()) {
            view.setAlpha(alphaValue);
        } else {
            final AlphaAnimation alpha = new AlphaAnimation(alphaValue, alphaValue);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
            view.startAnimation(alpha);
        }
    }

    private class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Height moves linearly between the ends: from 200 to 440 at time 0.5 gives 320, and
            // the content is then held to 320 minus shrinkOffset.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentTextView.setMaxHeight(newHeight - shrinkOffset);
            // Alpha climbs from fadeFraction to 1, so with 0.7 it is 0.85 halfway; a fraction of
            // exactly 1 skips the fade.
            if (Float.compare(fadeFraction, 1.0f) != 0) {
                applyAlpha(contentTextView, fadeFraction + interpolatedTime * (1.0f - fadeFraction));
            }
            // Writing the layout height and requesting layout resizes the view each frame; setText
            // later resets it to wrap content.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
