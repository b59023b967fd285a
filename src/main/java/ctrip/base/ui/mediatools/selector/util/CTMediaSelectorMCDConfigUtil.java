/*
 * Reads the selector's remote settings from the mobile config category "AlbumOrder" and parses
 * their JSON content into a CTMediaSelectorMCDConfigModel. Each static getter exposes one field of
 * that model. Every getter goes through getMCDConfigModel, which keeps the model once parsing
 * succeeds.
 */
package ctrip.base.ui.mediatools.selector.util;

import com.alibaba.fastjson.JSON;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMCDConfigModel;

import java.util.List;
import java.util.Set;

public class CTMediaSelectorMCDConfigUtil {

    /**
     * Holds the parsed model after the first successful read and stays null until then.
     */
    private static CTMediaSelectorMCDConfigModel mcdConfigModel;

    public static Set<String> getIllegalAlbumsFromMCD(){
        CTMediaSelectorMCDConfigModel mcdConfigModel = getMCDConfigModel();
        return mcdConfigModel.illegalAlbumsPaths;
    }

    public static Set<String> getIllegalPathsFromMCD() {
        CTMediaSelectorMCDConfigModel mcdConfigModel = getMCDConfigModel();
        return mcdConfigModel.illegalPaths;
    }

    /**
     * Once a model is cached, the config is not read again for the life of the process. If the
     * category is absent or reading or parsing throws, the field stays null and a fresh default
     * model is returned. Each later call then tries again, and getters see the default field
     * values in the meantime.
     */
    private static CTMediaSelectorMCDConfigModel getMCDConfigModel(){
        if (mcdConfigModel == null){
            try {
                CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("AlbumOrder");
                if (model != null){
                    mcdConfigModel = JSON.parseObject(model.configContent, CTMediaSelectorMCDConfigModel.class);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // 未取到配置时返回默认配置，但不缓存，以便下次重新读取
        return mcdConfigModel == null ? new CTMediaSelectorMCDConfigModel() : mcdConfigModel;
    }

    public static List<String> getOtherSupportImageMimeTypesFromMCD() {
        CTMediaSelectorMCDConfigModel mcdConfigModel = getMCDConfigModel();
        return mcdConfigModel.otherSupportImageMimeTypes;
    }

    public static boolean isOpenSystemAlbum(){
        return getMCDConfigModel().isOpenSystemAlbum;
    }

    public static boolean logErrorData(){
        return getMCDConfigModel().logErrorData;
    }

    public static boolean needRequestMediaLocationPermissions(){
        return getMCDConfigModel().requestMediaLocationPermissions;
    }

    public static boolean simulationParamSystemAlbumFroDebug(){
        return getMCDConfigModel().simulationParamSystemAlbumFroDebug;
    }

    public static boolean supportVideoLengthFromMetadata(){
        return getMCDConfigModel().isVideoLengthFromMetadata;
    }

}
