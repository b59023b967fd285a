/*
 * Connects React Native calls for the "Calendar" plugin to device calendar events and to a native
 * date picker. addEvent, isEventExist and removeEvent each ask for read and write calendar
 * permission. Once write permission is granted, the matching *Direct helper converts the params to
 * an EventRequest, calls CalendarEventHelper, and answers the callback with a success map plus a
 * result map. showCalendar turns the params into a CtripCalendarModel through the builder and
 * stores the JS callback in calendarCallbacks under a generated id. It then launches a single or
 * interval picker fragment, and the picked dates come back through the event bus to
 * onCalendarChooseEvent. The bus registration happens in getPluginName, so picks reach this
 * instance only after that call.
 */
package ctrip.common.crn;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.collection.ArrayMap;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.IPermissionResultListener;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.basebusiness.ui.calendar.CalendarEventHelper;
import ctrip.basebusiness.ui.calendar.CalendarLauncher;
import ctrip.basebusiness.ui.calendar.CtripCalendarModel;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CRNCalendarPlugin implements CRNPlugin, Serializable {
    /**
     * Target of ReactNativeJson.convertToPOJO in showCalendar. Most fields are applied only when
     * their key exists in the raw params, so an absent key's default (0, false or null) never
     * overwrites the builder's own value.
     */
    public static class CalendarParams implements Serializable {
        public Configuration configuration;
        public boolean isOpenView;
        public String leftTip;
        public String rightTip;
        public String leftTips;
        public String rightTips;
        public String leftLabel;
        public String rightLabel;
        /**
         * Epoch milliseconds; each is turned into a Calendar by RNUtils.getCalendar together with
         * the time zone flag worked out in showCalendar.
         */
        public long currentDate;
        public long startDate;
        public long endDate;
        public long selectedDate;
        /**
         * Only the first two entries are read, as the selected and return dates. A list of fewer
         * than two is ignored, and extra entries are skipped.
         */
        public List<Long> selectedDates;
        public Map<String, String> firstSubTitlesForDates;
        public Map<String, String> firstSubTitlesColorForDates;
        /**
         * Handed to the builder through a raw Map cast, without being read here.
         */
        public Map<String, CalendarDayConfig> dayConfig;
    }

    /**
     * One entry of CalendarParams.dayConfig; this class passes it through to the builder and reads
     * none of its fields.
     */
    public static class CalendarDayConfig implements Serializable {
        public String title;
        public String subTitle;
        public boolean disable;
        public boolean highligtTitle;
    }

    /**
     * Nested "configuration" object; each field is applied only when its key exists in the raw
     * configuration map.
     */
    public static class Configuration implements Serializable {
        public String title;
        public String subTitle;
        public boolean isInland;
        public boolean showFestivalFilter;
        public boolean showToday;
        public boolean showHolidayInfo;
        public Map<String, String> dateColors;
        public String tipsMessage;
        /**
         * "holiday" (any case) selects calendar theme 1; any other value, or absence, selects
         * theme 0.
         */
        public String colorType;
        /**
         * Counts only when the key is present and true, and a present useCNTimeZone overrides it.
         */
        public boolean isGMT08;
        /**
         * "multiple" or "double" (any case) opens the interval picker; any other value opens the
         * single picker, and the default is "single".
         */
        public String selectType;
        public boolean chooseSameDay;
        /**
         * When present, the theme is set to -1 and "orange" highlights the tips message, before
         * the colorType step sets the theme again.
         */
        public String tipsColorType;
        public boolean showDaysSubTitle;
        public String subTitleColorType;
        /**
         * Read from the raw map with getBoolean rather than from this field, so only the key's
         * presence matters for whether it applies.
         */
        public Boolean useCNTimeZone;
    }

    // Parameters of a single calendar event to add, find or remove
    public static class EventRequest {
        public String title;
        public String description;
        public long startDate;
        public long endDate;
        public boolean allDay;
        public String location;
        /**
         * Passed as the reminder argument of CalendarEventHelper.addEvent; 10 is the field's
         * initial value.
         */
        public int reminder = 10;
    }

    /**
     * Pending showCalendar callbacks keyed by the id placed in the picker model. Each entry is
     * removed when a select event with that id arrives, so each callback is answered at most once.
     */
    private ArrayMap<String, Callback> calendarCallbacks = new ArrayMap<>();

    @Override
    public String getPluginName() {
        // Registration is here, so both @Subscribe handlers below receive picker events only after
        // the plugin name has been requested.
        CtripEventBus.register(this);
        return "Calendar";
    }

    /**
     * If the activity is a CRNBaseActivity, a result listener is installed first, so the answer to
     * a system permission dialog opened later by the dispatcher comes back here. The dispatcher
     * check then runs. Only the WRITE_CALENDAR outcome decides whether the event is added.
     */
    @CRNPluginMethod("addEvent")
    public void addEvent(final Activity activity, final String callId, final ReadableMap params, final Callback callback) {
        String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

        if (activity instanceof CRNBaseActivity) {
            ((CRNBaseActivity) activity).setPermissionResultListener(new IPermissionResultListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // Walks the permission and result arrays in step, and the first WRITE_CALENDAR
                    // entry decides. For example, [READ, WRITE] with [GRANTED, DENIED] answers
                    // failure at index 1. If WRITE_CALENDAR is not in the arrays, nothing is
                    // answered.
                    for (int i = 0; i < permissions.length; i++) {
                        if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callId, "Permissions Denied"));
                            return;
                        } else if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            addEventDirect(activity, callId, params, callback);
                            return;
                        }
                    }
                }
            });
        }

        // Request code 1 is the code the re-request calls below pass on. onPermissionsGranted acts
        // only when WRITE_CALENDAR is among the granted names, so a grant of READ_CALENDAR alone
        // leaves the callback unanswered.
        PermissionsDispatcher.checkPermissions(activity, 1, new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
                for (String permission : permissions) {
                    if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permission)) {
                        addEventDirect(activity, callId, params, callback);
                        break;
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callId, "Permissions Denied"));
            }

            @Override
            public void onShowRequestPermissionRationale(int requestCode, boolean isCancel, String... permissions) {
                // Re-requests the same permissions with the same code. When the activity is a
                // CRNBaseActivity, the answer then reaches the listener installed above.
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }

            @Override
            public void onPermissionsError(int requestCode, int[] grantResults, String errMsg, String... permissions) {
                // Same re-request as the rationale case; errMsg is not used.
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }
        }, false, permissions);
    }

    /**
     * On success the callback receives two values: the success map and the helper's JSON result
     * converted to a map. Params that fail to convert give the failure map instead.
     */
    private void addEventDirect(Activity activity, String callId, ReadableMap params, Callback callback) {
        EventRequest request = ReactNativeJson.convertToPOJO(params, EventRequest.class);
        if (request == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callId, "Parameters is illegal!"));
            return;
        }
        CalendarEventHelper calendarEventHelper = new CalendarEventHelper(activity);
        JSONObject jsonres = calendarEventHelper.addEvent(request.title, request.description, request.location,
                request.startDate, request.endDate, request.allDay, request.reminder);

        Object[] resArray = new Object[2];
        resArray[0] = CRNPluginManager.buildSuccessMap(callId);
        resArray[1] = ReactNativeJson.convertJsonToMap(jsonres);
        CRNPluginManager.gotoCallback(callback, resArray);
    }

    /**
     * Same permission flow as addEvent, ending in isEventExistedDirect.
     */
    @CRNPluginMethod("isEventExist")
    public void isEventExist(final Activity activity, final String callId, final ReadableMap params, final Callback callback) {
        String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

        if (activity instanceof CRNBaseActivity) {
            ((CRNBaseActivity) activity).setPermissionResultListener(new IPermissionResultListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // The first WRITE_CALENDAR entry decides between failure and the lookup; the
                    // other entries are skipped.
                    for (int i = 0; i < permissions.length; i++) {
                        if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callId, "Permissions Denied"));
                            return;
                        } else if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            isEventExistedDirect(activity, callId, params, callback);
                            return;
                        }
                    }
                }
            });
        }

        // The lookup runs only if WRITE_CALENDAR is among the granted names.
        PermissionsDispatcher.checkPermissions(activity, 1, new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
                for (String permission : permissions) {
                    if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permission)) {
                        isEventExistedDirect(activity, callId, params, callback);
                        break;
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callId, "Permissions Denied"));
            }

            @Override
            public void onShowRequestPermissionRationale(int requestCode, boolean isCancel, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }

            @Override
            public void onPermissionsError(int requestCode, int[] grantResults, String errMsg, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }
        }, false, permissions);
    }

    /**
     * Matches by title, start and end only. It answers with the success map and {isExist: flag},
     * and returns the same flag, or false when the params fail to convert.
     */
    private boolean isEventExistedDirect(Activity activity, String callId, ReadableMap params, Callback callback) {
        EventRequest request = ReactNativeJson.convertToPOJO(params, EventRequest.class);
        if (request == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callId, "Parameters is illegal!"));
            return false;
        }
        CalendarEventHelper calendarEventHelper = new CalendarEventHelper(activity);
        boolean existed = calendarEventHelper.isEventExist(request.title, request.startDate, request.endDate);

        Object[] resArray = new Object[2];
        WritableNativeMap resMap = new WritableNativeMap();
        resMap.putBoolean("isExist", existed);
        resArray[0] = CRNPluginManager.buildSuccessMap(callId);
        resArray[1] = resMap;
        CRNPluginManager.gotoCallback(callback, resArray);

        return existed;
    }

    /**
     * Same permission flow as addEvent, ending in removeEventDirect.
     */
    @CRNPluginMethod("removeEvent")
    public void removeEvent(final Activity activity, final String callId, final ReadableMap params, final Callback callback) {
        String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

        if (activity instanceof CRNBaseActivity) {
            ((CRNBaseActivity) activity).setPermissionResultListener(new IPermissionResultListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // The first WRITE_CALENDAR entry decides between failure and removal.
                    for (int i = 0; i < permissions.length; i++) {
                        if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callId, "Permissions Denied"));
                            return;
                        } else if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            removeEventDirect(activity, callId, params, callback);
                            return;
                        }
                    }
                }
            });
        }

        // Removal runs only if WRITE_CALENDAR is among the granted names.
        PermissionsDispatcher.checkPermissions(activity, 1, new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
                for (String permission : permissions) {
                    if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permission)) {
                        removeEventDirect(activity, callId, params, callback);
                        break;
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callId, "Permissions Denied"));
            }

            @Override
            public void onShowRequestPermissionRationale(int requestCode, boolean isCancel, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }

            @Override
            public void onPermissionsError(int requestCode, int[] grantResults, String errMsg, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }
        }, false, permissions);
    }

    /**
     * Identifies the event by title, start and end, and reports the helper's JSON result as the
     * second callback value.
     */
    private void removeEventDirect(Activity activity, String callId, ReadableMap params, Callback callback) {
        EventRequest request = ReactNativeJson.convertToPOJO(params, EventRequest.class);
        if (request == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callId, "Parameters is illegal!"));
            return;
        }
        CalendarEventHelper calendarEventHelper = new CalendarEventHelper(activity);
        JSONObject jsonRes = calendarEventHelper.removeEvent(request.title, request.startDate, request.endDate);

        Object[] resArray = new Object[2];
        resArray[0] = CRNPluginManager.buildSuccessMap(callId);
        resArray[1] = ReactNativeJson.convertJsonToMap(jsonRes);
        CRNPluginManager.gotoCallback(callback, resArray);
    }

    @CRNPluginMethod("showCalendar")
    public void showCalendar(final Activity activity, String callId, ReadableMap params, Callback callback) {
        // If conversion fails, only the failure map is sent and no picker is launched.
        CalendarParams request = ReactNativeJson.convertToPOJO(params, CalendarParams.class);
        if (request == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callId, "Parameters is illegal!"));
            return;
        }
        CtripCalendarModel.CalendarSelectExchangeModelBuilder builder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(12292);

        Configuration config = request.configuration;
        ReadableMap configMap = null;
        // The time zone flag is true only when the configuration exists, its raw map has the key
        // isGMT08, and the converted value is true. For example, {isGMT08:true} gives true, while
        // {isGMT08:true, useCNTimeZone:false} ends as false.
        boolean isGMT08 = false;
        if (config != null) {
            // The raw map is read again because the converted POJO cannot tell an absent key from
            // false.
            configMap = params.getMap("configuration");
            if (configMap != null && configMap.hasKey("isGMT08") && config.isGMT08) {
                isGMT08 = true;
            }
        }

        if (configMap != null && configMap.hasKey("useCNTimeZone")) {
            // Only useCNTimeZone sets the builder's own GMT08 flag, and it also replaces the local
            // flag used for every date conversion below.
            builder.setGMT08(configMap.getBoolean("useCNTimeZone"));
            isGMT08 = configMap.getBoolean("useCNTimeZone");
        }

        // Presence is tested on the raw params because a missing long would convert to 0 and set
        // the epoch as a bound.
        if (params.hasKey("startDate")) {
            builder.setmMinDate(RNUtils.getCalendar(request.startDate, isGMT08));
        }

        if (params.hasKey("endDate")) {
            builder.setmMaxDate(RNUtils.getCalendar(request.endDate, isGMT08));
        }

        if (params.hasKey("currentDate")) {
            builder.setCurrentDate(RNUtils.getCalendar(request.currentDate, isGMT08));
        } else {
            // Without currentDate, the current time is converted with the same time zone flag.
            builder.setCurrentDate(RNUtils.getCalendar(System.currentTimeMillis(), isGMT08));
        }

        if (params.hasKey("selectedDate")) {
            builder.setmSelectedDate(RNUtils.getCalendar(request.selectedDate, isGMT08));
        }

        // When this list has at least two entries, it overrides selectedDate, because it runs
        // afterwards and sets the selected date again.
        if (params.hasKey("selectedDates")) {
            List<Long> dates = request.selectedDates;
            if (dates != null && dates.size() >= 2) {
                builder.setmSelectedDate(RNUtils.getCalendar(dates.get(0), isGMT08));
                builder.setmReturnSelectedDate(RNUtils.getCalendar(dates.get(1), isGMT08));
            }
        }

        if (params.hasKey("firstSubTitlesForDates")) {
            builder.setFirstSubTitlesForDates(request.firstSubTitlesForDates);
        }

        if (params.hasKey("firstSubTitlesColorForDates")) {
            builder.setFirstSubTitlesColorForDates(request.firstSubTitlesColorForDates);
        }

        if (params.hasKey("dayConfig")) {
            builder.setDayConfig((Map) request.dayConfig);
        }

        if (params.hasKey("isOpenView")) {
            builder.setIsOpenViewCalendar(request.isOpenView);
        } else {
            builder.setIsOpenViewCalendar(false);
        }

        // The singular key wins when both leftTip and leftTips are given; the same holds for
        // rightTip below.
        if (params.hasKey("leftTip")) {
            builder.setLeftTips(request.leftTip);
        } else if (params.hasKey("leftTips")) {
            builder.setLeftTips(request.leftTips);
        }

        if (params.hasKey("leftLabel")) {
            builder.setLeftLabel(request.leftLabel);
        }

        if (params.hasKey("rightTip")) {
            builder.setRightTips(request.rightTip);
        } else if (params.hasKey("rightTips")) {
            builder.setRightTips(request.rightTips);
        }

        if (params.hasKey("rightLabel")) {
            builder.setRightLabel(request.rightLabel);
        }

        // This reads the builder's min and max dates, so it must stay after the startDate and
        // endDate steps. Without those keys, the builder's own values are used.
        builder.setnTotalMonth(DateUtil.getCalenderMonthDuration(builder.mMinDate, builder.mMaxDate) + 1);

        // These defaults apply when there is no configuration or its keys are absent: a single
        // picker and theme 0.
        String selectType = "single";
        String colorType = "";
        if (config != null && configMap != null) {
            if (configMap.hasKey("title")) {
                builder.setmTitleText(config.title);
            }

            if (configMap.hasKey("subTitle")) {
                builder.setSubTitleText(config.subTitle);
            }

            if (configMap.hasKey("isInland")) {
                builder.setIsInland(config.isInland);
            }

            if (configMap.hasKey("showFestivalFilter")) {
                builder.setShowHolidayBar(config.showFestivalFilter);
            }

            if (configMap.hasKey("showToday")) {
                builder.setShowToday(config.showToday);
            }

            if (configMap.hasKey("showHolidayInfo")) {
                builder.setShowVacationIcon(config.showHolidayInfo);
            }

            if (configMap.hasKey("dateColors")) {
                builder.setDateColors(config.dateColors);
            }

            if (configMap.hasKey("tipsMessage")) {
                builder.setTipsMessage(config.tipsMessage);
            }

            if (configMap.hasKey("selectType")) {
                selectType = config.selectType;
            }

            if (configMap.hasKey("colorType")) {
                colorType = config.colorType;
            }

            // One value controls same-day choice for both the single and interval modes. If the
            // key is absent but a configuration is given, both are forced to false.
            if (configMap.hasKey("chooseSameDay")) {
                builder.setbCanChooseSameDay(config.chooseSameDay);
                builder.setCanChooseSameDayForInterval(config.chooseSameDay);
            } else {
                builder.setbCanChooseSameDay(false);
                builder.setCanChooseSameDayForInterval(false);
            }

            if (configMap.hasKey("tipsColorType")) {
                String strTipsColorType = config.tipsColorType;
                builder.setCalendarTheme(-1);
                if ("orange".equalsIgnoreCase(strTipsColorType)) {
                    builder.highLightTipsMessage();
                }
            }

            if (configMap.hasKey("showDaysSubTitle")) {
                builder.setIsFourLines(config.showDaysSubTitle);
            }

            if (configMap.hasKey("subTitleColorType")) {
                builder.mSubTitleColorType = config.subTitleColorType;
            }
        }

        // Runs after the tipsColorType step, so this is the theme the builder ends with.
        if ("holiday".equalsIgnoreCase(colorType)) {
            builder.setCalendarTheme(1);
        } else {
            builder.setCalendarTheme(0);
        }

        // Without a callback, no id is set and no entry is stored, so a later pick answers nobody.
        // Two calls in the same millisecond share an id, and the later callback replaces the
        // earlier one in the map.
        if (callback != null) {
            String id = "CRNCalendar_show_" + (System.currentTimeMillis());
            builder.setId(id);
            calendarCallbacks.put(id, callback);
        }

        // The interval fragment posts an IntervalChooseEvent and the single fragment a
        // CalendarSelectEvent, handled by the two subscribers below.
        if ("multiple".equalsIgnoreCase(selectType) || "double".equalsIgnoreCase(selectType)) { //区间选择
            builder.setCalendarFragment(CRNIntervalCanlendarFragment.class);
        } else {
            builder.setCalendarFragment(CRNSingleCanlendarFragment.class);
        }
        CalendarLauncher.launch(activity, builder.creat());
    }

    @Subscribe
    public void onCalendarChooseEvent(CRNSingleCanlendarFragment.CalendarSelectEvent event) {
        Callback callback = this.calendarCallbacks.remove(event.eventId);
        if (callback != null) {
            WritableNativeMap resMap = new WritableNativeMap();
            if (event.date == null) {
                resMap.putDouble("date", 0);
            } else {
                Calendar chosenTime = transCalendar(event.date, event.model);
                resMap.putDouble("date", chosenTime.getTimeInMillis());
            }
            CRNPluginManager.gotoCallback(callback, null, resMap);
        }
    }

    @Subscribe
    public void onCalendarChooseEvent(CRNIntervalCanlendarFragment.IntervalChooseEvent event) {
        Callback callback = calendarCallbacks.remove(event.eventId);
        if (callback != null) {
            WritableNativeMap resMap = new WritableNativeMap();

            if (event.leftDate == null && event.rightDate == null) {
                resMap.putArray("date", null);
            } else {
                WritableArray dateArray = new WritableNativeArray();
                if (event.leftDate == null) {
                    dateArray.pushDouble(0);
                } else {
                    Calendar leftChosenTime = transCalendar(event.leftDate, event.calendarModel);
                    dateArray.pushDouble(leftChosenTime.getTimeInMillis());
                }

                if (event.rightDate == null) {
                    dateArray.pushDouble(0);
                } else {
                    Calendar rightChosenTime = transCalendar(event.rightDate, event.calendarModel);
                    dateArray.pushDouble(rightChosenTime.getTimeInMillis());
                }

                resMap.putArray("date", dateArray);
            }

            CRNPluginManager.gotoCallback(callback, null, resMap);
        }
    }

    // Outside the CN time zone only the chosen day is kept, at local midnight
    private Calendar transCalendar(Calendar calendar, CtripCalendarModel model) {
        // Only an explicit false from the model triggers the reset; null or true returns the input
        // unchanged. For example, day 15 at 18:30 becomes day 15 at 00:00:00.000 in the device's
        // default time zone.
        if ((model.isGMT08() != null && !model.isGMT08())) {
            // A fresh instance is filled, so the event's own Calendar object is not modified.
            Calendar c = Calendar.getInstance();
            c.set(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            calendar = c;
        }
        return calendar;
    }
}
