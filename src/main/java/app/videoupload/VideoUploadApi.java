package app.videoupload;

import ctrip.business.videoupload.bean.VideoUploadRequestResult;
import ctrip.business.videoupload.manager.VideoUploadStatusManager;

import java.io.File;

/**
 * 分片上传接口
 */
public interface VideoUploadApi {

    /**
     * 创建媒体资源的上传ID
     *
     * @param fileToken     文件标识
     * @param fileSize      文件大小
     * @param partSize      分片大小
     * @param callback      回调
     */
    void createUploadId(String fileToken, long fileSize, long partSize, UploadCallback callback);

    /**
     * 获取分片上传结果
     *
     * @param uploadId 上传ID
     * @param callback 回调
     */
    void getBlockUploadStatus(String uploadId, UploadCallback callback);


    /**
     * 上传单个分片
     */
    void uploadBlock(String uploadId, final File fileToUpload, final int partIndex, VideoUploadStatusManager.BlockUploadCallback callback);

    /**
     * 分片完成上传请求
     *
     * @param uploadId 上传ID
     * @param isMergeAudioVideo 是否合并音视频
     * @param fileMD5 文件MD5
     * @param callback 回调
     */
    void completeUpload(String uploadId, boolean isMergeAudioVideo, String fileMD5, UploadCallback callback);

    /**
     * 请求结果回调
     */
    interface UploadCallback {
        /**
         * 网络请求结束后（无论成功失败）回调
         * @param statusCode 回调状态码
         */
        <T> void onResult(VideoUploadRequestResult statusCode, T data);
    }
}
