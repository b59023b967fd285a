/*
 * Decides whether the device sat still while the app was used, and reports that verdict as a
 * metric. After a delayed start it collects samples in saveAngleList. With a usable gyroscope,
 * each sample holds angular speeds and is taken at least two seconds after the last; without one,
 * a timer records only the foreground flag. When the sample window ends, unRegister stops the
 * source, and logCheckData compares neighbouring samples against per-axis tolerances. It combines
 * that with the click count and the GPS check, and keeps a per-day check count and a rolling
 * verdict history in settings. One singleton's list, timestamps and counters are shared by the
 * timer thread, the sensor callback and callers of setClickActionTs.
 */
package com.ctrip.ubt.mobile.metric.worm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.ctrip.ubt.mobile.UBTBusinessManager;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.service.ConfigService;
import com.ctrip.ubt.mobile.util.AppStatusUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SensorCheck , check whether using gyroscope sensor in mobile device , worm will record angles of gyroscope , should be the same if static status.
 */

public class SensorCheck {
    private static final String UBTBOOTTS_KEY = "boot_ts";
    private static final String UBTBOOTCOUNTINDAY_KEY = "boot_count_day";
    private static final String UBTCHECKISWORM_KEY = "worm_status";
    /**
     * Length of the sampling window in milliseconds, loaded in init from the configured seconds;
     * zero or less means no check is started.
     */
    private int configCheckTimes = 0;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class.
     */
    private static class SensorCheckHolder{
        private static SensorCheck INSTANCE = new SensorCheck();
    }


    public static SensorCheck getInstance(){
        return SensorCheckHolder.INSTANCE;
    }


    private static final String tag = "UBTMobileAgent-SensorCheck";
    private SensorManager mSensorManager;
    private Sensor mSensor;

    /**
     * Once the stored history string reaches this many characters, its oldest character is dropped
     * before each new verdict is appended.
     */
    private static final int CheckIsWormCountLimited = 20;// length of the recent worm result history
    // create a const save gyroscope's sensitivities.
    private static final double xTolerance = 0.04;// angular  speed in X axis
    private static final double yTolerance = 0.05;// angular  speed in Y axis
    private static final double zTolerance = 0.05;// angular  speed in Z axis
    /**
     * Sensor-event time in nanoseconds of the last stored sample; zero means no event has been
     * seen yet, so the first event only sets the baseline.
     */
    private float timestamp; // last angular  speed timestamp
    /**
     * Factor converting nanoseconds to seconds.
     */
    private final float NS2S = 1.0f / 1000000000.0f;
    /**
     * Wall-clock milliseconds at which sampling started; both the window timeout and the click
     * test compare against it.
     */
    private long startTs; // init check gyroscope  timestamp
    private Timer appStatusTimer;
    // fallback without gyroscope: sample the foreground status every 2 seconds
    private TimerTask scheduleTimerTask = new TimerTask() {
        @Override
        public void run() {
            // The timer path has no angles, so each sample stores zeros and only the foreground
            // flag matters; with all axes at zero, the later stillness test passes.
            saveAngleList.add(new SensorDataModel(0, 0, 0, (AppStatusUtil.isAppOnForeground() ? 1 : 0)));
            long checkTime = System.currentTimeMillis();

            // Ends after 11 samples or once the window elapses; with the 300 ms delay and 2000 ms
            // period, the 11th sample comes at about 20.3 seconds, so a 10-second window ends on
            // the 6th sample at about 10.3 seconds instead.
            if(saveAngleList.size() > 10 || (checkTime-startTs) > configCheckTimes){
                Map<String,String> logInfo = new HashMap<>();
                logInfo.put("startTs",String.valueOf(startTs));
                logInfo.put("clickActionTs",String.valueOf(clickActionTs));
                logInfo.put("configCheckTimes",String.valueOf(configCheckTimes));
                logInfo.put("ts",String.valueOf(checkTime));
                // false selects the timer as the source to stop.
                unRegister(logInfo,false);
            }
        }
    };

    private List<SensorDataModel> saveAngleList = new ArrayList<>();
    /**
     * One sample: angular speeds per axis, a 1/0 foreground flag, and the largest per-axis
     * differences seen along the list up to this sample, filled in by maxTolerance.
     */
    public static class SensorDataModel{
        public double x ;
        public double y ;
        public double z ;
        public int onForeground = 0;

        public double xMaxTolerance = 0;
        public double yMaxTolerance = 0;
        public double zMaxTolerance = 0;

        public SensorDataModel(double x , double y , double z , int onForeground){
            this.x = x;
            this.y = y;
            this.z = z;
            this.onForeground = onForeground;
        }

        /**
         * True only when every axis differs from model by at most the absolute tolerance; a null
         * model counts as different.
         */
        public boolean isSame(SensorDataModel model , double xTolerance , double yTolerance , double zTolerance){
            return  model != null
                    &&   Math.abs(this.x-model.x)  <= Math.abs(xTolerance)
                    &&   Math.abs(this.y-model.y)  <= Math.abs(yTolerance)
                    &&   Math.abs(this.z-model.z)  <= Math.abs(zTolerance);

        }

        /**
         * Called on the previous sample with the next one: writes into model the larger of this
         * pair's difference and this sample's own running maximum, so walking the list front to
         * back leaves the overall maximum on the last element. Example: x values 0.00, 0.02, 0.03
         * give the second sample 0.02 and the third max(0.01, 0.02) = 0.02.
         */
        public void maxTolerance(SensorDataModel model){
            if(model != null){
                double mx = Math.abs(this.x - model.x);
                double my = Math.abs(this.y - model.y);
                double mz = Math.abs(this.z - model.z);

                model.xMaxTolerance = mx>xMaxTolerance ? mx : xMaxTolerance;
                model.yMaxTolerance = my>yMaxTolerance ? my : yMaxTolerance;
                model.zMaxTolerance = mz>zMaxTolerance ? mz : zMaxTolerance;


            }
        }

        @Override
        public String toString() {
            // Each sample ends with a dollar sign so logList can join samples without another
            // separator.
            return  String.format("%.5f,%.5f,%.5f,%d$",x,y,z,onForeground);
        }

        public String getMaxToleranceString(){
            return String.format("%.5f,%.5f,%.5f",xMaxTolerance,yMaxTolerance,zMaxTolerance);
        }

        public List<Double> getMaxToleranceArray(){
            List<Double> result = new ArrayList<>();
            result.add(xMaxTolerance);
            result.add(yMaxTolerance);
            result.add(zMaxTolerance);
            return  result;
        }

    }


    private long clickActionTs = 0 ; // click timestamp
    private int clickCount = 0; // page click count
    /**
     * Each call also counts one click; isWorm needs at least one, and the gyroscope path's early
     * end needs the latest click to be after startTs.
     */
    public void setClickActionTs(long clickActionTs) {
        this.clickActionTs = clickActionTs;
        this.clickCount++;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final long oneDay = 24 * 60 * 60 * 1000;
    /**
     * init
     * @param context
     */
    public void startCheck(final Context context){
        // Sampling begins three seconds after the call, on the main thread's looper.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init(context);
            }
        },3000);
    }

    /**
     * Chooses the sample source: the gyroscope listener when a gyroscope is listed and a default
     * one exists, otherwise the foreground timer. Exceptions are printed and not rethrown.
     */
    private  void init(Context context){
        try {
            if(context != null) {
                //start check gyroscope.
                configCheckTimes = DispatcherContext.getInstance().getSensorCheckTime() * 1000;

                if(configCheckTimes > 0){

                    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

                    if(hasGYROSCOPESensor()){
                        // A gyroscope listed among all sensors may still have no default sensor,
                        // in which case the timer fallback is used.
                        if(mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null){
                            startTs = System.currentTimeMillis();
                            appStatusTimer = new Timer();
                            appStatusTimer.scheduleAtFixedRate(scheduleTimerTask, 300, 2000);
                        }else{
                            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                            startTs = System.currentTimeMillis();
                            // Events arrive far more often than every two seconds at this rate;
                            // onSensorChanged thins them out.
                            mSensorManager.registerListener(mSensorEventListener, mSensor,
                                    SensorManager.SENSOR_DELAY_NORMAL);
                        }
                    }else{
                        startTs = System.currentTimeMillis();
                        appStatusTimer = new Timer();
                        appStatusTimer.scheduleAtFixedRate(scheduleTimerTask, 300, 2000);
                    }
                }
                LogCatUtil.d(tag,"SensorCheck config checkTime is:"+configCheckTimes);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //***************************** 陀螺仪方式获取设备状态  *****************************


    // 判断是否有陀螺仪。
    private boolean hasGYROSCOPESensor(){
        // Scans the whole sensor list rather than asking for a default sensor; init checks the
        // default separately.
        boolean hasGyroscope = false ;
        if( mSensorManager != null  ){
            List<Sensor> sensorList = mSensorManager.getSensorList(Sensor.TYPE_ALL);
            for(Sensor sensor : sensorList){
                if(sensor != null  && Sensor.TYPE_GYROSCOPE == sensor.getType()){
                    hasGyroscope = true;
                }
            }
        }
        LogCatUtil.d(tag,"SensorCheck hasGYROSCOPESensor:"+hasGyroscope);
        return hasGyroscope;
    }


    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            try{
                if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE){
                    if (timestamp != 0) {
                        // seconds since the last saved sample
                        final float dT = (event.timestamp - timestamp) * NS2S;
                        // Events closer than two seconds to the last stored sample are dropped, so
                        // samples are spaced at least two seconds apart by sensor time.
                        if( dT >= 2) {
                            saveAngleList.add(new SensorDataModel(event.values[0],event.values[1],event.values[2],(AppStatusUtil.isAppOnForeground()?1:0)));
                            timestamp = event.timestamp;
                            long checkTime = System.currentTimeMillis();

                            // Reads as (a click after start, at least 10 samples and movement
                            // seen) or window elapsed, since && binds tighter than ||. A moving
                            // device that was tapped ends early, while a still device always runs
                            // the full window.
                            if(clickActionTs>startTs
                                    && saveAngleList.size()>=10 && !isSameAngleList() || (checkTime-startTs) > configCheckTimes){
                                Map<String,String> logInfo = new HashMap<>();
                                logInfo.put("startTs",String.valueOf(startTs));
                                logInfo.put("clickActionTs",String.valueOf(clickActionTs));
                                logInfo.put("configCheckTimes",String.valueOf(configCheckTimes));
                                logInfo.put("ts",String.valueOf(checkTime));
                                unRegister(logInfo,true);
                            }
                        }
                    } else {
                        // The first event only sets the baseline and stores no sample.
                        timestamp = event.timestamp;
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }
    };



    /**
     * unregisterListener for Gyroscope sensor.
     */
    public void unRegister(Map<String,String> logInfo,boolean hasGyroscope){
        // Reporting happens before the source is stopped and reads the whole sample list.
        logCheckData(logInfo,hasGyroscope);

        if(hasGyroscope) {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(mSensorEventListener);
            }
        }else{
            if(appStatusTimer!=null)
                appStatusTimer.cancel();
        }

        LogCatUtil.d(tag,"SensorCheck terminal. start ts:"+startTs+";clickActionTs:"+clickActionTs+";hasGyroscope:"+hasGyroscope);
    }





    /**
     * verify whether all angles are same.
     * @return
     */
    private boolean isSameAngleList(){
        // Compares each sample with the next only, so drift that stays within tolerance at every
        // step still passes; an empty or one-sample list counts as static. Example: x values 0.00,
        // 0.03, 0.10 fail at the second pair because 0.07 exceeds 0.04.
        boolean result =  true;
        if(saveAngleList.size() > 0){
            for(int i = 1 ; i< saveAngleList.size() ; i++){
                if(!saveAngleList.get(i-1).isSame(saveAngleList.get(i),xTolerance,yTolerance,zTolerance)){
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Get MaxTolerances
     * @return Max Tolerances( x,y,z )  split by "," sign 。
     */
    private String getMaxTolerances(){
        // Runs the maxTolerance pass, then reads the last sample; rerunning the pass gives the
        // same result because each element is recomputed from its predecessor in order. An empty
        // list gives an empty string.
        try{
            if(saveAngleList.size() > 0){
                for(int i = 1 ; i< saveAngleList.size() ; i++){
                    saveAngleList.get(i-1).maxTolerance(saveAngleList.get(i));
                }
                return saveAngleList.get(saveAngleList.size()-1).getMaxToleranceString();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same pass as getMaxTolerances but returns the three maxima as numbers; an empty list yields
     * an empty list, which logCheckData skips by its size check.
     */
    private List<Double> getMaxTolerancesArray(){
        List<Double> resultSet = new ArrayList<>();
        try{
            if(saveAngleList.size() > 0){
                for(int i = 1 ; i< saveAngleList.size() ; i++){
                    saveAngleList.get(i-1).maxTolerance(saveAngleList.get(i));
                }
                return saveAngleList.get(saveAngleList.size()-1).getMaxToleranceArray();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return resultSet;
    }


    /**
     * get foreground count.
     * @return
     */
    private int getForegroundCount(){
        // Sum of the 1/0 flags, that is, how many samples were taken while the app was in the
        // foreground.
        int fc = 0;
        for(int i = 0 ; i < saveAngleList.size();i++){
            fc += saveAngleList.get(i).onForeground;
        }
        return fc;
    }


    @SuppressLint("LongLogTag")
    private void logCheckData(Map<String,String> logInfo,boolean hasGyroscope){
        //sendMetric info.

        try{
            // No foreground sample means nothing is reported and neither the day count nor the
            // verdict history is updated.
            if(getForegroundCount()<1){
                LogCatUtil.w(tag,"getForegroundCount is:"
                        + getForegroundCount()+"; so break sensor check.");
            }else {
                // Runs before getBootCountInDay below, so the reported count includes this check.
                saveBootCountInSameDay(System.currentTimeMillis());

                Map<String, String> gyroscopeSensorInfo = new HashMap<>();
                gyroscopeSensorInfo.putAll(logInfo);
                int size = saveAngleList.size();
                boolean isStatic = isSameAngleList();

                gyroscopeSensorInfo.put("isStatic", isStatic ? "1" : "0");
                gyroscopeSensorInfo.put("size", String.valueOf(size));
                gyroscopeSensorInfo.put("foregroundCount", String.valueOf(getForegroundCount()));
                gyroscopeSensorInfo.put("clickCount", String.valueOf(clickCount));
                String isWorm = isWorm(isStatic, size) ? "1" : "0";


                gyroscopeSensorInfo.put("isWorm", isWorm);
                gyroscopeSensorInfo.put("allAngles", logList(saveAngleList));
                gyroscopeSensorInfo.put("checkCountInDay",getBootCountInDay());
                gyroscopeSensorInfo.put("maxDistance",String.valueOf(GPSCheck.getInstance().getMaxDistance()));

                gyroscopeSensorInfo.put("maxTolerance", getMaxTolerances());
                List<Double> maxTolerance = getMaxTolerancesArray();

                if( maxTolerance !=null && maxTolerance.size() >=3){
                    gyroscopeSensorInfo.put("maxToleranceX", String.format("%.5f",maxTolerance.get(0)));
                    gyroscopeSensorInfo.put("maxToleranceY", String.format("%.5f",maxTolerance.get(1)));
                    gyroscopeSensorInfo.put("maxToleranceZ", String.format("%.5f",maxTolerance.get(2)));
                }

                // Adds this verdict to the stored history and reports the history with its number
                // of worm verdicts.
                gyroscopeSensorInfo.putAll(getCheckIsWormCount(isWorm));

                gyroscopeSensorInfo.put("gyroscope",hasGyroscope?"1":"0");
                gyroscopeSensorInfo.put("usb",UBTMobileAgent.getInstance().getCurrentUSBStatus());
                UBTMobileAgent.getInstance().sendMetric("sdk_app_worm_detect_sensorstatus", 1, gyroscopeSensorInfo);
                UBTBusinessManager.getInstance().triggerSensorCheck(gyroscopeSensorInfo);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     *  is worm app.
     * @param isStatic
     * @param size
     * @return
     */
    private boolean isWorm(boolean isStatic,int size){
        // All four must hold: the samples are static, at least one click was counted, at least one
        // sample was in the foreground, and the GPS check passes.
        return  isStatic
                && clickCount >= 1
                && getForegroundCount()>=1
                && GPSCheck.getInstance().check();
    }

    /**
     * Concatenates each sample's text; two samples give something like
     * 0.00000,0.00000,0.00000,1$0.00000,0.00000,0.00000,0$, and null entries add nothing.
     */
    private String logList(List<SensorDataModel> saveAngleList){
        StringBuilder sb = new StringBuilder();
        for(int i = 0 ; i < saveAngleList.size() ; i++){
            sb.append(saveAngleList.get(i) ==null ? "" : saveAngleList.get(i).toString());
        }
        return sb.toString();
    }



    /**
     * save app launch check count in same day .
     */
    public void saveBootCountInSameDay(long currentTime){
        // The count defaults to 1 and the stored time to 0 when nothing is saved yet; time 0 falls
        // on a day long past, so the first call stores a count of 1.
        long bootCountInDay = ConfigService.getSettingsLongValue(DispatcherContext.getInstance().getContext(),
                UBTBOOTCOUNTINDAY_KEY, 1L);
        long bootTs = ConfigService.getSettingsLongValue(DispatcherContext.getInstance().getContext(),
                UBTBOOTTS_KEY, 0L);


        Date bootDate = new Date(bootTs);
        Date currentDate = new Date(currentTime);

        // Same calendar day in the device's default time zone, by Date's year, month and day
        // getters; a previous check at 23:50 and this one at 00:10 the next day reset the count to
        // 1.
        if(currentDate.getYear()  == bootDate.getYear()
                &&currentDate.getMonth() == bootDate.getMonth()
                &&currentDate.getDate() == bootDate.getDate()){
            bootCountInDay+=1;
        }else{
            bootCountInDay = 1;
        }

        // The new time and count are written together, so the next call compares against this
        // check.
        Map<String, String> infos = new HashMap<>();
        infos.put(UBTBOOTTS_KEY, String.valueOf(currentTime));
        infos.put(UBTBOOTCOUNTINDAY_KEY, String.valueOf(bootCountInDay));

        ConfigService.addInfoToSettings(DispatcherContext.getInstance().getContext(),
                infos);
    }


    /**
     * get boot count in day
     * @return
     */
    private String getBootCountInDay(){
        // Returned as text; defaults to "1" when nothing is stored.
        return ConfigService.getSettings(DispatcherContext.getInstance().getContext(),
                UBTBOOTCOUNTINDAY_KEY, "1");
    }

    private Map<String,String> getCheckIsWormCount(String currentWorm){
        int count = 0 ;
        Map<String,String> resultMap = new HashMap<>();

        String checkIsWrom = ConfigService.getSettings(DispatcherContext.getInstance().getContext(),
                UBTCHECKISWORM_KEY, "");

        // Keeps at most 20 verdicts: a full history drops its oldest character before appending.
        // Example: 20 stored characters with five '1's, the oldest being '1', plus a new '0' give
        // 20 characters and a count of 4.
        if(checkIsWrom.length() >= CheckIsWormCountLimited){
            checkIsWrom = checkIsWrom.substring(1);
        }

        checkIsWrom += currentWorm;


        char[] chars = checkIsWrom.toCharArray();
        for(int i =0;i<chars.length;i++){
            if('1' == chars[i]){
                count++;
            }
        }

        // The trimmed history is written back, so the next call continues from it.
        ConfigService.updateSettings(DispatcherContext.getInstance().getContext(),
                UBTCHECKISWORM_KEY, checkIsWrom);

        resultMap.put("recentIsWormCount",String.valueOf(count));
        resultMap.put("isWormStatus",checkIsWrom);
        return resultMap;
    }
}
