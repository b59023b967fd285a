/*
 * Lets a web page pick album photos and returns them as one Base64-encoded JSON payload through
 * the shared Base64ImageHolder. pickPhoto configures and opens the album, and its selection
 * callback launches a coroutine on the shared scope. That coroutine encodes each image off the
 * main thread and builds three index-aligned arrays of data, extension and metadata. handleData
 * then wraps and stores them, the bridge registered under pickId is notified, and the holder is
 * cleared. pickPhotoForPreImageSelected runs the same steps for an already chosen list and hands
 * the payload to a data callback, so the holder must be filled before it is read and cleared
 * after.
 */
package com.example.vbookingk.util

import android.content.Intent
import android.util.Log
import com.ctrip.ctbeston.webview.WVJBWebViewClient
import ctrip.business.pic.album.AlbumCore
import ctrip.business.pic.album.core.AlbumConfig
import ctrip.business.pic.album.core.AlbumCutConfig
import ctrip.business.pic.album.core.AlbumFilterConfig
import ctrip.business.pic.album.core.AlbumSelectedCallback
import ctrip.business.pic.album.model.ImagePickerImageInfo
import ctrip.business.pic.album.model.VideoInfo
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo
import ctrip.foundation.FoundationContextHolder
import app.media2.Base64Utils
import media.ImageUtils
import hybrid.WebViewJsBridge
import media.Base64ImageHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class PickPhotoUtil private constructor() {
    companion object {
        /**
         * SupervisorJob keeps one failing child from cancelling its siblings; the Main dispatcher
         * means launched work resumes on the UI thread, with heavy steps moved to IO by
         * withContext.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private suspend fun base64Encode(mgStr: String, maxFileSize: Int = 0, maxFileRatio: Float = 0f, allowPickingOriginalPhoto: Boolean = false): String {
            var base64 = ""
            withContext(Dispatchers.IO) {
                // A null encoding becomes an empty string, so a failed image still takes one slot
                // and the three arrays stay index-aligned.
                base64 = ImageUtils.encodeImageFile(mgStr, maxFileSize, maxFileRatio.toDouble(), allowPickingOriginalPhoto) ?: ""
            }
            return base64
        }

        private fun imageInfoToJson(imageInfo: ImagePickerImageInfo?): JSONObject {
            val jsonObject = JSONObject()
            // A null info yields an empty object rather than being skipped, keeping
            // photoExtInfoList the same length as photoList.
            imageInfo?.let {
                jsonObject.put("creationDate", imageInfo.creationDate)
                imageInfo.coordinate?.let { coordinate ->
                    val coordinateJson = JSONObject()
                    coordinateJson.put("latitude", coordinate.latitude)
                    coordinateJson.put("longitude", coordinate.longitude)
                    jsonObject.put("coordinate", coordinateJson)
                }
            }
            return jsonObject
        }

        // Encodes the picked photos as one payload and stores it in Base64ImageHolder.
        private suspend fun handleData(jsonArray: JSONArray, photoTypeList: JSONArray, photoExtInfoList: JSONArray): String {
            // The returned string is always empty; callers get the payload from Base64ImageHolder
            // instead.
            val result = ""
            withContext(Dispatchers.IO) {
                val jsonObject = JSONObject()
                jsonObject.put("photoList", jsonArray)
                jsonObject.put("photoTypeList", photoTypeList)
                jsonObject.put("photoExtInfoList", photoExtInfoList)
                var base64Str = Base64Utils.encodeStringToBase64(jsonObject.toString())!!
                // Removes any line breaks from the encoder output so the holder keeps one
                // continuous string.
                base64Str = base64Str.replace("\n".toRegex(), "")
                Base64ImageHolder.base64 = base64Str
            }
            return result
        }

        @JvmStatic
        fun pickPhoto(
            pickId: String,
            maxSelectableCount: Int,
            canEditViaAlbum: Boolean,
            cuttingBoxAspectRatio: Double,
            maxFileSize: Int,
            maxFileRatio: Float,
            allowPickingOriginalPhoto: Boolean,
            maskUrl: String,
            needMediaLocation: Boolean
        ) {
            var albumConfig = AlbumConfig()
            albumConfig.setBUChannel("hotel")
            val filterConfig = AlbumFilterConfig()
            filterConfig.bizType = ""
            filterConfig.showFilter()
            albumConfig.showViewMode(AlbumConfig.ViewMode.IMG)
                .setMaxCount(maxSelectableCount)
                .canClickSelect()
                .setFilterConfig(filterConfig)
                .setNeedMediaLocation(needMediaLocation)
            // The cut config with the given aspect ratio is added only when editing is enabled;
            // otherwise the album returns images uncropped.
            if (canEditViaAlbum) {
                albumConfig.setCutConfig(
                    AlbumCutConfig()
                        .setAspectRatio(cuttingBoxAspectRatio)
                )
                albumConfig.setFinishText("下一步")
            }
            AlbumCore.create(albumConfig).start(
                FoundationContextHolder.getCurrentActivity(),
                object : AlbumSelectedCallback() {
                    override fun imageSelected(imageList: ArrayList<ImagePickerImageInfo>?) {
                        scope.launch {
                            val jsonArray = JSONArray()
                            val photoTypeList = JSONArray()
                            val photoExtInfoList = JSONArray()
                            // A null list skips the loop, so the stored payload then has three
                            // empty arrays.
                            imageList?.forEach { item ->
                                item.imagePath.let {
                                    val base64 = base64Encode(it, maxFileSize, maxFileRatio, allowPickingOriginalPhoto)
                                    // For "a/photo.jpg", lastIndexOf gives 7 and substring(8)
                                    // gives "jpg"; a path with no dot gives -1 and substring(0)
                                    // returns the whole path.
                                    val endInx = it.lastIndexOf(".")
                                    val photoType = it.substring(endInx + 1)
                                    photoTypeList.put(photoType)
                                    jsonArray.put(base64)
                                    photoExtInfoList.put(imageInfoToJson(item))
                                }
                            }
                            handleData(jsonArray, photoTypeList, photoExtInfoList)
                            // The payload is only in Base64ImageHolder while this call runs,
                            // because the next line clears it; the Intent itself carries no
                            // extras, and if no bridge is registered under pickId nothing is
                            // notified but the holder is still cleared.
                            WebViewJsBridge.jsBridges[pickId]?.onAlbumResult(Intent())
                            Base64ImageHolder.base64 = ""
                            cancel()
                        }
                    }

                    override fun videoRecordOrEditSelected(videoInfo: VideoRecordOrEditInfo?) {
                        Log.e("", "")
                    }

                    override fun videoSelected(video: VideoInfo?) {
                        Log.e("", "")
                    }

                    override fun imageFilterSelected(originImage: ImagePickerImageInfo?, filterImage: ImagePickerImageInfo?) {
                        Log.e("", "")
                    }

                    override fun videoSelectedCancel() {
                        Log.e("", "")
                    }

                    override fun videoSelectedRecord() {
                        Log.e("", "")
                    }

                    override fun imageSelectedCancel() {
                        // The holder is cleared before the bridge is told about the cancel, so no
                        // earlier payload stays visible to it.
                        Base64ImageHolder.base64 = ""
                        WebViewJsBridge.jsBridges[pickId]?.cancelCameraPick()
                    }
                }
            )
        }

        /**
         * Uses the receiver scope and encodes with no size or ratio limit and without the
         * original-photo flag, unlike pickPhoto, which passes the caller's values.
         */
        suspend fun CoroutineScope.pickPhotoForPreImageSelected(
            imageList: ArrayList<ImagePickerImageInfo>?,
            callback: WVJBWebViewClient.DataCallback
        ) {
            val jsonArray = JSONArray()
            val photoTypeList = JSONArray()
            val photoExtInfoList = JSONArray()
            imageList?.forEach { item ->
                item.imagePath.let {
                    val base64 = PickPhotoUtil.base64Encode(it, 0, 0f, false)
                    val endInx = it.lastIndexOf(".")
                    val photoType = it.substring(endInx + 1)
                    photoTypeList.put(photoType)
                    jsonArray.put(base64)
                    photoExtInfoList.put(PickPhotoUtil.imageInfoToJson(item))
                }
            }
            PickPhotoUtil.handleData(jsonArray, photoTypeList, photoExtInfoList)
            // The callback must read the holder before the next line clears it; swapping these two
            // steps would send an empty string.
            callback.onData(Base64ImageHolder.base64)
            Base64ImageHolder.base64 = ""
            cancel()
        }
    }
}
