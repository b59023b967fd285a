// Stand-in for the content servers that the video player's download helper fetches videos from:
// a test publishes a video's bytes, which are served under /standin/video/<name> with HEAD and
// byte ranges, as the app's file downloader asks for them.
package standin.services;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Reply;
import standin.Request;
import standin.Routes;
import standin.Services;

public class VideoEditServices implements Services {
    private static final String PATH = "/standin/video/";

    private final Map<String, byte[]> videos = new ConcurrentHashMap<>();

    /** Publishes a video; gives the path that serves it. */
    public String publish(String name, byte[] video) {
        videos.put(name, video);
        return PATH + name;
    }

    @Override
    public void register(Routes routes) {
        routes.path(PATH + "*", this::video);
    }

    private Object video(Request request) {
        String name = request.segments().isEmpty() ? "" : request.segments().get(request.segments().size() - 1);
        byte[] video = videos.get(name);
        if (video == null) {
            return Reply.error(404, "no video " + name);
        }
        String type = "video/mp4";
        if ("HEAD".equals(request.method())) {
            return new Reply(200, type, null).header("Content-Length", String.valueOf(video.length));
        }
        String range = request.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            int start = Integer.parseInt(bounds[0].trim());
            int end = bounds.length > 1 && !bounds[1].trim().isEmpty() ? Integer.parseInt(bounds[1].trim()) : video.length - 1;
            end = Math.min(end, video.length - 1);
            if (start > end) {
                return Reply.error(416, "range not satisfiable").header("Content-Range", "bytes */" + video.length);
            }
            return new Reply(206, type, Arrays.copyOfRange(video, start, end + 1))
                    .header("Content-Range", "bytes " + start + "-" + end + "/" + video.length);
        }
        return Reply.bytes(type, video);
    }
}
