/*
 * Holds one static instance, created when the class loads, and a callback interface with a single
 * finish method.
 */
package core;

/**
 *  Agc Core
 */
public abstract class AgcCore {

    private static final AgcCore instance = new com.huawei.agconnect.core.a.a_2();

    public interface FinishListener {
        /**
         * on finish
         */
        void onFinish();
    }
}
