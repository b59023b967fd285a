/*
 * Wraps the Fresco image pipeline in a lazily created singleton that loads images into views, into
 * bitmaps, into the disk cache or into files, and fetches them over an OkHttp client. A
 * configuration must be stored by init or lazyInit first. The load, cache and display calls go
 * through checkInit, which runs the one-time pipeline setup on first use. Each URL is rewritten by
 * transUrl (scheme, host mapping, image format) and then becomes an ImageRequest in
 * createImageRequest. displayImage keeps a DraweeHolder on the view and drives it from attach,
 * detach and touch events, while the other paths subscribe to pipeline data sources and report
 * through listeners.
 */
package ctrip.business.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Predicate;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.components.DraweeEventTracker;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.producers.DecodeProducerEventDispatcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.SSLPinningFactory;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.FeatureToggle;
import ctrip.business.imageloader.avif.CtripFrescoAvifDecoder;
import ctrip.business.imageloader.avif.CtripFrescoAvifFormatChecker;
import ctrip.business.imageloader.imageinspect.ImageInspectUtils;
import ctrip.business.imageloader.interceptor.ImageDowngradeInterceptor;
import ctrip.business.imageloader.listener.CtripCacheEventListenerWrapper;
import ctrip.business.imageloader.listener.CtripImageRequestListener;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.listener.ImageSaveListener;
import ctrip.business.imageloader.performance.NetEventListenerFactory;
import ctrip.business.imageloader.scaletype.BottomCropFitWidthScaleType;
import ctrip.business.imageloader.scaletype.TopCropFitWidthScaleType;
import ctrip.business.imageloader.scaletype.WrapContentLeftTopScaleType;
import ctrip.business.imageloader.util.AVifSupportUtils;
import ctrip.business.imageloader.util.ImageLoaderDemotionUtil;
import ctrip.business.imageloader.util.ImageLoaderUrlTransUtil;
import ctrip.business.imageloader.util.LogDelegateUtil;
import ctrip.business.imageloader.util.TouchListenerUtils;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.business.proxy.IHttpResourceRequestProxy;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.filestorage.inner.CTCacheStorageUtil;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The private constructor means every caller shares the one instance from getInstance, together
 * with its configuration and pipeline state.
 */
public class CtripImageLoader {
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "CtripImageLoader configuration can not be initialized with null";
    private static final String ERROR_NOT_INIT = "CtripImageLoader must be init with configuration before using";
    private static final String ERROR_WRONG_ARGUMENTS = "Wrong arguments were passed to displayImage() method (ImageView reference must not be null)";
    static final String TAG = "CtripImageLoader";
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * One seventh of the heap limit in bytes: a 256 MB heap (268435456 bytes) gives a
     * 38347922-byte bitmap memory cache when the config sets no size.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 7;
    private static final int MAX_DISK_CACHE_SIZE = 80 * 1024 * 1024;
    private static final String FRESCO_CACHE_DIR = "fresco_cache";

    // A view tag key must look like a resource id (package byte 2 or more). Type 0 is never given
    // to a resource, so no other tag uses this key.
    private static final int KEY_DRAWEEHOLDER = 0x7f0003e8; //用来tag，防止view重复
    private static final int KEY_HIERARCHY = 1022;

    /**
     * Connect, write and read timeouts for the image OkHttp client, in milliseconds, so 15 seconds
     * each.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int WRITE_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;

    /**
     * Key under which the current page id goes into a request's statistics map, unless the
     * caller's options already supply one.
     */
    public static final String IMAGE_LOAD_START_PAGEID_KEY = "_ubt_start_pageid";

    /**
     * When true, displayImageInner also hands the holder's listener to views that report temporary
     * detach, and attaches the holder at once if the view is already on a window.
     */
    private static boolean listViewFlag = false;
    /**
     * Custom fetcher from setTripNetworkFetch; when set, it replaces the OkHttp fetcher in the
     * pipeline config.
     */
    private NetworkFetcher tripNetworkFetch;
    /**
     * Empty until setImageRequestUserAgent sets it or the OkHttp fetcher is built, which fills it
     * with the device agent plus a suffix.
     */
    private String userAgent = "";
    /**
     * Created during pipeline setup along with the disk cache listener; the disk and cached-bitmap
     * methods delegate to it, so it is null until checkInit has run setup.
     */
    ImageCacheController imageCacheController;

    /**
     * Set only after Fresco.initialize returns; volatile so the lock-free check in checkInit sees
     * a setup finished on another thread.
     */
    private volatile boolean initialized = false;
    /**
     * Stored by init or lazyInit; checkInit throws while it is null, and its context, default
     * options and httpsMode are read by nearly every request.
     */
    public volatile CtripImageLoaderConfig configuration;

    private static volatile CtripImageLoader instance;

    /**
     * When non-null, its socket factory, trust manager and interceptor are put on the OkHttp
     * client; init swaps in the pinning-free factory when pinning is switched off.
     */
    private SSLPinningFactory mSSLPinningFactory;
    /**
     * Read only while the ImagePipelineConfig is built; null keeps the pipeline's default cache
     * keys.
     */
    private CacheKeyFactory customerCacheKeyFactoryImp;

    /**
     * Looked up on the first intercepted request and reused for every later one.
     */
    private IHttpResourceRequestProxy mHttpResourceRequestProxy;

    /**
     * Read by addRefererToHttpHeader; starts true and is overwritten each time the referer config
     * is parsed.
     */
    private static boolean enableImageReferer = true;

    /**
     * Set while the decoder config is built, so it stays false until pipeline setup has run.
     */
    private boolean isRegisterAVIfDecodingSuccess;

    private CtripImageLoader() {
    }

    /**
     * Double-checked lazy singleton: the volatile field lets threads that skip the lock see a
     * fully built instance.
     */
    public static CtripImageLoader getInstance() {
        if (instance == null) {
            synchronized (CtripImageLoader.class) {
                if (instance == null) {
                    instance = new CtripImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the AVIF decoder was added to the pipeline; meaningful only after setup.
     */
    public boolean isRegisterAVIfDecodingSuccess() {
        return isRegisterAVIfDecodingSuccess;
    }

    /**
     * Must be set before pipeline setup, because the factory is read only when the config is
     * built.
     */
    public void setCustomerCacheKeyFactory(CacheKeyFactory cacheKeyFactoryImp) {
        this.customerCacheKeyFactoryImp = cacheKeyFactoryImp;
    }

    /**
     * 为图片请求使用一个定制化的 UserAgent 替换默认 UserAgent.
     */
    public void setImageRequestUserAgent(String ua) {
        // Empty or null values are ignored and the current agent is kept. The agent is handed to
        // the OkHttp fetcher when it is built, so a later call does not change an already built
        // fetcher.
        if (!TextUtils.isEmpty(ua))
            this.userAgent = ua;
    }

    /**
     * 可以让图片加载时走自定义的网络层。
     */
    public void setTripNetworkFetch(NetworkFetcher fetcher) {
        // Read only while the pipeline config is built, so it must be set before the first
        // checkInit.
        this.tripNetworkFetch = fetcher;
    }

    /**
     * Adds the AVIF format checker and decoder only when the device passes the support check. Any
     * error thrown while checking or registering is printed, and AVIF is reported as not added.
     */
    private boolean addAVIfDecoding(ImageDecoderConfig.Builder builder) {
        try {
            if (ImageLoaderDemotionUtil.isDeviceSupportAvifDecode()) {
                builder.addDecodingCapability(CtripFrescoAvifFormatChecker.AVIF, new CtripFrescoAvifFormatChecker(), new CtripFrescoAvifDecoder());
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * Records the AVIF outcome in isRegisterAVIfDecodingSuccess as a side effect, so the flag
     * follows the config built most recently.
     */
    private ImageDecoderConfig getImageDecoderConfig() {
        ImageDecoderConfig.Builder builder = new ImageDecoderConfig.Builder();
        //~: 添加AVIF解码
        isRegisterAVIfDecodingSuccess = addAVIfDecoding(builder);
        return builder.build();
    }


    /**
     * Builds a new list of legacy image hosts on every call; updateOverSeaImageHost matches the
     * URL's exact host against it.
     */
    private List<String> getOldImageHostList() {
        List<String> oldImageList = new ArrayList<>();
        oldImageList.add("dimg01.imagehost.example");
        oldImageList.add("dimg02.imagehost.example");
        oldImageList.add("dimg03.imagehost.example");
        oldImageList.add("dimg04.imagehost.example");
        oldImageList.add("dimg05.imagehost.example");
        oldImageList.add("dimg06.imagehost.example");
        oldImageList.add("dimg07.imagehost.example");
        oldImageList.add("dimg08.imagehost.example");
        oldImageList.add("dimg09.imagehost.example");
        oldImageList.add("dimg10.imagehost.example");
        oldImageList.add("dimg11.imagehost.example");
        oldImageList.add("dimg12.imagehost.example");
        oldImageList.add("dimg13.imagehost.example");
        oldImageList.add("dimg14.imagehost.example");
        oldImageList.add("dimg15.imagehost.example");
        oldImageList.add("dimg16.imagehost.example");
        oldImageList.add("dimg17.imagehost.example");
        oldImageList.add("dimg18.imagehost.example");
        oldImageList.add("dimg19.imagehost.example");
        oldImageList.add("dimg20.imagehost.example");
        oldImageList.add("images4.imagehost.example");
        oldImageList.add("images5.imagehost.example");
        oldImageList.add("images6.imagehost.example");
        oldImageList.add("images7.imagehost.example");
        oldImageList.add("images8.imagehost.example");
        oldImageList.add("image.legacyhost.example");
        oldImageList.add("youimg1.cdnhost.example");
        return oldImageList;
    }

    /**
     * Maps a URL's host in two steps: a legacy host is first replaced by one fixed host, then the
     * over-sea URL manager may map that host to another endpoint. An empty URL, or one with no
     * parsable host, is returned unchanged.
     */
    private String updateOverSeaImageHost(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) return requestUrl;
        String host = "";

        try {
            // java.net.URI throws on illegal characters such as spaces; the error is only logged
            // and host stays empty.
            URI uri = new URI(requestUrl);
            host = uri.getHost();
        } catch (Exception e) {
            LogUtil.d(TAG, "uri get host error");
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(host)) {
            List<String> oldHostList = getOldImageHostList();
            // host is updated together with the URL, so the endpoint lookup below sees the
            // replacement host, not the legacy one.
            if (oldHostList != null && oldHostList.contains(host)) {
                requestUrl = requestUrl.replaceFirst(host, "ak-d.cdnhost.example");
                host = "ak-d.cdnhost.example";
            }

            String endPointHost = CtripImageOverSeaUrlManager.getInstance().getReplaceOverSeaUrl(host);
            if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(endPointHost))
                requestUrl = requestUrl.replaceFirst(host, endPointHost);
        }
        return requestUrl;
    }

    /**
     * Runs setup once: a call after success returns early, while a null config always throws. The
     * pinning factory must be chosen before the pipeline config builds the OkHttp client.
     * initialized is set only after Fresco.initialize returns, so if that throws, the next
     * checkInit tries setup again.
     */
    public void init(CtripImageLoaderConfig configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        if (initialized) {
            return;
        }

        // Pinning is dropped when the stored switch is on or in the test environment; otherwise
        // mSSLPinningFactory keeps whatever it already holds.
        if (disableSSLPinningFromConfig() || Env.isTestEnv()) {
            mSSLPinningFactory = sslDisableFactory;
        }
        DraweeEventTracker.disable();
        this.configuration = configuration;
        ImagePipelineConfig config = getInitImagePipelineConfig(configuration);
        Fresco.initialize(configuration.context, config);
        initialized = true;

        // log
        DecodeProducerEventDispatcher.setDecodeProducerEventDispatcher(new DecodeErrorLogger());
    }

    /**
     * Stores the configuration without touching Fresco; the first call through checkInit runs the
     * full init. An existing configuration is never replaced here.
     */
    public void lazyInit(CtripImageLoaderConfig configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }

        if (this.configuration == null) {
            this.configuration = configuration;
        }
    }

    /**
     * Builds the download client from the shared OkHttpClientProvider client with 15 s timeouts, a
     * per-call network event listener factory, a connection pool, two interceptors and, when a
     * factory is set, the pinning settings. A maxImagePoolSize of 0 or less gives a pool of 5 idle
     * connections, each kept alive for 60 seconds.
     */
    @NonNull
    public OkHttpNetworkFetcher getOkHttpNetworkFetcher(CtripImageLoaderConfig configuration) {
        OkHttpClient.Builder builder = OkHttpClientProvider.createClient().newBuilder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .eventListenerFactory(new NetEventListenerFactory())
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(configuration.maxImagePoolSize<=0?5:configuration.maxImagePoolSize, 60, TimeUnit.SECONDS))
                .addInterceptor(new ImageDowngradeInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The resource proxy may answer the request first; only when it returns
                        // null does the request go to the network. The outcome is then reported
                        // back to the proxy before the response is returned or the error rethrown.
                        Request request = chain.request();
                        String url = "";
                        if (mHttpResourceRequestProxy == null) {
                            mHttpResourceRequestProxy = HttpServiceProxyClient.getInstance().getHttpResourceRequestProxy();
                        }
                        if (request != null) {
                            try {
                                Request.Builder requestBuilder = request.newBuilder();
                                // The rebuilt request equals the original; it replaces request
                                // only when the proxy declines.
                                Request newRequest = requestBuilder.build();
                                // Any exception here, including a proxy that is still null, falls
                                // through to a plain network call.
                                Response responseProxy = mHttpResourceRequestProxy.proxyResourceRequest(newRequest, true);
                                if (responseProxy != null) {
                                    return responseProxy;
                                }
                                request = newRequest;
                            } catch (Exception t) {

                            }
                        }
                        String method = "";
                        Response response = null;
                        IOException ioException = null;
                        int code = 0;
                        String message = "";
                        try {
                            // Method and url are captured before proceed, so the report below has
                            // them even when the call fails.
                            method = request.method();
                            url = request.url().toString();
                            response = chain.proceed(request);
                            code = response.code();
                            message = response.message();
                        } catch (IOException e) {
                            ioException = e;
                        } catch (Throwable throwable) {
                            // Other throwables are wrapped, so callers of intercept see only
                            // IOException, the one checked type OkHttp lets an interceptor throw.
                            ioException = new IOException("load image error: " + throwable.getMessage());
                        }
                        if (mHttpResourceRequestProxy != null) {
                            // Reported as a non-proxied response with its finish time; on failure
                            // the code is 0 and the message empty. POST is detected by comparing
                            // the method name case-insensitively.
                            mHttpResourceRequestProxy.markNoProxyHttpResourceResponse(url, "post".equalsIgnoreCase(method), true, code, message, System.currentTimeMillis());
                        }
                        if (ioException != null) {
                            throw ioException;
                        }
                        return response;
                    }
                });

        if (null != mSSLPinningFactory) {
            builder.sslSocketFactory(mSSLPinningFactory.provideSSLSocketFactory(), mSSLPinningFactory.provideTrustManager());
            builder.addInterceptor(mSSLPinningFactory.provideInterceptor());
        }
        OkHttpClient okHttpClient = builder.build();
        // Allows up to 10 concurrent calls per host, twice OkHttp's dispatcher default of 5.
        okHttpClient.dispatcher().setMaxRequestsPerHost(10);
        // With no agent set, the device agent gets the suffix "_res-dr"; the result is stored in
        // the field, so later builds reuse it.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = DeviceUtil.getUserAgent() + "_res-dr";
        }
        OkHttpNetworkFetcher okHttpNetworkFetcher = new OkHttpNetworkFetcher(okHttpClient, userAgent);
        okHttpNetworkFetcher.setUBTVid(UBTLogPrivateUtil.getUBTVid());
        // The fetcher asks this callback for each image URI whether to add a Referer header;
        // addRefererToHttpHeader decides from the remote config.
        okHttpNetworkFetcher.setImgOkHttpReqCallback(new OkHttpNetworkFetcher.ImgOkHttpReqCallback() {
            @Override
            public boolean needAddReferer(Uri imageUri) {
                return addRefererToHttpHeader(imageUri);
            }
        });
        return okHttpNetworkFetcher;
    }

    /**
     * Assembles the pipeline config: network fetcher, bitmap memory cache limits, main disk cache,
     * request listener, cache statistics, decoder config and an optional cache key factory.
     * Decoding defaults to RGB_565 and downsampling is on, so images are decoded toward the
     * request's resize size.
     */
    public ImagePipelineConfig getInitImagePipelineConfig(CtripImageLoaderConfig configuration) {
        // The OkHttp fetcher is always built; a custom fetcher set earlier takes its place in the
        // config.
        NetworkFetcher networkFetcher = getOkHttpNetworkFetcher(configuration);
        if (tripNetworkFetch != null) {
            networkFetcher = tripNetworkFetch;
        }

        int imageMemCacheSize = configuration.maxMemCacheSize;
        if(imageMemCacheSize <= 0) {
            imageMemCacheSize = MAX_MEMORY_CACHE_SIZE;
        }
        // When the config gives 0 or less, the memory cache holds at most 125 bitmaps.
        int imageMemCacheEntrySize = configuration.maxMemEntrySize;
        if(imageMemCacheEntrySize <= 0) {
            imageMemCacheEntrySize = 5 * 25;
        }
        // The supplier below returns this same object on every call, so the limits stay fixed for
        // the pipeline's lifetime.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(imageMemCacheSize, // 内存缓存中总图片的最大大小,以字节为单位。
                imageMemCacheEntrySize, // 内存缓存中图片的最大数量。
                imageMemCacheSize, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小。

        // The same listener instance goes to both the cache controller and the disk cache config.
        CtripCacheEventListenerWrapper listenerWrapper = new CtripCacheEventListenerWrapper();
        imageCacheController = new ImageCacheController(this, listenerWrapper);

        // A size of 0 or less falls back to the picture cache size from the storage util; the
        // cache folder sits under that util's cache parent folder.
        int diskMemCacheSize = configuration.maxDiskCacheSize;
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(configuration.context)
                .setBaseDirectoryPath(CTCacheStorageUtil.getInstance().getCacheParentFolder(configuration.context))
                .setBaseDirectoryName("CTPictureCache")
                .setMaxCacheSize((diskMemCacheSize >0 ? diskMemCacheSize: CTCacheStorageUtil.getInstance().getPictureMaxCacheSize()))
                .setCacheEventListener(listenerWrapper)
                .build();

        MemoryTrimmableRegistry registry = NoOpMemoryTrimmableRegistry.getInstance();
        registry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

                // Only the trim types whose suggested ratio equals one of these two clear the
                // memory caches; any other trim event leaves them as they are.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                ) {
                    //只清除frescoMemoryCache
                    Fresco.getImagePipeline().clearMemoryCaches();
                    LogDelegateUtil.d(TAG, "Frecso clearMemoryCaches");
                }
            }
        });

        // Raw Set holding the one request listener that the pipeline notifies about each request.
        Set requestListeners = new HashSet<>();
        requestListeners.add(new CtripImageRequestListener());
        // Memory chunks live in Java buffers, and 2048 is the maximum bitmap size given to the
        // transcoder.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(configuration.context)
                .setDownsampleEnabled(true).setNetworkFetcher(networkFetcher).
                setBitmapsConfig(Bitmap.Config.RGB_565).
                setRequestListeners(requestListeners).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY). // Java buffers: no native pipeline library here
                setDiskCacheEnabled(true).setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return memoryCacheParams;
            }
        }).setMainDiskCacheConfig(mainDiskCacheConfig)
                .setImageCacheStatsTracker(new CtripImageCacheStatsTracker())
                .setMemoryTrimmableRegistry(registry)
                .setImageTranscoderFactory(new SimpleImageTranscoderFactory(2048));
        // Animated frames are decoded at the drawable's size rather than at full resolution.
        builder.experiment()
                .setShouldDownscaleFrameToDrawableDimensions(true);
        if (customerCacheKeyFactoryImp != null) {
            builder.setCacheKeyFactory(customerCacheKeyFactoryImp);
        }

        // Building the decoder config also sets isRegisterAVIfDecodingSuccess.
        builder.setImageDecoderConfig(getImageDecoderConfig());

        ImagePipelineConfig config = builder.build();
        return config;
    }

    /**
     * Prefetches to disk with a copy of the default options that skips the memory cache; the cache
     * controller does the fetch and reports to the listener.
     */
    public void fetchToDiskCache(String url, final ImageCacheController.ImageDownloadListener listener) {
        checkInit();
        imageCacheController.fetchToDiskCache(url, getDefaultDisplayImageOptionsBuilder().cacheInMemory(false).build(), listener);
    }

    /**
     * Same fetch, posted to the IO thread so the caller returns at once; checkInit still runs on
     * the caller's thread, so a missing configuration throws there.
     */
    @ProguardKeep
    public void fetchDiskCacheV2(final String url, final DisplayImageOptions options, final ImageCacheController.ImageDownloadListener listener) {
        checkInit();
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                imageCacheController.fetchToDiskCache(url, options, listener);
            }
        });

    }

    public void fetchToDiskCache(String url, DisplayImageOptions options, final ImageCacheController.ImageDownloadListener listener) {
        checkInit();
        imageCacheController.fetchToDiskCache(url, options, listener);


    }

    /**
     * Checks both the raw URL and the URL rewritten with default options, since an entry may be
     * stored under either. The check is synchronous and may read the disk; any parse or pipeline
     * error answers false.
     */
    public boolean isInDiskCache(String url) {
        checkInit();
        try {
            String transformedUrl = transUrl(url, null);
            ImagePipeline pipeline = Fresco.getImagePipelineFactory().getImagePipeline();
            return (pipeline.isInDiskCacheSync(Uri.parse(url)) || pipeline.isInDiskCacheSync(Uri.parse(transformedUrl)));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The bitmap cache is checked under the raw URL and the encoded cache under the rewritten one;
     * any error answers false.
     */
    boolean isInMemoryCache(String url, DisplayImageOptions options) {
        checkInit();
        try {
            String transformedUrl = transUrl(url, options);
            return (Fresco.getImagePipelineFactory().getImagePipeline().isInBitmapMemoryCache(Uri.parse(url))
                    || isInEncodedMemoryCache(Uri.parse(transformedUrl)));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isInMemoryCache(String url) {
        checkInit();
        try {
            String transformedUrl = transUrl(url, null);
            return (Fresco.getImagePipelineFactory().getImagePipeline().isInBitmapMemoryCache(Uri.parse(url))
                    || isInEncodedMemoryCache(Uri.parse(transformedUrl)));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Scans the encoded memory cache for any key that refers to the URI; a null URI answers false.
     */
    private boolean isInEncodedMemoryCache(final Uri uri) {
        if (uri == null)
            return false;

        Predicate<CacheKey> predicate = new Predicate<CacheKey>() {

            @Override
            public boolean apply(CacheKey cacheKey) {
                return cacheKey.containsUri(uri);
            }
        };
        return Fresco.getImagePipelineFactory().getEncodedMemoryCache().contains(predicate);
    }

    public java.io.File getFileFromDiskCache(String url) {
        return getFileFromDiskCache(url, null);
    }

    public java.io.File getFileFromDiskCache(String url, DisplayImageOptions options) {
        checkInit();
        return imageCacheController.getFileFromDiskCache(url, options);
    }

    /**
     * 获取内存缓存图片，如果没有则返回空
     */
    public Bitmap getBitmapFromMemoryCache(String url, DisplayImageOptions options) {
        checkInit();
        return imageCacheController.getBitmapFromMemoryCache(url, options);
    }

    /**
     * 获取缓存图片，如果没有则返回空
     */
    public Bitmap getBitmapFromCache(String url, DisplayImageOptions options) {
        checkInit();
        return imageCacheController.getBitmapFromCache(url, options);
    }

    /**
     * 获取缓存图片，如果没有则返回空
     */
    public Bitmap getBitmapFromCache(String url) {
        return getBitmapFromCache(url, null);
    }

    public void loadBitmap(String url, ImageLoadListener imageLoadListener) {
        loadBitmapInner(url, null, imageLoadListener, false);
    }

    public void loadBitmap(String url, DisplayImageOptions options, ImageLoadListener imageLoadListener) {
        loadBitmapInner(url, options, imageLoadListener, false);
    }


    /**
     * Blocks the calling thread until the pipeline finishes, then returns the bitmap, or null on
     * failure or an empty url; no listener is called.
     */
    public Bitmap loadBitmapSync(String url, DisplayImageOptions options) {
        return loadBitmapInner(url, options, null, true);
    }

    /**
     * Same load as the asynchronous loadBitmap, but the data source is also returned to the
     * caller. An empty url reports failure and returns null without touching the pipeline.
     */
    public DataSource<CloseableReference<CloseableImage>> loadBitmapDataSource(final String url, final DisplayImageOptions options, final ImageLoadListener listener) {
        checkInit();
        // Null options fall back to the configured defaults for the rewrite and the request, while
        // the eviction in remover checks only the caller's own options.
        final DisplayImageOptions options1 = options == null ? configuration.defaultDisplayImageOptions : options;
        if (StringUtil.isEmpty(url)) {
            if (listener != null) {
                Exception e = new Exception("url is null");
                listener.onLoadingFailed(url, null, e);
            }
            return null;
        }
        // transUrl must run before createImageRequest, since it stores URL-transform data on the
        // options that createImageRequest then merges into its statistics map.
        Uri uri = Uri.parse(transUrl(url, options1));
        final ImageRequest request = createImageRequest(configuration.context, uri, options1);
        if (listener != null) {
            listener.onLoadingStarted(url, null);
        }
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<CloseableImage>> source = imagePipeline.fetchDecodedImage(request, configuration.context);
        // Evicts the URI from the memory caches once the result arrives, but only when the
        // caller's options turn memory caching off; null options evict nothing.
        final Runnable remover = new Runnable() {
            @Override
            public void run() {
                if (options != null && !options.isCacheInMemory()) {
                    imagePipeline.evictFromMemoryCache(uri);
                }
            }
        };
        // Callbacks run on the UI thread. A finished result with a bitmap calls onLoadingComplete
        // and closes the source, a finished empty result reports failure, and an intermediate
        // result is only logged; remover runs in all three cases.
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (source.isFinished() && bitmap != null) {
                    if (listener != null) {
                        listener.onLoadingComplete(url, null, bitmap);
                    }
                    source.close();
                } else if (source.isFinished() && bitmap == null) {
                    if (listener != null) {
                        Exception e = new Exception("bitmap is empty");
                        listener.onLoadingFailed(url, null, e);
                    }
                    LogDelegateUtil.e(TAG, "bitmap is empty");
                } else{
                    LogDelegateUtil.e(TAG, "bitmap is empty");
                }
                remover.run();
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                if (listener != null) {
                    listener.onLoadingFailed(url, null, dataSource.getFailureCause());
                }
                if (dataSource != null) {
                    dataSource.close();
                }
            }

        }, UiThreadImmediateExecutorService.getInstance());
        return source;
    }

    /**
     * Shared by the blocking and asynchronous loads: only the blocking path returns a bitmap, and
     * the asynchronous path always returns null and delivers through the listener.
     */
    private Bitmap loadBitmapInner(final String url, final DisplayImageOptions options, final ImageLoadListener listener, boolean blockForResult) {
        checkInit();
        final DisplayImageOptions options1 = options == null ? configuration.defaultDisplayImageOptions : options;
        if (StringUtil.isEmpty(url)) {
            if (listener != null) {
                Exception e = new Exception("url is null");
                listener.onLoadingFailed(url, null, e);
            }
            return null;
        }
        Uri uri = Uri.parse(transUrl(url, options1));
        final ImageRequest request = createImageRequest(configuration.context, uri, options1);
        if (listener != null) {
            listener.onLoadingStarted(url, null);
        }
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<CloseableImage>> source = imagePipeline.fetchDecodedImage(request, configuration.context);
        final Runnable remover = new Runnable() {
            @Override
            public void run() {
                if (options != null && !options.isCacheInMemory()) {
                    imagePipeline.evictFromMemoryCache(uri);
                }
            }
        };
        // Blocking path: no listener callback; any failure, including one rethrown from the
        // pipeline, is printed and turned into null.
        if (blockForResult) {
            try {
                Bitmap result = waitForFinalResult(source);
                remover.run();
                return result;
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        } else {
            source.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    if (source.isFinished() && bitmap != null) {
                        if (listener != null) {
                            listener.onLoadingComplete(url, null, bitmap);
                        }
                        source.close();
                    } else if (source.isFinished() && bitmap == null) {
                        if (listener != null) {
                            Exception e = new Exception("bitmap is empty");
                            listener.onLoadingFailed(url, null, e);
                        }
                        LogDelegateUtil.e(TAG, "bitmap is empty");
                    } else{
                        LogDelegateUtil.e(TAG, "bitmap is empty");
                    }
                    remover.run();
                }

                @Override
                protected void onFailureImpl(DataSource source) {
                    if (listener != null) {
                        listener.onLoadingFailed(url, null, source.getFailureCause());
                    }
                    if (source != null) {
                        source.close();
                    }
                }

            }, UiThreadImmediateExecutorService.getInstance());
        }

        return null;
    }

    /**
     * Subscribes with a direct executor, so the callbacks run on the thread that delivers the
     * result, then waits on a latch of 1 until a failure or a result arrives. A stored failure is
     * rethrown to the caller.
     */
    private static Bitmap waitForFinalResult(
            final DataSource<CloseableReference<CloseableImage>> dataSource) throws Throwable {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ResultHolder<Bitmap> resultHolder = new ResultHolder<Bitmap>();
        final ResultHolder<Throwable> throwableHolder = new ResultHolder<Throwable>();
        BaseBitmapDataSubscriber dataSubscriber =
                new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        try {
                            throwableHolder.value = dataSource.getFailureCause();
                        } finally {
                            countDownLatch.countDown();
                        }
                    }

                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // An intermediate or empty result closes the source and releases the latch
                        // with no value, so the caller gets null.
                        if (!dataSource.isFinished() || bitmap == null) {
                            dataSource.close();
                            countDownLatch.countDown();
                            return;
                        }
                        try {
                            // Bitmap.createBitmap is called before close, because closing the data
                            // source releases the pipeline's reference to the decoded bitmap.
                            resultHolder.value = Bitmap.createBitmap(bitmap);
                        } finally {
                            dataSource.close();
                            countDownLatch.countDown();
                        }
                    }
                };
        dataSource.subscribe(dataSubscriber, new Executor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        });
        // Waits with no timeout; it returns once either callback counts down.
        countDownLatch.await();
        if (throwableHolder.value != null) {
            throw throwableHolder.value;
        } else {
            return resultHolder.value;
        }
    }

    /**
     * Mutable box through which the anonymous subscriber hands a value back to the waiting thread.
     */
    private static class ResultHolder<T> {
        private T value = null;
    }

    /**
     * Loads into a plain ImageView or, for a GIF URL on a SimpleDraweeView, sets a drawee
     * controller instead. The request is sized from the view when the view is laid out.
     */
    private void loadBitmapInnerV2(final String url, final ImageView view, final DisplayImageOptions options, final ImageLoadListener listener) {
        checkInit();
        final DisplayImageOptions options1 = options == null ? configuration.defaultDisplayImageOptions : options;
        if (StringUtil.isEmpty(url)) {
            if (listener != null) {
                Exception e = new Exception("url is null");
                listener.onLoadingFailed(url, null, e);
            }
            return;
        }
        Uri uri = Uri.parse(transUrl(url, options1));
        final ImageRequest request = createImageRequest(configuration.context, view, uri, options1);
        if (listener != null) {
            listener.onLoadingStarted(url, null);
        }
        // endsWith is case-sensitive and sees the query string, so "a.GIF" or "a.gif?x=1" takes
        // the bitmap branch.
        if (url.endsWith("gif") && view != null && view instanceof SimpleDraweeView) {
            // On the GIF path the listener gets a null bitmap, since the animation stays inside
            // the drawee.
            BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (listener != null) {
                        listener.onLoadingComplete(url, view, null);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (listener != null) {
                        listener.onLoadingFailed(url, view, throwable);
                    }
                    LogDelegateUtil.e(TAG, throwable.getMessage());
                }
            };
            // Passing the old controller lets Fresco reuse it when the view switches images;
            // tap-to-retry and autoplay are on.
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(uri).setTapToRetryEnabled(true);
            ((SimpleDraweeView) view).setController(
                    builder.setOldController(((SimpleDraweeView) view).getController())
                            .setAutoPlayAnimations(true)
                            .setImageRequest(request)
                            .setControllerListener(controllerListener)
                            .build());
        } else {
            final ImagePipeline imagePipeline = Fresco.getImagePipeline();
            final DataSource<CloseableReference<CloseableImage>> source = imagePipeline.fetchDecodedImage(request, configuration.context);
            final Runnable remover = new Runnable() {
                @Override
                public void run() {
                    if (options != null && !options.isCacheInMemory()) {
                        imagePipeline.evictFromMemoryCache(uri);
                    }
                }
            };
            BaseDataSubscriber<CloseableReference<CloseableImage>> subscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // Intermediate results are skipped; only the final one is handled.
                    if (!dataSource.isFinished()) {
                        return;
                    }
                    CloseableReference<CloseableImage> closeableReference = dataSource.getResult();
                    if (closeableReference != null) {
                        CloseableImage closeableStaticBitmap = closeableReference.get();
                        Bitmap bitmap = null;
                        //CloseableBitmap是大多图片的基类
                        if (closeableStaticBitmap instanceof CloseableBitmap) {
                            bitmap = ((CloseableBitmap) closeableStaticBitmap).getUnderlyingBitmap();
                            if (bitmap != null) {
                                try {
                                    if (view != null) {
                                        // The view gets a bitmap from Bitmap.createBitmap while
                                        // the reference is still open; the listener receives the
                                        // underlying bitmap itself.
                                        view.setImageBitmap(Bitmap.createBitmap(bitmap));
                                    }
                                    if (listener != null) {
                                        listener.onLoadingComplete(url, null, bitmap);
                                    }
                                } finally {
                                    // Cleanup is in finally, so the reference, the source and the
                                    // optional eviction are released even if setImageBitmap or the
                                    // listener throws.
                                    CloseableReference.closeSafely(closeableReference);
                                    dataSource.close();
                                    remover.run();
                                }
                            } else {
                                // A null bitmap is released and logged without any listener
                                // callback.
                                LogDelegateUtil.e(TAG, "bitmap is empty");
                                CloseableReference.closeSafely(closeableReference);
                                dataSource.close();
                            }
                        } else {
                            // A non-bitmap image, such as an animated one, is also released
                            // without a listener callback.
                            LogDelegateUtil.e(TAG, "image is not bitmap");
                            CloseableReference.closeSafely(closeableReference);
                            dataSource.close();
                        }
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (listener != null) {
                        listener.onLoadingFailed(url, view, dataSource != null ? dataSource.getFailureCause() : null);
                    }
                    if (dataSource != null) {
                        dataSource.close();
                    }
                }
            };
            // Callbacks run on the UI thread, where setImageBitmap must be called.
            source.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
        }
    }

    public void loadBitmap(String url, ImageView view, DisplayImageOptions options, ImageLoadListener imageLoadListener) {
        loadBitmapInnerV2(url, view, options, imageLoadListener);
    }

    /**
     * Writes the encoded bytes as fetched, not a decoded bitmap, to savePath, replacing any file
     * already there. An empty url or path is reported before checkInit, so it fails cleanly even
     * with no configuration.
     */
    public void saveOriginImage(final String url, final String savePath, final DisplayImageOptions options, final ImageSaveListener listener) {
        if (StringUtil.isEmpty(url)) {
            if (listener != null) {
                listener.onSaveFailed("url is empty");
            }
            return;
        }
        if (StringUtil.isEmpty(savePath)) {
            if (listener != null) {
                listener.onSaveFailed("save path is empty");
            }
            return;
        }
        checkInit();
        final DisplayImageOptions options1 = options == null ? configuration.defaultDisplayImageOptions : options;
        final Uri uri = Uri.parse(transUrl(url, options1));
        // No view is given, so the request is sized from the screen.
        ImageRequest request = createImageRequest(configuration.context, null, uri, options1);
        if (listener != null) {
            listener.onSaveStarted();
        }
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final Runnable remover = new Runnable() {
            @Override
            public void run() {
                if (options != null && !options.isCacheInMemory()) {
                    imagePipeline.evictFromMemoryCache(uri);
                }
            }
        };
        // Callbacks run on the UI thread, so the file is written there.
        imagePipeline.fetchEncodedImage(request, configuration.context).subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<PooledByteBuffer> result = dataSource.getResult();
                if (result != null) {
                    File file = new File(savePath);
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        // An existing file is deleted and created again so no old bytes remain
                        // past the new data.
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        inputStream = new PooledByteBufferInputStream(result.get());
                        outputStream = new FileOutputStream(file);
                        // The detected format is only logged.
                        ImageFormat imageFormat = ImageFormatChecker.getImageFormat(inputStream);
                        if (imageFormat != null) {
                            LogDelegateUtil.d(TAG, "image format:" + imageFormat.getName());
                        }
                        // Copies in 1 KB chunks until read returns -1.
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }
                        // onSaveSuccess is called before the streams are closed in finally.
                        if (listener != null) {
                            listener.onSaveSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onSaveFailed(e.getMessage());
                        }
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The pooled buffer, the source and the optional eviction are released
                        // whether the write succeeded or not.
                        CloseableReference.closeSafely(result);
                        dataSource.close();
                        remover.run();
                    }
                }
            }

            // The failure message falls back to "unknown error" when the data source has no cause.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (dataSource != null) {
                    dataSource.close();
                    if (listener != null) {
                        listener.onSaveFailed(dataSource.getFailureCause() != null ? dataSource.getFailureCause().getMessage() : "unknown error");
                    }
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * These overloads pass false for aKeepUbtParams, so the statistics query params are stripped
     * from the fetched URL.
     */
    private ImageRequest createImageRequest(Context context, ImageView view, Uri uri, DisplayImageOptions options) {
        return createImageRequest(context, view, uri, options, false);
    }
    ImageRequest createImageRequest(Context context, Uri uri, DisplayImageOptions options, final boolean aKeepUbtParams) {
        return createImageRequest(context, null, uri, options, aKeepUbtParams);
    }

    ImageRequest createImageRequest(Context context, Uri uri, DisplayImageOptions options) {
        return createImageRequest(context, null, uri, options, false);
    }
    /**
     * Builds the pipeline request; options must be non-null. Resize comes from the options when
     * both sides are positive, else from a laid-out view, else from the screen, and the third
     * value is the max bitmap size, never below 1024. Options of 300x200 give (300, 200, 1024); no
     * option and no view on a 1080x2340 screen give (1080, 2340, 2340).
     */
    private ImageRequest createImageRequest(Context context, ImageView view, Uri uri, DisplayImageOptions options, boolean aKeepUbtParams) {
        ResizeOptions displayOptions = null;
        if(options.getResizeOptions() != null
                && options.getResizeOptions().getWidth() > 0
                && options.getResizeOptions().getHeight() > 0) {
            displayOptions = new ResizeOptions(options.getResizeOptions().width,
                    options.getResizeOptions().height, Math.max(1024,Math.max(options.getResizeOptions().width, options.getResizeOptions().height)));
        } else {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            // A view counts only once laid out with both sides positive; its max bitmap size still
            // comes from the screen.
            if (view != null && ViewCompat.isLaidOut(view) && view.getWidth() > 0 && view.getHeight() > 0) {
                displayOptions = new ResizeOptions(view.getWidth(), view.getHeight(), Math.max(1024,Math.max(screenWidth, screenHeight)));
            }
            // If the screen metrics are zero too, resize stays null and the request carries no
            // resize hint.
            if ((displayOptions == null || displayOptions.width <= 0 || displayOptions.height <= 0) && screenWidth > 0 && screenHeight > 0) {
                displayOptions = new ResizeOptions(screenWidth, screenHeight, Math.max(Math.max(screenWidth, screenHeight), 1024));
            }
        }
        ImageDecodeOptionsBuilder decodeOptionsBuilder = new ImageDecodeOptionsBuilder<>();
        // RGB_565 is the default decode config; options.getBitmapConfig overrides it below.
        decodeOptionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
        // Auto-rotation turns the decoded image according to its orientation metadata.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri).setRotationOptions(RotationOptions.autoRotate()).setResizeOptions(displayOptions);

        if (!options.isCacheInMemory()) {
            requestBuilder.disableMemoryCache();
        }
        if (!options.isCacheOnDisk()) {
            requestBuilder.disableDiskCache();
        }

        if (options.getBitmapConfig() != null) {
            decodeOptionsBuilder.setBitmapConfig(options.getBitmapConfig());
        }

        // Forcing a static image decodes only a still frame of an animated format.
        if (options.isStaticImage()) {
            decodeOptionsBuilder.setForceStaticImage(true);
        }

        // Copied, so adding entries never changes the map held by the options.
        Map<String, String> ubtmap = options.getUbtMapData();
        if (ubtmap == null) {
            ubtmap = new HashMap<>();
        } else {
            ubtmap = new HashMap<>(ubtmap);
        }
        String urlStr = uri == null ? "" : uri.toString();
        // The URL's query params are merged into the statistics map.
        Map<String, String> queryMap = CtripImageUrlHandle.convertUrlQueryToHashMap(urlStr);
        if (queryMap != null && !queryMap.isEmpty()) {
            ubtmap.putAll(queryMap);
            // Unless asked to keep them, the statistics params are removed from the URL actually
            // fetched; an empty result keeps the original source.
            if (!aKeepUbtParams) {
                // 裁剪url中的ubt统计参数
                String cutUbtUrl = CtripImageUrlHandle.deleteUBTQueryParamsInImageUrl(urlStr, queryMap);
                if (!TextUtils.isEmpty(cutUbtUrl)) requestBuilder.setSource(Uri.parse(cutUbtUrl));
            }
        }

        // A page id from the caller wins; otherwise the current one, which may be empty, is
        // stored.
        if (!ubtmap.containsKey(IMAGE_LOAD_START_PAGEID_KEY)) {
            ubtmap.put(IMAGE_LOAD_START_PAGEID_KEY, getPageID());
        }

        // Data stored on the options by transUrl is merged last and overrides earlier keys; a
        // failure here is sent as a dev trace and the request is still built.
        try {
            Map<String,String> resultUBTdataV2 = options.getUbtDataV2();
            if (resultUBTdataV2 != null ) {
                ubtmap.putAll(resultUBTdataV2);
            }
        } catch (Throwable t) {
            t.printStackTrace();

            Map<String,String> ubtMap = new HashMap<>();
            ubtMap.put("error_log", ""+ Log.getStackTraceString(t));
            UBTLogUtil.logDevTrace("o_image_ubtdatav2_error", ubtMap);
        } finally {
            LogUtil.d("Image", "done!!");
        }

        if(options.getPostprocessor()!=null){
            requestBuilder.setPostprocessor(options.getPostprocessor());
        }
        ImageDecodeOptions imageDecodeOptions = decodeOptionsBuilder.build();
        requestBuilder.setImageDecodeOptions(imageDecodeOptions);
        ImageRequest request = requestBuilder.build();
        return request;
    }

    /**
     * Null options are replaced by the configured defaults before the inner call, which needs
     * non-null options.
     */
    public void displayImage(String url, ImageView view, DisplayImageOptions options, DrawableLoadListener listener) {
        displayImageInner(url, view, options == null ? configuration.defaultDisplayImageOptions : options, listener);
    }

    /**
     * Shows the image through a DraweeHolder kept on the view, giving a plain ImageView drawee
     * features; it sets the view's drawable and listeners, so it runs on the main thread. A null
     * view throws, and an empty url shows the empty-URL drawable if one is set and reports
     * failure.
     */
    private void displayImageInner(final String url, final ImageView view, final DisplayImageOptions options, final DrawableLoadListener listener) {
        checkInit();
        if (view == null) {
            throw new IllegalArgumentException(ERROR_WRONG_ARGUMENTS);
        }
        Drawable emptyDrawable = options.getImageOnLoading(configuration.context.getResources());
        Drawable failDrawable = options.getImageOnFail(configuration.context.getResources());
        Drawable imageForEmptyUriPlaceHolderDrawable = options.getImageForEmptyUri(configuration.context.getResources());

        // With no empty-URL drawable, an empty url leaves the view's current image in place.
        boolean hideImageWhenEmptyURL = null==imageForEmptyUriPlaceHolderDrawable;

        if (!StringUtil.isEmpty(url) && !url.startsWith("http")) {
        }

        if (StringUtil.isEmpty(url)) {
            if (!hideImageWhenEmptyURL) {
                view.setImageDrawable(imageForEmptyUriPlaceHolderDrawable);
            }
            if (listener != null) {
                Exception e = new Exception("url is null");
                listener.onLoadingFailed(url, view, e);
            }

            return;
        }
        // Rewritten before the request is built, since transUrl attaches transform data to the
        // options.
        final Uri uri = Uri.parse(transUrl(url, options));

        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }

        final DraweeHolder draweeHolder;

        // The holder is cached on the view under a fixed key, with or without an id, so later calls
        // on it reuse the holder and its attach and touch listener.
        Object targetViewTag = view.getTag(KEY_DRAWEEHOLDER); //是为了防止view重复
        // A reused holder is detached before it gets a new controller.
        if (targetViewTag instanceof DraweeHolder) {
            draweeHolder = (DraweeHolder) targetViewTag;
            draweeHolder.onDetach();//初始化
            LogDelegateUtil.d(TAG, "get DraweeHolder from targetView tag");
        } else {
            // A new holder starts with no hierarchy and is wired once to the view's attach and
            // touch events.
            draweeHolder = DraweeHolder.create(null, configuration.context);
            LogDelegateUtil.d(TAG, "create a new DraweeHolder");
            // The listener returned by TouchListenerUtils is kept in the wrapper, which calls it
            // before the holder on every touch.
            View.OnTouchListener touchListener = TouchListenerUtils.getOnTouchListener(view);
            AttachTouchListener attachTouchListener = new AttachTouchListener(draweeHolder, touchListener);
            if (!listViewFlag) {
                view.addOnAttachStateChangeListener(attachTouchListener);
            } else {
                if (view instanceof TemporaryDetachListener) {
                    ((TemporaryDetachListener) view).onSaveTemporaryDetachListener(attachTouchListener);
                }
                if (ViewCompat.isAttachedToWindow(view)) {
                    attachTouchListener.onViewAttachedToWindow(view);
                }
                view.addOnAttachStateChangeListener(attachTouchListener);
            }
            // Replaces the view's touch listener with the wrapper.
            view.setOnTouchListener(attachTouchListener);

            try {
                // A failing setTag is only logged; the next call on this view then builds and
                // wires another holder.
                view.setTag(KEY_DRAWEEHOLDER, draweeHolder);
            } catch (Exception e) {
                LogDelegateUtil.e(TAG, "error when targetView setTag");
            }
        }
        final ImageRequest request = createImageRequest(configuration.context, view, uri, options);

        // Scale type precedence: an extended type in the options first, then the options' Android
        // scale type, then the view's; FIT_CENTER is used only when none of them maps.
        ScalingUtils.ScaleType actualScaleType = convertToFrescoScaleType(view.getScaleType(), options.getScaleTypeExt(), ScalingUtils.ScaleType.FIT_CENTER);
        if (options.getScaleType() != null) {
            //options 优先
            actualScaleType = convertToFrescoScaleType(options.getScaleType(), options.getScaleTypeExt(), ScalingUtils.ScaleType.FIT_CENTER);
        }

        // Placeholder and failure images ignore the extended type and use their own option or the
        // view's type.
        ScalingUtils.ScaleType placeHolderScaleType = convertToFrescoScaleType(view.getScaleType(), null, ScalingUtils.ScaleType.FIT_CENTER);
        if(options.getEmptyScaleType() != null) {
            placeHolderScaleType = convertToFrescoScaleType(options.getEmptyScaleType(), null, ScalingUtils.ScaleType.FIT_CENTER);
        }

        ScalingUtils.ScaleType failScaleType = convertToFrescoScaleType(view.getScaleType(), null, ScalingUtils.ScaleType.FIT_CENTER);
        if(options.getFailScaleType() != null) {
            failScaleType = convertToFrescoScaleType(options.getFailScaleType(), null, ScalingUtils.ScaleType.FIT_CENTER);
        }

        // With hierarchy caching on, an existing hierarchy is kept as is, so changed placeholders,
        // scale types, fade or rounding in the options are not applied to it.
        if (options.isCacheHierarchy() && draweeHolder.hasHierarchy()) {
            LogDelegateUtil.d(TAG, "mDraweeHolder hasHierarchy,reuse!");
        }else{
            GenericDraweeHierarchyBuilder draweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(configuration.context.getResources())
                    .setFadeDuration(options.getFadeDuration())
                    .setActualImageScaleType(actualScaleType);
            GenericDraweeHierarchy hierarchy = draweeHierarchyBuilder.build();
            LogDelegateUtil.d(TAG, "create a new GenericDraweeHierarchy");

            if(null==emptyDrawable){
                hierarchy.setPlaceholderImage(null);
            }else{

                hierarchy.setPlaceholderImage(emptyDrawable, null==placeHolderScaleType?actualScaleType:placeHolderScaleType);
            }
            if(null==failDrawable){
                hierarchy.setFailureImage(null);
            }else{
                hierarchy.setFailureImage(failDrawable, null==failScaleType?actualScaleType:failScaleType);
            }
            if(null==imageForEmptyUriPlaceHolderDrawable){
                hierarchy.setRetryImage(null);
            }else{
                // The empty-URL drawable is also the retry image shown when tap-to-retry is on.
                hierarchy.setRetryImage(imageForEmptyUriPlaceHolderDrawable, actualScaleType);
            }

            boolean ignoreFade = false;
            if( options.getRoundParams() != null ) {
                ignoreFade = options.getRoundParams().ignoreFade;
            }

            RoundingParams roundingParams = convertRoundingParams(options.getRoundParams());
            if (roundingParams == null) {
                hierarchy.setRoundingParams(roundingParams);
            } else {
                // Without round params, rounding is cleared.
                hierarchy.setRoundingParams(roundingParams);
            }
            draweeHolder.setHierarchy(hierarchy);
            LogDelegateUtil.d(TAG, "mDraweeHolder.getHierarchy()is null setHierarchy");
        }
        // The controller carries the request and the old controller for reuse; its listener
        // reports to the caller and applies the no-memory-cache option after the final image.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(options.getTapToRetryEnabled())
                .setAutoPlayAnimations(true)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        LogDelegateUtil.d(TAG, "onSubmit");
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        LogDelegateUtil.d(TAG, "onFinalImageSet");
                        // The listener gets the holder's top-level drawable; a
                        // DrawableInfoListener is called a second time with width, height, loop
                        // duration for AnimatedDrawable2 and the animatable.
                        if (listener != null) {
                            listener.onLoadingComplete(url, view, draweeHolder.getTopLevelDrawable());
                            if(listener instanceof DrawableInfoListener){
                                CtripImageInfo ctripImageInfo = new CtripImageInfo();
                                ctripImageInfo.setWidth(imageInfo.getWidth());
                                ctripImageInfo.setHeight(imageInfo.getHeight());
                                if (anim instanceof AnimatedDrawable2) {
                                    AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) anim;
                                    ctripImageInfo.setGifDurationMs((int) animatedDrawable2.getLoopDurationMs());
                                    }
                                ctripImageInfo.setAnimatable(anim);
                                ((DrawableInfoListener) listener).onLoadingComplete(url, view, draweeHolder.getTopLevelDrawable(),ctripImageInfo);
                            }
                        }
                        // Eviction runs after the image is set, so a request that skips the memory
                        // cache still shows its image.
                        if (options != null && !options.isCacheInMemory()) {
                            Fresco.getImagePipeline().evictFromMemoryCache(uri);
                        }
                        // Inspection runs for every final image, with or without a listener.
                        ImageInspectUtils.inspectImage(imageInfo, request, view, url, draweeHolder);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        LogDelegateUtil.d(TAG, "onIntermediateImageSet");
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        LogDelegateUtil.d(TAG, "onIntermediateImageFailed");
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        LogDelegateUtil.d(TAG, "onFailure");
                        if (listener != null) {
                            listener.onLoadingFailed(url, view, throwable);
                        }
                    }

                    @Override
                    public void onRelease(String id) {
                        LogDelegateUtil.d(TAG, "onRelease");
                    }
                })
                .setOldController(draweeHolder.getController())
                .build();
        draweeHolder.setController(controller);
        // The view shows the holder's top-level drawable, whose layers switch from placeholder to
        // image or failure as the controller progresses.
        view.setImageDrawable(draweeHolder.getTopLevelDrawable());
    }

    /**
     * Copies corner radii in the order top-left, top-right, bottom-right, bottom-left, plus border
     * and circle flag, into Fresco's params; null in gives null out.
     */
    private RoundingParams convertRoundingParams(RoundParams roundParams) {
        if (roundParams == null) {
            return null;
        }
        RoundingParams fRoundingParams = new RoundingParams();
        fRoundingParams.setCornersRadii(roundParams.topLeft, roundParams.topRight, roundParams.bottomRight, roundParams.bottomLeft);
        fRoundingParams.setBorderWidth(roundParams.borderWidth);
        fRoundingParams.setBorderColor(roundParams.borderColor);
        fRoundingParams.setRoundAsCircle(roundParams.roundAsCircle);
        return fRoundingParams;
    }

    /**
     * An extended scale type wins over the Android one; MATRIX maps to FOCUS_CROP, and an Android
     * type with no case falls back to def.
     */
    private ScalingUtils.ScaleType convertToFrescoScaleType(ImageView.ScaleType androidScaleType, DisplayImageOptions.ScaleTypeExt scaleTypeExt, ScalingUtils.ScaleType def) {
        if (scaleTypeExt != null) {
            switch (scaleTypeExt) {
                case CENTER_CROP_FIT_HEIGHT:
                    return FitHeightScaleType.INSTANCE;
                case CENTER_CROP_FIT_WIDTH:
                    return FitWidthScaleType.INSTANCE;
                case TOP_CROP:
                    return TopCropScaleType.INSTANCE;
                case TOP_CROP_FIT_WIDTH:
                    return TopCropFitWidthScaleType.INSTANCE;
                case BOTTOM_CROP:
                    return BottomCropScaleType.INSTANCE;
                case BOTTOM_CROP_FIT_WIDTH:
                    return BottomCropFitWidthScaleType.INSTANCE;
                case WRAP_CONTENT_LEFT_TOP:
                    return WrapContentLeftTopScaleType.INSTANCE;

                default :
                    break;
            }
        }

        switch (androidScaleType) {
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case MATRIX:
                return ScalingUtils.ScaleType.FOCUS_CROP;
            default:
                break;
        }
        return def;
    }

    public void displayImage(String url, ImageView view) {
        displayImage(url, view, null, null);
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options) {
        displayImage(url, view, options, null);
    }

    public void displayImage(String url, ImageView view, DrawableLoadListener listener) {
        displayImage(url, view, null, listener);
    }

    public ImagePipeline getImagePipeline() {
        checkInit();
        return Fresco.getImagePipeline();
    }

    public String getImageUserAgent() {
        return userAgent;
    }

    /**
     * Normalizes and rewrites a request URL and, as a side effect, gives the effective options a
     * new synchronized second statistics map filled by the format rewrite. With null options the
     * shared default options get that map. Empty input returns an empty string.
     */
    String transUrl(String url, final DisplayImageOptions options) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String resultUrl = url.trim();
        if (resultUrl.startsWith("//")) {
            if (configuration.httpsMode) {
                resultUrl = "https:" + resultUrl;
            } else {
                resultUrl = "http:" + resultUrl;
            }
            LogDelegateUtil.d(TAG, "trans \\/\\/ urls :" + resultUrl);
        }
        if (configuration.httpsMode && resultUrl.startsWith("http://") && StringUtil.isCtripURL(resultUrl) && !Env.isTestEnv()) {
            resultUrl = "https://" + resultUrl.substring(7);
        }

        // url 平滑升级对中心URL 跟国内和海外有关 放这里控制开关决策
        if (FeatureToggle.getInstance().isEnabled()) {
            // Host mapping runs only while the feature toggle is on.
            resultUrl = updateOverSeaImageHost(resultUrl); //true 升级后的Url
        }

        DisplayImageOptions effectiveOptions = options;
        if (effectiveOptions == null) {
            effectiveOptions = configuration.defaultDisplayImageOptions;
        }
        String biztype = getBiztypeFromOptions(effectiveOptions);

        // When isFromFlutterByOptions matches, AVIF follows AVifSupportUtils.enableAvifFlutter
        // alone; otherwise it needs the options' AVIF and WebP flags and enableAvifNative. For
        // example, AVIF on with WebP off gives no AVIF.
        boolean enableAvif = effectiveOptions.getEnableAvif();
        if(isFromFlutterByOptions(effectiveOptions)) {
            boolean enableAvifAndroid10orlater = AVifSupportUtils.enableAvifFlutter();
            enableAvif = enableAvifAndroid10orlater;
        } else {
            boolean enableWebpNative = effectiveOptions.getEnableWebp();
            if(!enableWebpNative) {
                enableAvif = false;
            }
            if(enableAvif) {
                enableAvif = AVifSupportUtils.enableAvifNative();
            }
        }
        // Wrapping before the rewrite fills the map is enough: the synchronized view on the
        // options is backed by this map and shows the entries added later.
        HashMap<String, String> ubtMapData = new HashMap<>();
        effectiveOptions.setUbtDataV2(Collections.synchronizedMap(ubtMapData));
        resultUrl = ImageLoaderUrlTransUtil.transUrl(resultUrl, enableAvif, effectiveOptions.getEnableWebp(), biztype, ubtMapData);

        return resultUrl;
    }

    /**
     * The options' own biztype first, then the "biztype" entry of its statistics map; null when
     * neither has one.
     */
    private static String getBiztypeFromOptions(DisplayImageOptions options){
        String biztype=  (options != null) ? options.getBiztype() : null;
        if (TextUtils.isEmpty(biztype)){
            final Map<String, String> ubtMapData = (options != null) ? options.getUbtMapData() : null;
            biztype=  (ubtMapData != null) ? ubtMapData.get("biztype") : null;
        }
        return biztype;
    }
    /**
     * True only when the statistics map has log_from equal to "flutter", ignoring case.
     */
    private static boolean isFromFlutterByOptions(DisplayImageOptions options) {
        if(options!=null) {
            final Map<String, String> ubtMapData = options.getUbtMapData();
            if(ubtMapData!=null) {
                String logFrom = ubtMapData.get("log_from");
                if("flutter".equalsIgnoreCase(logFrom)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears both memory caches; the disk cache is left.
     */
    public void clearMemorycaches() {
        checkInit();
        Fresco.getImagePipelineFactory().getImagePipeline().clearMemoryCaches();
    }

    public void clearDiskCaches() {
        checkInit();
        Fresco.getImagePipelineFactory().getImagePipeline().clearDiskCaches();
    }

    /**
     * Evicts under both the URL rewritten with default options and the raw URL, since an entry may
     * be keyed by either.
     */
    public void clearMemorycacheByUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        checkInit();
        Uri uri = Uri.parse(transUrl(url, null));
        ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromMemoryCache(Uri.parse(url));
    }
    /**
     * Same two evictions, with the caller's options used for the rewrite; errors are printed, not
     * thrown.
     */
    void clearMemorycacheByUrl(String url,DisplayImageOptions options) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        checkInit();
        try {
            Uri uri = Uri.parse(transUrl(url, options));
            ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
            imagePipeline.evictFromMemoryCache(uri);
            imagePipeline.evictFromMemoryCache(Uri.parse(url));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Disk counterpart: evicts under both the rewritten and the raw URL.
     */
    public void clearDiskCacheByUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        checkInit();
        Uri uri = Uri.parse(transUrl(url, null));
        ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromDiskCache(Uri.parse(url));
    }

    /**
     * Returns a new builder seeded through cloneFrom from the configured default builder, or an
     * empty one when none is set; it reads configuration without checkInit.
     */
    public DisplayImageOptions.Builder getDefaultDisplayImageOptionsBuilder() {
        if (configuration.defaultDisplayImageOptionsBuilder != null) {
            return new DisplayImageOptions.Builder().cloneFrom(configuration.defaultDisplayImageOptionsBuilder);
        }
        return new DisplayImageOptions.Builder();
    }

    /**
     * Throws while no configuration is stored, otherwise runs init once. The volatile flag gives a
     * lock-free fast path, and the class lock with a second check keeps two threads from both
     * running setup.
     */
    public void checkInit() {
        if (configuration == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }

        if (initialized) {
            return;
        }
        synchronized (CtripImageLoader.class) {
            if (!initialized) {
                init(configuration);
            }
        }
    }

    /**
     * Forwards the view's attach, detach and temporary-detach events to one DraweeHolder and
     * chains touches to the view's earlier listener. The holder is called only on the main thread;
     * events on any other thread are ignored.
     */
    private class AttachTouchListener implements View.OnAttachStateChangeListener, View.OnTouchListener, TemporaryDetachListener {
        View.OnTouchListener touchListener;
        DraweeHolder holder;

        public AttachTouchListener(DraweeHolder holder, View.OnTouchListener touchListener) {
            this.holder = holder;
            this.touchListener = touchListener;
        }

        /**
         * 判断是否在主线程
         *
         * @return true 主线程，false 子线程
         */
        private boolean isOnMainThread() {
            return Looper.getMainLooper().getThread() == Thread.currentThread();
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            if (holder != null && isOnMainThread()) {
                holder.onAttach();
                LogDelegateUtil.d(TAG, "---onViewAttachedToWindow");
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            if (holder != null && isOnMainThread()) {
                holder.onDetach();
                LogDelegateUtil.d(TAG, "---onViewDetachedFromWindow");
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The earlier listener always sees the event, but its return value is dropped; the
            // holder's onTouchEvent, which handles tap-to-retry, decides whether the touch is
            // consumed.
            if (touchListener != null) {
                touchListener.onTouch(view, event);
            }
            if (holder != null
                    && isOnMainThread()) {
                return holder.onTouchEvent(event);
            }
            return false;
        }

        @Override
        public void onStartTemporaryDetach(View view) {
            if (holder != null
                    && isOnMainThread()) {
                holder.onDetach();
            }
        }

        @Override
        public void onFinishTemporaryDetach(View view) {
            if (holder != null
                    && isOnMainThread()) {
                holder.onAttach();
            }
        }

        /**
         * Has no effect in this class.
         */
        @Override
        public void onSaveTemporaryDetachListener(TemporaryDetachListener listener) {
        }

    }

    /**
     * Implemented by views that report temporary detach; in list mode displayImageInner hands them
     * the holder's listener so they can forward those events.
     */
    public interface TemporaryDetachListener {
        void onStartTemporaryDetach(View v);

        void onFinishTemporaryDetach(View v);

        void onSaveTemporaryDetachListener(TemporaryDetachListener listener);
    }

    /**
     * Stored switch, default false, that turns off certificate pinning for image requests.
     */
    private boolean disableSSLPinningFromConfig() {
        CTKVStorage instance = CTKVStorage.getInstance();
        return instance.getBoolean("SSLPinKVConfig", "disable_ssl_pinning", false);
    }

    /**
     * Stored QUIC preference, default false; setCronet writes the same key.
     */
    public boolean isCronet() {
        CTKVStorage instance = CTKVStorage.getInstance();
        return instance.getBoolean("ImageQUICConfig", "useCronet", false);
    }

    public void setCronet(boolean isCronet) {
        CTKVStorage instance = CTKVStorage.getInstance();
        instance.setBoolean("ImageQUICConfig", "useCronet", isCronet);
    }


    // 关闭 SSL pinning 时使用
    private final SSLPinningFactory sslDisableFactory = new SSLPinningFactory() {
        // An SSLContext backed by the platform's default trust manager, so server certificates are
        // still checked against the system trust store.
        @Override
        public SSLSocketFactory provideSSLSocketFactory() {
            try {
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{fX509TrustManager}, new SecureRandom());
                return sslContext.getSocketFactory();
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Interceptor provideInterceptor() {
            // Pass-through interceptor: this factory adds no checks of its own to a request.
            return new Interceptor() {
                @NonNull
                @Override
                public Response intercept(@NonNull Chain chain) throws IOException {
                    return chain.proceed(chain.request());
                }
            };
        }

        @Override
        public X509TrustManager provideTrustManager() {
            return fX509TrustManager;
        }
    };

    /**
     * Declared after sslDisableFactory, which is fine because that factory reads this field only
     * when its methods are called, after the object is built.
     */
    private final X509TrustManager fX509TrustManager = platformTrustManager();

    /**
     * A null KeyStore makes the factory use the system's default trust store; the first
     * X509TrustManager found is returned, and finding none throws.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }

    private static List<String> quicEnableHostConfig() {
        List<String> hosts = new ArrayList<String>();

        CtripMobileConfigManager.CtripMobileConfigModel quicEnableHostConfig = CtripMobileConfigManager.getMobileConfigModelByCategory("CTQUICConfig");

        if (quicEnableHostConfig != null)

            try {
                JSONObject json = new JSONObject(quicEnableHostConfig.configContent);

                JSONArray hostArray = json.optJSONArray("EnableHostForAndroid");

                for (int i = 0; i < hostArray.length(); i++) {
                    String ip = hostArray.optString(i, "").trim();
                    if (!TextUtils.isEmpty(ip)) {
                        hosts.add(ip);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "error when parse EnableHostForAndroid", e);
            }
        return hosts;
    }

    private boolean quicEnableConfig() {
        CtripMobileConfigManager.CtripMobileConfigModel quicEnableConfig = CtripMobileConfigManager.getMobileConfigModelByCategory("CTQUICConfig");

        boolean enable = false;

        if (quicEnableConfig != null
                && !StringUtil.emptyOrNull(quicEnableConfig.configContent)) {
            try {
                JSONObject json = quicEnableConfig.configJSON();
                enable = json.optBoolean("enable", false);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }

        }
        return enable;
    }

    /**
     * Decides for each image whether the fetcher adds a Referer header: false for a null URI or
     * empty host, when the switch is off, or when the host is blacklisted; true otherwise. Errors
     * are logged and answer false.
     */
    private static boolean addRefererToHttpHeader(Uri imageUri) {
        boolean status = false;
        try {
            String uriHost = imageUri == null ? "" : imageUri.getHost();
            if (TextUtils.isEmpty(uriHost))
                return false;
            // The config is parsed on every call, and the parse also updates enableImageReferer,
            // so the switch must be read after this call.
            List<String> listHost = httpAddReferHostConfig();
            if (!enableImageReferer) {//配置中心开关，付入黑名单控制
                return false;
            }
            if (listHost != null && !listHost.isEmpty()) {
                // Host match is exact and case-sensitive; a listed "a.example" does not cover
                // "img.a.example".
                if (listHost.contains(uriHost)) {
                    return status;
                }
            }
            status = true;
        } catch (Throwable t) {
            LogUtil.e(TAG, "addRefererToHttpHeader", t);
        }

        return status;
    }

    /**
     * Reads the remote ImageReferConfig. A config present without "enable" turns the switch off; a
     * missing config leaves the switch at its last value, true at start, and returns an empty
     * list. Blank host entries are skipped.
     */
    private static List<String> httpAddReferHostConfig() {
        List<String> hosts = new ArrayList<>();
        CtripMobileConfigManager.CtripMobileConfigModel addRefererConfig = CtripMobileConfigManager.getMobileConfigModelByCategory("ImageReferConfig");
        if (addRefererConfig != null) {
            try {
                JSONObject json = new JSONObject(addRefererConfig.configContent);
                enableImageReferer = json.optBoolean("enable", false);
                JSONArray hostArray = json.optJSONArray("blackHostList");
                if (hostArray != null && hostArray.length() > 0) {
                    for (int i = 0; i < hostArray.length(); i++) {
                        String ip = hostArray.optString(i, "").trim();
                        if (!TextUtils.isEmpty(ip))
                            hosts.add(ip);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "error when parse httpAddReferHostConfig ImageReferConfig", e);
            }
        }
        return hosts;
    }

    /**
     * Returns an empty string when there is no page info; otherwise whatever the map holds under
     * "page", which may be null.
     */
    private String getPageID() {
        Map<String, String> pageInfo = UBTLogPrivateUtil.getCurrentPageInfo();
        String pageId = "";
        if (pageInfo != null && !pageInfo.isEmpty()) {
            pageId = pageInfo.get("page");
        }

        return pageId;
    }
}
