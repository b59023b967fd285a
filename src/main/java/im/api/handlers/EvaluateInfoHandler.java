/*
 * Builds a ScoreTagInfo from the "getEvaluateInfo" reply by parsing the "dtoList" and
 * "evaluateEntityList" arrays and the "scoreData" object with fastjson. It then posts the result
 * through postResult and reports the reply to ImTraceLogger. On business failure it defers to the
 * base class and logs the FAILED status with the raw reply.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.EvaluateTagNode;
import com.ctrip.implus.lib.model.ScoreDate;
import com.ctrip.implus.lib.model.ScoreTagInfo;
import com.ctrip.implus.lib.model.ScoreTagNode;

import app.request.BaseRequest;

import java.util.List;

public class EvaluateInfoHandler extends BaseRequest<ScoreTagInfo> {

    @Override
    public String getExtraInfo() {
        return "b_implus_soa_getEvaluateInfo";
    }

    @Override
    public String getMethodName() {
        return "getEvaluateInfo";
    }


    @Override
    public void onBizFailure(JSONObject data) {
        super.onBizFailure(data);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, data);
    }


    @Override
    public void onSuccess(JSONObject data) {
        // Both arrays are dereferenced without a null check, so the reply must contain "dtoList"
        // and "evaluateEntityList" for parsing to proceed.
        List<ScoreTagNode> scoreTagNodeList = JSON.parseArray(data.getJSONArray("dtoList").toJSONString(), ScoreTagNode.class);
        List<EvaluateTagNode> evaluateEntityList = JSON.parseArray(data.getJSONArray("evaluateEntityList").toJSONString(), EvaluateTagNode.class);
        // A missing "scoreData" leaves the score data null in the posted result.
        ScoreDate scoreDate = data.getObject("scoreData", ScoreDate.class);
        ScoreTagInfo scoreTagInfo = new ScoreTagInfo();
        scoreTagInfo.setScoreTagNodeList(scoreTagNodeList);
        scoreTagInfo.setEvaluateTagNodeList(evaluateEntityList);
        scoreTagInfo.setScoreData(scoreDate);
        ResultCallBack.StatusCode code = ResultCallBack.StatusCode.SUCCESS;
        postResult(code, scoreTagInfo);
        ImTraceLogger.reportRequestSuccess(this, code, data);
    }


}
