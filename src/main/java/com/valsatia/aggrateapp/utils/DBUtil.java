/*
 * Lazily builds one shared xUtils database manager for yumsellerapp.db and seeds built-in language
 * rows the first time the configuration is made. getDbManager calls initDBConfig before opening
 * the database. initDBConfig runs the seeding only once, because it returns early when daoConfig
 * is already set. Seeding checks each code first, so rows that already exist are left alone.
 */
package com.valsatia.aggrateapp.utils;

import com.valsatia.aggrateapp.data.IDataLanage;
import com.valsatia.aggrateapp.data.impl.DataLanageImpl;
import com.valsatia.aggrateapp.data.model.Language;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBUtil {
    private static DbManager db;
    private static DbManager.DaoConfig daoConfig;
    private static final int DatabaseVersion = 1;
    private static final String DatabaseName = "yumsellerapp.db";

    public static DbManager getDbManager() throws DbException {
        // The manager is created once and cached, and later calls return the same instance.
        if (db == null) {
            DBUtil.initDBConfig();
            db = x.getDb(daoConfig);
        }
        return db;
    }

    public static void initDBConfig() {
        if (daoConfig != null) {
            return;
        }

        // daoConfig is assigned before seeding, so a nested call to initDBConfig during seeding
        // returns at the guard instead of seeding again.
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DatabaseName)
                .setDbVersion(DatabaseVersion)
                .setDbUpgradeListener((db, oldVersion, newVersion) -> {
                    // TODO: 本地数据库更新方法
                });

        //初始化系统内建语言数据
        initSystemLanguage();
    }

    private static void initSystemLanguage() {
        IDataLanage dataLanage = new DataLanageImpl();
        Language language1 = new Language();
        // Only the auto row is marked selected (1), and each row is inserted only when no row with
        // its code exists.
        language1.setCode("auto").setName("跟随系统").setSelected(1).setSort(1);
        if (dataLanage.getLanguageByCode(language1.getCode()) == null) {
            dataLanage.addLanguage(language1);
        }

        Language language2 = new Language();
        language2.setCode("zh-cn").setName("简体中文").setSelected(0).setSort(2);
        if (dataLanage.getLanguageByCode(language2.getCode()) == null) {
            dataLanage.addLanguage(language2);
        }

        Language language3 = new Language();
        language3.setCode("zh-tw").setName("繁体中文").setSelected(0).setSort(3);
        if (dataLanage.getLanguageByCode(language3.getCode()) == null) {
            dataLanage.addLanguage(language3);
        }

        // Rows are added in code order, so ja-jp (sort 5) is inserted before en-us (sort 4); only
        // the stored sort value differs.
        Language language5 = new Language();
        language5.setCode("ja-jp").setName("日本語").setSelected(0).setSort(5);
        if (dataLanage.getLanguageByCode(language5.getCode()) == null) {
            dataLanage.addLanguage(language5);
        }

        Language language4 = new Language();
        language4.setCode("en-us").setName("English").setSelected(0).setSort(4);
        if (dataLanage.getLanguageByCode(language4.getCode()) == null) {
            dataLanage.addLanguage(language4);
        }
    }
}
