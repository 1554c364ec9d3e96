/*
 * Stores Language rows through the shared database manager. It lists them by sort, upserts or
 * plainly inserts them, deletes them all, and tracks the chosen one in the selected column, where
 * 1 marks the choice. updateSelect with a non-negative id changes only that row, so a single
 * choice holds only if every row is reset first with a negative id. getSelectedLanguage returns
 * the first row whose selected is 1. Failures are printed and become an empty list, false or null.
 */
package com.valsatia.aggrateapp.data.impl;

import com.valsatia.aggrateapp.data.IDataLanage;
import com.valsatia.aggrateapp.data.model.Language;
import com.valsatia.aggrateapp.utils.DBUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DataLanageImpl implements IDataLanage {

    /**
     * Column names used by updateSelect and getSelectedLanguage.
     */
    private static final String ID = "id";
    private static final String SELECTED = "selected";

    /**
     * 获取所有语言
     *
     * @return 语言
     */
    @Override
    public List<Language> getLanguages() {
        try {
            // Orders ascending by the sort column. A null from findAll and any failure both become
            // an empty list.
            List<Language> languages = DBUtil.getDbManager()
                    .selector(Language.class).orderBy("sort", false).findAll();
            return languages == null ? new ArrayList<Language>() : languages;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<Language>();
    }

    /**
     * 保存语言
     *
     * @param language 语言
     * @return true 表示成功，false表示失败
     */
    @Override
    public boolean saveLanguage(Language language) {
        try {
            // Upsert keyed on code alone: a row with the same code lends its id so that update
            // overwrites it; otherwise a new row is saved. On a match, the caller's object
            // receives that row's id.
            Language findLanguage = DBUtil.getDbManager().selector(Language.class).where("code", "=", language.getCode()).findFirst();
            if (findLanguage == null) {
                DBUtil.getDbManager().save(language);
            } else {
                language.setId(findLanguage.getId());
                DBUtil.getDbManager().update(language);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Language getLanguageByCode(String code) {
        Language language = null;
        try {
            // Exceptions are only printed here, so null means either no match or a failed lookup.
            language = DBUtil.getDbManager().selector(Language.class).where("code", "=", code).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    @Override
    public boolean addLanguage(Language appLanguage) {
        try {
            // Plain insert with no lookup by code, unlike saveLanguage, so calling it twice with
            // the same code asks the database for two rows.
            DBUtil.getDbManager().save(appLanguage);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除所有语言
     *
     * @return true表示成功，false表示失败
     */
    @Override
    public boolean deleteAll() {
        try {
            // Deletes every Language row, including the selected one, so getSelectedLanguage
            // returns null afterwards.
            DBUtil.getDbManager().delete(Language.class);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新语言的选择状态，编号小于0时更新所有语言
     *
     * @param id       编号
     * @param selected 是否选择
     * @return true表示成功，false失败
     */
    @Override
    public boolean updateSelect(int id, int selected) {
        try {
            KeyValue keyValue = new KeyValue(SELECTED, selected);//1:selected
            if (id < 0) {
                // For example, updateSelect(-1, 0) followed by updateSelect(3, 1) leaves only the
                // row with id 3 marked as selected.
                DBUtil.getDbManager().update(Language.class, WhereBuilder.b("1", "=", "1"), keyValue);
            } else {
                DBUtil.getDbManager().update(Language.class, WhereBuilder.b(ID, "=", id), keyValue);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取以前选择的语言
     *
     * @return 语言
     */
    @Override
    public Language getSelectedLanguage() {
        try {
            // Returns null when no row is marked or the query fails.
            return DBUtil.getDbManager().selector(Language.class).where(SELECTED, "=", 1).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
