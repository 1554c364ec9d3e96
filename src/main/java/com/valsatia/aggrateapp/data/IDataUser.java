/*
 * Contract for reading and saving the logged-in user record.
 */
package com.valsatia.aggrateapp.data;

import com.valsatia.aggrateapp.data.model.User;

/**
 * 用户数据操作
 */
public interface IDataUser {
    User getLoginUser();

    boolean saveLoginUser(User loginUser);
}
