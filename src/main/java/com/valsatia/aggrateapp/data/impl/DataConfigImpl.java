/*
 * Reads, upserts and deletes Config rows through the shared database manager, matching rows on
 * user_code and key together. Failures are printed and turned into null or false instead of being
 * thrown. Because of this, a null from getConfig can mean either a missing row or a database
 * error.
 */
package com.valsatia.aggrateapp.data.impl;

import com.valsatia.aggrateapp.data.IDataConfig;
import com.valsatia.aggrateapp.data.model.Config;
import com.valsatia.aggrateapp.utils.DBUtil;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DataConfigImpl implements IDataConfig {

    /**
     * 获取配置信息
     *
     * @param userCode 用户编码
     * @param key      配置编码
     * @return 配置
     */
    @Override
    public Config getConfig(String userCode, String key) {
        try {
            return DBUtil.getDbManager().selector(Config.class)
                    .where("user_code", "=", userCode)
                    .and("key", "=", key).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存配置
     *
     * @param config 要保存的配置
     * @return true表示成功，false表示失败
     */
    @Override
    public boolean saveConfig(Config config) {
        try {
            Config findConfig = DBUtil.getDbManager().selector(Config.class)
                    .where("user_code", "=", config.getUserCode())
                    .and("key", "=", config.getKey())
                    .findFirst();
            // Upsert: an existing row with the same user code and key lends its id, so update
            // overwrites that row instead of adding a second one. The passed config's id is
            // changed as a side effect.
            if (findConfig == null) {
                DBUtil.getDbManager().save(config);
            } else {
                config.setId(findConfig.getId());
                DBUtil.getDbManager().update(config);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 删除配置
     *
     * @param config 配置信息
     * @return true表示成功，false表示失败
     */
    @Override
    public boolean deleteConfig(Config config) {
        try {
            // Removes every row matching both columns. A delete that matches nothing still returns
            // true.
            DBUtil.getDbManager().delete(Config.class, WhereBuilder.b("user_code", "=", config.getUserCode())
                    .and("key", "=", config.getKey()));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

}
