/*
 * Runnable that fills in one marker's descriptor on a worker thread. It asks the producer for a
 * descriptor, stores it on the options, logs the elapsed milliseconds and then notifies its
 * listener.
 */
package ctrip.android.map.adapter.overlay.markicon;

import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.foundation.util.LogUtil;

/**
 * 子线程执行的生成MarkerDescriptor
 */
class MarkerDescriptorTaskGenerateTask implements Runnable {
    private final CMarkerOptions mOptions;
    private final CMarkerDescriptorProducer mProducer;
    private final OnGenerateCompleteListener mListener;

    public interface OnGenerateCompleteListener {
        void onGenerated();
    }

    MarkerDescriptorTaskGenerateTask(CMarkerOptions options, CMarkerDescriptorProducer producer, OnGenerateCompleteListener listener) {
        mOptions = options;
        mProducer = producer;
        mListener = listener;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        LogUtil.d("item_marker_descriptor_generated_start");
        // The listener is called only after the descriptor is stored, so a completion check sees
        // this marker's result. If doGenerate throws, the listener is never reached.
        mOptions.setCMarkerDescriptor(mProducer.doGenerate(mOptions));
        
        long end = System.currentTimeMillis();
        LogUtil.d("item_marker_descriptor_generated_end:" + (end - start));
        mListener.onGenerated();
    }
}
