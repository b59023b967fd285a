/*
 * Passes Fresco decode-failure reports, with the throwable, image URI and save path, on to the
 * image loader's decode-error logging utility.
 */
package ctrip.business.imageloader;

import com.facebook.imagepipeline.producers.DecodeProducerEventDispatcher;

import ctrip.business.imageloader.util.ImageLoaderLogUtil;

class DecodeErrorLogger extends DecodeProducerEventDispatcher {

    @Override
    public void logDecodeErrorImp(Throwable t, String imageUri, String savePathStr)
    {
        //记录图片解码失败的异常
        ImageLoaderLogUtil.logImageDecodeError(t, imageUri, savePathStr);
    }
}
