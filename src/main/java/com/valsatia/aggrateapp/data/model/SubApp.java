/*
 * Stores one sub-app row through the xUtils ORM annotations and hands it to the UI. Each field
 * marked @Column maps to a column of table SubApp. The hints and isFavorite fields carry no
 * @Column, so they live only in memory. Name and description are read through
 * LanguageUtil.translate together with their multi-language columns. Hint badges are parsed from
 * the stored JSON text each time they are asked for.
 */
package com.valsatia.aggrateapp.data.model;

import com.google.gson.reflect.TypeToken;
import com.valsatia.aggrateapp.utils.JSONUtil;
import com.valsatia.aggrateapp.utils.LanguageUtil;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SubApp")
public class SubApp {

    /**
     * Properties
     */

    @Column(name = "code", isId = true, autoGen = false)
    private String code;//代码

    /**
     * JSON text of the hint list, read by getHints.
     */
    @Column(name = "hint_json")
    private String hintJson;

    private List<Hint> hints;

    @Column(name = "name")
    private String name;//名称

    @Column(name = "version")
    private String version;//版本

    @Column(name = "load_url")
    private String loadUrl;//加载路径

    @Column(name = "desc")
    private String desc;//说明

    @Column(name = "icon_url")
    private String iconUrl;//图标

    @Column(name = "app_status")
    private int appStatus;

    @Column(name = "desc_multi")
    private String descMulti;

    @Column(name = "name_multi")
    private String nameMulti;

    @Column(name = "sort")
    private int sort;

    /**
     * Not a column, so it stays at 0 on a row until setIsFavorite is called.
     */
    private int isFavorite;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHintJson() {
        return hintJson;
    }

    public void setHintJson(String hintJson) {
        this.hintJson = hintJson;
    }

    /**
     * Parses hintJson with Gson into a new List<Hint> on every call. The anonymous TypeToken keeps
     * the element type despite erasure. Changes to the returned list are not written back to
     * hintJson.
     */
    public List<Hint> getHints() {

        List<Hint> hints = JSONUtil.getInstance().fromJson(this.getHintJson(), new TypeToken<List<Hint>>() {
        }.getType());

        return hints;
    }

    /**
     * Passes both nameMulti and the plain name to LanguageUtil.translate. The multi-language text
     * has only a setter.
     */
    public String getName() {
        return LanguageUtil.translate(nameMulti, name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    /**
     * Appends the version as a query value: loadUrl "index.html" with version "3" gives
     * "index.html?v=3".
     */
    public String getLoadUrlWithVersion() {
        return loadUrl + "?v=" + version;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getDesc() {
        return LanguageUtil.translate(descMulti, desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public void setNameMulti(String nameMulti) {
        this.nameMulti = nameMulti;
    }

    public void setDescMulti(String descMulti) {
        this.descMulti = descMulti;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }


    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
