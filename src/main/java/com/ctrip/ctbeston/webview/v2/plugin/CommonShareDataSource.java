/*
 * Supplies the share library with a fixed model: getShareModel returns the model given at
 * construction for every requested share type, while task keeps a link back to the share request.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;

class CommonShareDataSource implements CTShare.CTShareDataSourceListener {
    final CommonShareTask task;
    final CTShareModel model;

    CommonShareDataSource(CommonShareTask commonShareTask, CTShareModel shareModel) {
        task = commonShareTask;
        model = shareModel;
    }

    @Override
    public CTShareModel getShareModel(CTShare.CTShareType ctShareType) {
        return model;
    }
}
