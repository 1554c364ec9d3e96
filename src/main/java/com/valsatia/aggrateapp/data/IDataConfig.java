/*
 * Contract for reading a config by user code and key, saving it, and deleting it.
 */
package com.valsatia.aggrateapp.data;

import com.valsatia.aggrateapp.data.model.Config;

/**
 * 配置操作
 */
public interface IDataConfig {
    Config getConfig(final String userCode, final String key);

    boolean saveConfig(final Config config);

    boolean deleteConfig(Config config);
}
