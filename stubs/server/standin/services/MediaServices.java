// Stand-in for the travel platform's media upload services (file, image and video uploads): each
// upload keeps the bytes it receives on the stand-in server and answers with the URL of what it
// stored, which a GET on that URL gives back.
package standin.services;

import com.alibaba.fastjson.JSONObject;

import standin.Reply;
import standin.Request;
import standin.Routes;
import standin.Services;
import standin.StandIn;

public class MediaServices implements Services {

    @Override
    public void register(Routes routes) {
        routes.path("/file/v2/api/upload", this::uploadFile);
    }

    /** A file body sent whole; the Authorization header carries the upload channel's credentials. */
    private Object uploadFile(Request request) {
        String auth = request.header("Authorization");
        String channel = request.query("channel");
        if (auth == null || auth.isEmpty()) {
            return Reply.error(401, "missing Authorization");
        }
        if (channel == null || channel.isEmpty()) {
            return Reply.error(400, "missing channel");
        }
        byte[] data = request.body();
        if (data == null || data.length == 0) {
            return Reply.error(400, "empty file");
        }
        String path = StandIn.store(data);
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        StandIn.log("file-upload", channel + " " + path);
        JSONObject result = new JSONObject();
        result.put("url", "https://" + request.host() + path);
        result.put("file_name", fileName);
        return result;
    }
}
