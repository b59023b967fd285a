/*
 * Base for database setups: constructing any subclass registers its type and file name with
 * DbManage at once and keeps both in fields.
 */
package commondb;

import ctrip.business.orm.DbManage;

/**
 * 数据库配置
 */
public abstract class DbConfig {
    private String dbName;
    private DbManage.DBType dbType;

    public DbConfig(DbManage.DBType dbType, String dbName){
        this.dbName = dbName;
        this.dbType = dbType;
        DbManage.configDB(dbType,dbName);
    }




}
