/*
 * Callback contract with one method that takes no arguments.
 */
package com.valsatia.aggrateapp.data;

/**
 * 用户收藏变更
 */
public interface IUserFavoriteChanged {
    void changed();
}
