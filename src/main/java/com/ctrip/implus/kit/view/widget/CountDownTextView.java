/*
 * Text view that counts down in whole seconds and blocks clicks in the meantime, as for a
 * resend-code button. start() loads mCountDownMillis into mLastMillis and posts a message. Each
 * handled message shows the remaining seconds and schedules the next one mIntervalMillis later.
 * When mLastMillis reaches zero, clicks, the usable color and the hint text come back.
 */
package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTextView extends AppCompatTextView {
    /**
     * The only message type the handler uses; start(), reset() and detaching post or remove it.
     */
    private final int MSG_WHAT_START = 10010;
    /**
     * default hint text
     */
    private String mHintText = "";
    /**
     * default count down millis
     */
    private long mCountDownMillis = 60000;
    /**
     * count down interval time
     */
    private long mIntervalMillis = 1000;
    /**
     * when countdown finish color.
     */
    @ColorInt
    private int usableColorId = Color.parseColor("#2C7AFF");
    @ColorInt
    private int unusableColorId = Color.parseColor("#999999");
    /**
     * handler for countdown
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_START) {
                // For 2500 ms at 1000 ms steps, this shows 2s, 1s and 0s (integer seconds of 2500,
                // 1500 and 500). At -500 the test fails and the view turns usable.
                if (mLastMillis > 0) {
                    /** update view */
                    setUsable(false);
                    mLastMillis -= mIntervalMillis;

                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_START, mIntervalMillis);
                } else {
                    setUsable(true);
                }
            }
        }
    };
    /**
     * last countdown millis
     */
    private long mLastMillis;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Switching to usable only acts when the view is unclickable, so after setCanSendCode(true)
     * the hint text is not set. The unusable branch rewrites the seconds text on every tick.
     */
    private void setUsable(boolean usable) {
        if (usable) {
            if (!isClickable()) {
                setClickable(true);
                setTextColor(usableColorId);
                setText(mHintText);
            }
        } else {
            if (isClickable()) {
                setClickable(false);
                setTextColor(unusableColorId);
            }
            setText(mLastMillis / 1000 + "s");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are dropped; the handler is kept so start() and reset() still work after the
        // view is attached again.
        mHandler.removeMessages(MSG_WHAT_START);
    }

    /**
     * reset countdown
     */
    public void reset() {
        // Zeroing mLastMillis sends this tick and any pending one down the usable branch, which
        // ends the countdown at once.
        mLastMillis = 0;
        mHandler.sendEmptyMessage(MSG_WHAT_START);
    }

    public void setCanSendCode(boolean flag) {
        // Changes only clickability and color, not the text. A running countdown disables the view
        // again on its next tick.
        if (flag) {
            this.setClickable(true);
            this.setTextColor(usableColorId);
        } else {
            this.setClickable(false);
            this.setTextColor(unusableColorId);
        }
    }

    /**
     * countdown when text color
     */
    public void setCountDownColor(@ColorInt int usableColor, @ColorInt int unusableColor) {
        this.usableColorId = usableColor;
        this.unusableColorId = unusableColor;
    }

    /**
     * countdown millis
     */
    public void setCountDownMillis(long mCountDownMillis) {
        this.mCountDownMillis = mCountDownMillis;
    }

    /**
     * the count down feedback text
     */
    public void setReSendHintText(String mHintText) {
        this.mHintText = mHintText;
    }

    /**
     * start countdown
     */
    public void start() {
        // Dropping pending ticks first keeps a restart from running two chains of ticks at once.
        mHandler.removeMessages(MSG_WHAT_START);
        mLastMillis = mCountDownMillis;
        mHandler.sendEmptyMessage(MSG_WHAT_START);
    }
}
