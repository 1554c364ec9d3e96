/*
 * Keeps category information as a single string in the config table, under a fixed key and an
 * empty user code, and hands all storage to a DataConfigImpl. Adding overwrites any earlier string
 * for that key. Reading parses the string into a list. Deleting removes that one row.
 */
package com.valsatia.aggrateapp.data.impl;

import com.google.gson.reflect.TypeToken;
import com.valsatia.aggrateapp.data.IDataCategoryInformation;
import com.valsatia.aggrateapp.data.IDataConfig;
import com.valsatia.aggrateapp.data.model.CategoryInformation;
import com.valsatia.aggrateapp.data.model.Config;
import com.valsatia.aggrateapp.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class DataCategoryInformationImpl implements IDataCategoryInformation {

    private IDataConfig dataConfig = new DataConfigImpl();
    private static final String Key = "S_Information";

    @Override
    public boolean addCategoryInformation(String data) {
        Config config = new Config();
        config.setUserCode("");
        config.setKey(Key);
        config.setValue(data);
        return dataConfig.saveConfig(config);
    }

    @Override
    public List<CategoryInformation> getCategoryInformation() {
        // getConfig returns null both when no row exists and when the lookup fails, so either case
        // gives an empty list here.
        Config config = dataConfig.getConfig("", Key);
        if (config == null) {
            return new ArrayList<CategoryInformation>();
        }
        return JSONUtil.getInstance().fromJson(config.getValue(),
                new TypeToken<List<CategoryInformation>>() {
                }.getType());
    }

    @Override
    public boolean deleteAllCategoryInformation() {
        Config config = new Config();
        config.setUserCode("");
        config.setKey(Key);
        return dataConfig.deleteConfig(config);
    }
}
