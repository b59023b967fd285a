/*
 * Defines the score-checking and score-posting calls for a chat session and the beans they carry.
 * ScoreType converts numeric or text type codes into the string value written into
 * Score.scoreType. PostScoreRequest assembles a Score from its arguments and parses the detail
 * ratings from a JSON string. CheckScoreStatusRequest only sends the group and session ids. Both
 * requests use fixed paths and return null from url().
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class ChatScoreAPI {

    public enum ScoreType {

        /**
         * Each constant's value equals its own name, and that string is what PostScoreRequest
         * writes into the outgoing Score.
         */
        ROBOT("ROBOT"), OP("OP"), VENDOR("VENDOR"), UNKNOWN("UNKNOWN");

        ScoreType(String value) {
            this.value = value;
        }

        public String value;

        /**
         * Numeric codes: 1 gives ROBOT, 3 gives OP and 4 gives VENDOR; any other number, including
         * 0 and 2, falls to UNKNOWN.
         */
        public static ScoreType getType(int value) {
            switch (value) {
                case 1:
                    return ROBOT;
                case 3:
                    return OP;
                case 4:
                    return VENDOR;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * The match ignores case, so "robot" or "Op" match. Null or any other text returns
         * UNKNOWN, since equalsIgnoreCase is false for null.
         */
        public static ScoreType getType(String value) {
            if ("ROBOT".equalsIgnoreCase(value)) {
                return ROBOT;
            }

            if ("OP".equalsIgnoreCase(value)) {
                return OP;
            }

            if ("VENDOR".equalsIgnoreCase(value)) {
                return VENDOR;
            }

            return UNKNOWN;
        }
    }

    // 会话评价基本信息的bean
    public static class Score {
        public String messageId;
        /**
         * score is a string here; PostScoreRequest fills it with String.valueOf of an int, so 5
         * becomes "5".
         */
        public String score;
        public String sessionId;
        public List<ChatScoreAPI.ScoreDetail> scoreDetails;
        public String scoreType;
        public String suggestion;
        public String workSheetId;
        public String agentId;
        public int processStatus;
        /**
         * tags holds the tag ids as one string passed through unchanged, not as a list.
         */
        public String tags;
        public boolean isAutoReturnScore = false;
        public String triggerSource;
    }

    // 会话评价评分情况的bean
    public static class ScoreDetail {
        public String type;
        public int score;
        public String desc;
    }

    // 查询评价状态请求bean
    public static class CheckScoreStatusRequest extends IMHttpRequest {
        public String groupId;
        public String sessionId;

        public CheckScoreStatusRequest(String groupId, String sessionId) {
            this.groupId = groupId;
            this.sessionId = sessionId;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "13500/checkScoreStatus.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    // 查询评价状态返回bean
    public static class CheckScoreStatusResponse extends IMHttpResponse {
        public Status status;
        public Member scoreMember;
        public String tag;
        public List<ScoreFlag> scoreFlags;
        public String isNeedBuFoot;
    }

    // 提交评价请求bean
    public static class PostScoreRequest extends IMHttpRequest {
        public String groupId;
        public Score score;
        public boolean finishChat;

        public PostScoreRequest(
                ScoreType scoreType,
                String agentId,
                String groupId,
                String sessionId,
                String messageId,
                String worksheetId,
                int score,
                String suggestion,
                String tagIds,
                int processStatus,
                boolean isAutoReturnScore,
                String triggerSource,
                String scoreDetailsJsonStr) {
            // scoreType must not be null, since its value is read directly; every other argument
            // is copied into the Score without checks.
            this.groupId = groupId;
            Score item = new Score();
            item.scoreType = scoreType.value;
            item.agentId = agentId;
            item.workSheetId = worksheetId;
            item.sessionId = sessionId;
            item.messageId = messageId;
            item.score = String.valueOf(score);
            item.suggestion = suggestion;
            item.tags = tagIds;
            item.processStatus = processStatus;
            item.isAutoReturnScore = isAutoReturnScore;
            item.triggerSource = triggerSource;
            // scoreDetails is parsed as a JSON array of ScoreDetail, such as
            // [{"type":"t","score":5,"desc":"d"}]. An empty string, or one that fails to parse,
            // yields an empty list instead of throwing.
            if (TextUtils.isEmpty(scoreDetailsJsonStr)) {
                item.scoreDetails = new ArrayList<>();
            } else {
                try {
                    item.scoreDetails = JSON.parseArray(scoreDetailsJsonStr, ScoreDetail.class);
                } catch (Exception e) {
                    item.scoreDetails = new ArrayList<>();
                }
            }
            this.score = item;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "13500/postScore.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    // 提交评价返回bean
    public static class PostScoreResponse extends IMHttpResponse {
        public Status status;
        public boolean chatFinished;
        public List<ScoreFlag> scoreFlags;
    }
}
