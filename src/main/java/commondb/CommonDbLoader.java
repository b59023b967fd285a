/*
 * Called at startup; building the copier registers the common database with DbManage, then the
 * bundled file is copied if not yet done.
 */
package commondb;

import android.content.Context;

import ctrip.business.orm.DbManage;

/***
 *  公用库生成
 * 　公用库当生成后会立即拷贝到本地
 */
public class CommonDbLoader {


    /***
     *  手机第一次初始化时,如公用库没有拷贝到本地,会立即拷贝
     */

    public static void initCommonDb(Context context){
        CommonDbCopier commondDB = new CommonDbCopier(DbManage.DBType.DB_Common, "ctrip_common.db");
        commondDB.ensureCommonDb(context);
    }
}
