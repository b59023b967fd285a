/*
 * Debug screen for load-testing and inspecting the UBTMobileAgent API. Start spawns 20 threads
 * that call every agent method in a loop until stop is pressed or a newer batch begins. The list
 * offers single calls per API through ApiItem callbacks, and their payload can carry a random
 * string whose length is typed into the settings field. The DB-info button toggles a draggable
 * overlay window that a Timer refreshes once a second with DebugInfo.getDbInfo(), handing the text
 * to the main thread through a Handler. running and generation are static, so every instance of
 * the fragment and all worker threads share them.
 */
package com.ctrip.ubt.debug;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ctrip.ubt.mobile.R;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobilev2.db.DebugInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class APIFragment extends Fragment {

    private ListView logList;
    private List<ApiItem> apiItems;
    private Button startButton;
    private Button stopButton;
    private Button dbInfoButton;
    private Button closeLimitButton;
    private EditText settingEdit;
    private Switch debugModeSwitch;
    private Context context;
    /**
     * Starts as true, so start spawns nothing until stop has been pressed once. Workers read it
     * through getStart() on every pass of their loop.
     */
    private static volatile boolean running = true;
    /**
     * Batch counter. Each start press increments it, and its workers exit once it no longer
     * matches the value they captured.
     */
    private static volatile int generation = 0;

    /**
     * 开始/停止压测开的开关
     *
     * @return true while running, false while stop, true is default.
     */
    public boolean getStart() {
        return running;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_api, container, false);
        logList = (ListView) view.findViewById(R.id.apifragment_lv_msglist);
        debugModeSwitch = (Switch) view.findViewById(R.id.apifragment_sw_getDebugMode);
        // The switch is checked before its listener is attached, so this initial state is not
        // pushed to UBTInitiator.
        debugModeSwitch.setChecked(true);
        startButton = (Button) view.findViewById(R.id.apifragment_bt_start);
        stopButton = (Button) view.findViewById(R.id.apifragment_bt_stop);
        closeLimitButton = (Button) view.findViewById(R.id.apifragment_bt_closeLimit);
        dbInfoButton = (Button) view.findViewById(R.id.apifragment_bt_getDBInfo);
        settingEdit = (EditText) view.findViewById(R.id.apifragment_et_setting);
        debugModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UBTInitiator.getInstance().setUBTDebugMode(b);
            }
        });

        closeLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UBTMobileAgent.getInstance().setCloseUBTLimit(true);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Incrementing generation ends any workers from an earlier batch that are still
                // looping. Example: after stop and then a quick start, the old workers hold gen 1
                // while generation becomes 2, so they leave their loop even though running is true
                // again.
                if (!running) {
                    running = true;
                    final int gen = ++generation;
                    for (int i = 0; i < 20; i++) {
                        //20个线程
                        final int index = i;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Each worker loops until stop clears running or a new batch starts. The index keeps the
                                // names per thread, so thread 3 sends "pv-thread_3",
                                // "trace-thread_3" and so on.
                                while (getStart() && gen == generation) {
                                    Map map = new HashMap();
                                    map.put("testKey", "testValue");
                                    map.put("key_thread_" + index, "value_thread_" + index);
                                    UBTMobileAgent.getInstance().startPageView("pv-thread_" + index, map);
                                    UBTMobileAgent.getInstance().sendEvent("action-thread_", "control", "click", map);
                                    UBTMobileAgent.getInstance().trace("realTimeTrace_thread_" + index, map, (short) 99);
                                    UBTMobileAgent.getInstance().trace("trace-thread_" + index, map);
                                    UBTMobileAgent.getInstance().privateTrace("privatetrace-thread_" + index, map, null);
                                    UBTMobileAgent.getInstance().sendMetric("realtime_metric-thread_" + index, 123, map, (short) 99);
                                    UBTMobileAgent.getInstance().sendMetric("metric_thread_" + index, 123, map);
                                    UBTMobileAgent.getInstance().trackMonitor("monitor_thread_" + index, 100, map);
                                }
                            }
                        }).start();
                    }
                }
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Workers notice this at their next loop check; calls already in progress finish
                // first.
                running = false;
            }
        });

        dbInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The returned map is discarded here; the overlay's timer fetches it again on each
                // tick.
                DebugInfo.getDbInfo();
                showFloatView(context);
            }
        });

        initApiItems();
        logList.setAdapter(new ApiListAdapter(apiItems, getContext()));
        return view;
    }

    private void initApiItems() {
        // Builds the six list rows. Each callback receives a name and two flags and turns them
        // into one agent call.
        apiItems = new ArrayList<>();
        ApiItem pvItem = new ApiItem("pv", false, false, false, true, new ApiItem.Callback() {
            @Override
            public void call(String name, boolean isAppend, boolean isLengthReached) {
                UBTMobileAgent.getInstance().startPageView(name, buildExtra(isLengthReached));
            }
        });
        ApiItem actionItem = new ApiItem("action", false, false, false, true, new ApiItem.Callback() {
            @Override
            public void call(String name, boolean isAppend, boolean isLengthReached) {
                UBTMobileAgent.getInstance().sendEvent(name, "control", "click", buildExtra(isLengthReached));
            }
        });
        ApiItem traceItem = new ApiItem("trace", false, true, false, true, new ApiItem.Callback() {
            @Override
            public void call(String name, boolean isAppend, boolean isLengthReached) {
                // isAppend selects the overload that takes an extra short argument of 99.
                if (isAppend) {
                    UBTMobileAgent.getInstance().trace(name, buildExtra(isLengthReached), (short) 99);
                } else {
                    UBTMobileAgent.getInstance().trace(name, buildExtra(isLengthReached));
                }
            }
        });
        ApiItem privateTraceItem = new ApiItem("privateTrace", false, true, false, true, new ApiItem.Callback() {
            @Override
            public void call(String name, boolean isAppend, boolean isLengthReached) {
                if (isAppend) {
                    // For privateTrace, the append case passes a separate map with Strategy set to
                    // "99"; otherwise that argument is null.
                    Map<String, String> appendEx = new HashMap<>();
                    appendEx.put("Strategy", "99");
                    UBTMobileAgent.getInstance().privateTrace(name, buildExtra(isLengthReached), appendEx);
                } else {
                    UBTMobileAgent.getInstance().privateTrace(name, buildExtra(isLengthReached), null);
                }
            }
        });
        ApiItem metricItem = new ApiItem("metric", false, true, false, true, new ApiItem.Callback() {
            @Override
            public void call(String name, boolean isAppend, boolean isLengthReached) {
                if (isAppend) {
                    UBTMobileAgent.getInstance().sendMetric(name, 123, buildExtra(isLengthReached), (short) 99);
                } else {
                    UBTMobileAgent.getInstance().sendMetric(name, 123, buildExtra(isLengthReached));
                }
            }
        });
        ApiItem monitorItem = new ApiItem("monitor", false, false, false, true, new ApiItem.Callback() {
            @Override
            public void call(String name, boolean isAppend, boolean isLengthReached) {
                UBTMobileAgent.getInstance().trackMonitor(name, 100, buildExtra(isLengthReached));
            }
        });

        apiItems.add(pvItem);
        apiItems.add(actionItem);
        apiItems.add(traceItem);
        apiItems.add(privateTraceItem);
        apiItems.add(metricItem);
        apiItems.add(monitorItem);
    }

    /**
     * Returns null unless isLengthReached is set, so ordinary calls send no extra map. Otherwise
     * the map holds one entry, maxLengthKey, whose value is a random string with the length typed
     * in the settings field, or 20000 when that field is empty. A non-numeric entry makes
     * Integer.parseInt throw NumberFormatException, and zero or a negative number gives an empty
     * string.
     */
    private Map buildExtra(boolean isLengthReached) {
        Map map = null;
        if (isLengthReached) {
            map = new HashMap();
            int length = 20000;
            String lengthStr = settingEdit.getText().toString();
            if (!TextUtils.isEmpty(lengthStr)) {
                length = Integer.parseInt(lengthStr);
            }
            Log.e("xxxxxxxx", "setting max length is:" + length);
            map.put("maxLengthKey", randomString(length));
        }
        return map;
    }

    /**
     * Builds length characters, each picked uniformly from the 62 letters and digits. nextInt(62)
     * returns 0 to 61, which matches the alphabet's indexes. Example: length 3 could give "aZ7".
     */
    public static String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Overlay state. showFloatView sets it up, and the touch listener, updateFloatPosition and
     * removeFloadView use it. floatShown records whether the view is currently added to the window
     * manager.
     */
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private View floatView;
    private float rawX;
    private float rawY;
    private float touchOffsetX;
    private float touchOffsetY;
    private boolean floatShown = false;
    private TextView infoText;
    private Timer timer;

    /**
     * Toggles the overlay. When it is shown, this stops the timer and removes the view; otherwise
     * it builds the layout params, adds the view and starts the timer. The window manager and
     * inflater come from the application context, so the overlay is not bound to the hosting
     * activity.
     */
    private void showFloatView(Context context) {
        if (context != null) {
            context = context.getApplicationContext();
        }

        if (floatShown) {
            stopTimer();
            removeFloadView();
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();

            // Window type depends on API level. O and above use TYPE_APPLICATION_OVERLAY, N to
            // N_MR1 use TYPE_PHONE. Below N, TYPE_PHONE needs SYSTEM_ALERT_WINDOW granted,
            // otherwise TYPE_TOAST is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                String pkg = context.getPackageName();
                boolean hasSystemPermission = (context.getPackageManager().checkPermission(android.Manifest.permission.SYSTEM_ALERT_WINDOW, pkg)
                        == PackageManager.PERMISSION_GRANTED);
                if (hasSystemPermission) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
            // START|TOP gravity makes x and y offsets from the screen's top-left corner, so the
            // overlay opens 100 pixels down. FLAG_NOT_FOCUSABLE leaves key input to the app
            // beneath it.
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 100;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            LayoutInflater inflater = LayoutInflater.from(context);
            floatView = inflater.inflate(R.layout.view_info, null);

            infoText = (TextView) floatView.findViewById(R.id.view_info_tv_info);

            windowManager.addView(floatView, layoutParams);
            floatShown = true;

            // The timer starts after the view is added, so the first message has an infoText to
            // fill.
            startTimer();

            floatView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Raw coordinates are relative to the screen, and 25 is subtracted from y on
                    // every event before positioning.
                    rawX = event.getRawX();
                    rawY = event.getRawY() - 25;

                    switch (event.getAction()) {
                        // ACTION_DOWN records where inside the view the finger landed. Later moves
                        // keep that point under the finger instead of jumping the view's corner to
                        // it.
                        case MotionEvent.ACTION_DOWN:
                            touchOffsetX = event.getX();//按下时在视图内的X坐标
                            touchOffsetY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            updateFloatPosition();
                            break;
                        case MotionEvent.ACTION_UP:
                            updateFloatPosition();

                            // Offsets are reset after the final position update; the next drag
                            // sets them again on ACTION_DOWN.
                            touchOffsetY = touchOffsetX = 0;
                            break;

                    }
                    // Consuming every event keeps MOVE and UP events coming to this listener after
                    // DOWN.
                    return true;
                }
            });
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment. handleMessage therefore runs on that thread, while the timer thread only sends
     * messages. The null check covers messages that arrive before any info view exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (infoText != null) {
                infoText.setText((String) msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    private void startTimer() {
        // The first tick comes after 100 ms and then every 1000 ms, on the Timer's own background
        // thread. map.toString() is built there, and only the string is passed to the handler.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Map map = DebugInfo.getDbInfo();
                Message message = Message.obtain();
                message.obj = map.toString();
                handler.sendMessage(message);
            }
        }, 100, 1000);
    }

    /**
     * Does nothing when no timer is running. Clearing the field lets a later showFloatView start a
     * new timer.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer and removes the overlay, if it is shown, so neither outlives the
        // fragment.
        stopTimer();
        if (floatShown) {
            removeFloadView();
        }
        super.onDestroy();
    }

    /**
     * Places the overlay's top-left corner at the finger's raw position minus the offset recorded
     * on DOWN. Example: DOWN at (30, 10) inside the view, then the finger at raw (200, 425). rawY
     * becomes 400, giving x 170 and y 390.
     */
    private void updateFloatPosition() {
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    public void removeFloadView() {
        // Before KitKat, isAttachedToWindow is unavailable, so the view is assumed to be attached.
        // floatShown is cleared only when removeView is actually called, so it stays true if the
        // view was not attached.
        boolean isAttach = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAttach = floatView.isAttachedToWindow();
        } else {
            isAttach = true;
        }
        if (isAttach) {
            if (windowManager != null) {
                windowManager.removeView(floatView);
                floatShown = false;
            }
        }
    }
}
