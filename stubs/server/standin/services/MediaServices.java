// Stand-in for the travel platform's media upload services (image uploads, video uploads under a
// token or in parts; the file service is NetServices'): each upload keeps the bytes it receives on
// the stand-in server and answers with the URL of what it stored, which a GET on that URL gives back.
package standin.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Reply;
import standin.Request;
import standin.Routes;
import standin.Services;
import standin.StandIn;

public class MediaServices implements Services {
    /** A multipart video upload in progress: its sizes and the parts received so far, by number. */
    static final class VideoUpload {
        final String channel;
        final long fileSize;
        final long partSize;
        final Map<Integer, byte[]> parts = new TreeMap<>();
        JSONObject completed;

        VideoUpload(String channel, long fileSize, long partSize) {
            this.channel = channel;
            this.fileSize = fileSize;
            this.partSize = partSize;
        }

        int partCount() {
            return (int) ((fileSize + partSize - 1) / partSize);
        }
    }

    private final Map<String, VideoUpload> videoUploads = new ConcurrentHashMap<>();
    private final AtomicInteger videoUploadIds = new AtomicInteger();
    /** The bytes received so far under each token that the image or the video gettoken gave out. */
    private final Map<String, ByteArrayOutputStream> imageTokens = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream> videoTokens = new ConcurrentHashMap<>();
    private final AtomicInteger tokenIds = new AtomicInteger();

    @Override
    public void register(Routes routes) {
        routes.path("/image/v2/api/upload", this::uploadImageWithAuth);
        routes.path("/image/v1/api/gettoken", request -> giveToken(imageTokens, "tk"));
        routes.path("/image/v1/api/getoffset", request -> offset(imageTokens, request));
        routes.path("/image/v1/api/upload", this::uploadImageWithToken);
        routes.path("/video/v3/api/gettoken/v1-compatible", request -> giveToken(videoTokens, "vt"));
        routes.path("/video/v3/api/getoffset/v1-compatible", request -> offset(videoTokens, request));
        routes.path("/video/v3/api/upload/v1-compatible", this::uploadVideoWithToken);
        routes.path("/video/v3/api/multipart/create", this::createVideoUpload);
        routes.path("/video/v3/api/multipart/upload", this::uploadVideoPart);
        routes.path("/video/v3/api/multipart/parts", this::videoUploadParts);
        routes.path("/video/v3/api/multipart/complete", this::completeVideoUpload);
    }

    private static JSONObject videoReply(int code, String contentKey, Object content) {
        JSONObject reply = new JSONObject();
        reply.put("Code", code);
        reply.put("Message", code == 2000 ? "success" : "failed");
        if (content != null) {
            reply.put(contentKey, content);
        }
        return reply;
    }

    /** Starts a multipart upload; only a Nephele Authorization header may start one. */
    private Object createVideoUpload(Request request) {
        String auth = request.header("Authorization");
        if (auth == null || !auth.startsWith("Nephele ")) {
            return videoReply(4004, "Content", null);
        }
        JSONObject body = request.json();
        String channel = body == null ? null : body.getString("channel");
        long fileSize = body == null ? 0 : body.getLongValue("file_size");
        long partSize = body == null ? 0 : body.getLongValue("part_size");
        if (channel == null || channel.isEmpty() || fileSize <= 0 || partSize <= 0) {
            return videoReply(4000, "Content", null);
        }
        String uploadId = "vu" + videoUploadIds.incrementAndGet();
        videoUploads.put(uploadId, new VideoUpload(channel, fileSize, partSize));
        JSONObject content = new JSONObject();
        content.put("upload_id", uploadId);
        content.put("upload_host", request.host());
        return videoReply(2000, "Content", content);
    }

    /** One part, numbered from 1; its Content-MD5 must match the bytes. */
    private Object uploadVideoPart(Request request) throws Exception {
        VideoUpload upload = videoUploads.get(String.valueOf(request.query("upload_id")));
        String partNum = request.query("part_num");
        byte[] data = request.body();
        if (upload == null || partNum == null || data == null || data.length == 0) {
            return videoReply(4000, "Content", null);
        }
        int part = Integer.parseInt(partNum);
        String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(data));
        if (part < 1 || part > upload.partCount() || !md5.equals(request.header("Content-MD5"))) {
            return videoReply(4001, "Content", null);
        }
        synchronized (upload) {
            upload.parts.put(part, data);
        }
        return videoReply(2000, "Content", new JSONObject());
    }

    private Object videoUploadParts(Request request) {
        VideoUpload upload = videoUploads.get(String.valueOf(request.query("upload_id")));
        if (upload == null) {
            return videoReply(4000, "content", null);
        }
        JSONObject content = new JSONObject();
        synchronized (upload) {
            content.put("total_size", upload.fileSize);
            content.put("part_size", upload.partSize);
            content.put("parts", new JSONArray(new java.util.ArrayList<Object>(upload.parts.keySet())));
            content.put("complete", upload.completed != null);
            if (upload.completed != null) {
                content.put("info", upload.completed);
            }
        }
        return videoReply(2000, "content", content);
    }

    /** Joins the parts in order into the stored video; every part must be in. */
    private Object completeVideoUpload(Request request) {
        JSONObject body = request.json();
        VideoUpload upload = body == null ? null : videoUploads.get(String.valueOf(body.getString("upload_id")));
        if (upload == null) {
            return videoReply(4000, "Content", null);
        }
        synchronized (upload) {
            if (upload.completed == null) {
                if (upload.parts.size() != upload.partCount()) {
                    return videoReply(4002, "Content", null);
                }
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                for (byte[] part : upload.parts.values()) {
                    joined.write(part, 0, part.length);
                }
                byte[] video = joined.toByteArray();
                String path = StandIn.store(video, ".mp4");
                StandIn.log("video-upload", upload.channel + " " + path);
                JSONObject info = new JSONObject();
                info.put("file_name", path.substring(path.lastIndexOf('/') + 1));
                info.put("preview_url", "https://" + request.host() + path);
                info.put("size", video.length);
                upload.completed = info;
            }
            return videoReply(2000, "Content", upload.completed);
        }
    }

    private static boolean md5Matches(byte[] data, String header) throws Exception {
        if (header == null) {
            return false;
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return header.equalsIgnoreCase(hex.toString()) || header.equals(Base64.getEncoder().encodeToString(digest));
    }

    /**
     * The extension of an uploaded image or video by its Content-Type ("image/jpeg": ".jpg",
     * "video/mpeg4": ".mp4"), or, when the upload names none, by its first bytes (JPEG, PNG, GIF);
     * else "".
     */
    static String extension(String contentType, byte[] data) {
        if (contentType != null && (contentType.startsWith("image/") || contentType.startsWith("video/"))) {
            String subtype = contentType.substring(contentType.indexOf('/') + 1).split(";")[0].trim();
            return "." + ("jpeg".equals(subtype) ? "jpg" : "mpeg4".equals(subtype) ? "mp4" : subtype);
        }
        String head = data == null ? "" : new String(data, 0, Math.min(4, data.length), java.nio.charset.StandardCharsets.ISO_8859_1);
        return head.startsWith("\u00ff\u00d8") ? ".jpg" : head.startsWith("\u0089PNG") ? ".png" : head.startsWith("GIF8") ? ".gif" : "";
    }

    private static JSONObject stored(Request request, byte[] data, String kind, String channel) {
        String path = StandIn.store(data, extension(request.header("Content-Type"), data));
        StandIn.log(kind, channel + " " + path);
        JSONObject content = new JSONObject();
        content.put("url", "https://" + request.host() + path);
        content.put("file_name", path.substring(path.lastIndexOf('/') + 1));
        return content;
    }

    /** An image sent whole with a Nephele Authorization header and its Content-MD5. */
    private Object uploadImageWithAuth(Request request) throws Exception {
        String auth = request.header("Authorization");
        String channel = request.query("channel");
        byte[] data = request.body();
        if (auth == null || !auth.startsWith("Nephele ")) {
            return Reply.error(401, "missing Authorization");
        }
        if (channel == null || channel.isEmpty() || data == null || data.length == 0) {
            return Reply.error(400, "missing channel or image");
        }
        if (!md5Matches(data, request.header("Content-MD5"))) {
            return Reply.error(400, "Content-MD5 does not match");
        }
        JSONObject reply = new JSONObject();
        reply.put("Code", 2000);
        reply.put("Content", stored(request, data, "image-upload", channel));
        return reply;
    }

    /** A new token, under which no bytes are received yet. */
    private Object giveToken(Map<String, ByteArrayOutputStream> tokens, String prefix) {
        String token = prefix + tokenIds.incrementAndGet();
        tokens.put(token, new ByteArrayOutputStream());
        return Reply.text(token);
    }

    /** Where an upload under a given token goes on: the number of bytes received under it. */
    private static Object offset(Map<String, ByteArrayOutputStream> tokens, Request request) {
        ByteArrayOutputStream received = tokens.get(String.valueOf(request.query("token")));
        if (received == null) {
            return Reply.error(400, "unknown token");
        }
        synchronized (received) {
            return Reply.text(String.valueOf(received.size()));
        }
    }

    /** The bytes received under a given token with this request's body after them, or null for a token not given out. */
    private static byte[] received(Map<String, ByteArrayOutputStream> tokens, Request request, byte[] data) {
        ByteArrayOutputStream received = tokens.get(String.valueOf(request.query("token")));
        if (received == null) {
            return null;
        }
        synchronized (received) {
            received.write(data, 0, data.length);
            return received.toByteArray();
        }
    }

    /** An image sent (or, after the offset, its rest) under a token that gettoken gave. */
    private Object uploadImageWithToken(Request request) {
        String channel = request.query("channel");
        byte[] data = request.body();
        if (channel == null || channel.isEmpty() || data == null || data.length == 0) {
            return Reply.error(400, "missing channel or image");
        }
        byte[] image = received(imageTokens, request, data);
        if (image == null) {
            return Reply.error(400, "unknown token");
        }
        return stored(request, image, "image-upload", channel);
    }

    /**
     * A video sent (or, after the offset, its rest) under a token that the video gettoken gave,
     * with a Nephele Authorization header and the body's MD5 in Crc; the answer names the stored
     * video's preview_url.
     */
    private Object uploadVideoWithToken(Request request) throws Exception {
        String auth = request.header("Authorization");
        String channel = request.query("channel");
        byte[] data = request.body();
        if (auth == null || !auth.startsWith("Nephele ")) {
            return Reply.error(401, "missing Authorization");
        }
        if (channel == null || channel.isEmpty() || data == null || data.length == 0) {
            return Reply.error(400, "missing channel or video");
        }
        if (!md5Matches(data, request.header("Crc"))) {
            return Reply.error(400, "Crc does not match");
        }
        byte[] video = received(videoTokens, request, data);
        if (video == null) {
            return Reply.error(400, "unknown token");
        }
        String path = StandIn.store(video, extension(request.header("Content-Type"), video));
        StandIn.log("video-upload", channel + " " + path);
        JSONObject content = new JSONObject();
        content.put("preview_url", "https://" + request.host() + path);
        content.put("file_name", path.substring(path.lastIndexOf('/') + 1));
        return content;
    }
}
