/*
 * Keeps the logged-in user as the first row of the User table through the shared database manager.
 * getLoginUser returns that row or null, and saveLoginUser overwrites it. Errors are printed and
 * become null or false.
 */
package com.valsatia.aggrateapp.data.impl;

import com.valsatia.aggrateapp.data.IDataUser;
import com.valsatia.aggrateapp.data.model.User;
import com.valsatia.aggrateapp.utils.DBUtil;

public class DataUserImpl implements IDataUser {
    @Override
    public User getLoginUser() {
        try {
            return DBUtil.getDbManager().selector(User.class).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean saveLoginUser(User user) {
        try {
            // Upsert: the stored user's id makes update overwrite its row, so one user is kept.
            User findUser = DBUtil.getDbManager().selector(User.class).findFirst();
            if (findUser == null) {
                DBUtil.getDbManager().save(user);
            } else {
                // The caller's object takes the stored row's id, so it is modified as a side
                // effect.
                user.setId(findUser.getId());
                DBUtil.getDbManager().update(user);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
