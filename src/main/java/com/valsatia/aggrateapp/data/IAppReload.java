/*
 * Callback contract with one method that receives a SubApp to reload.
 */
package com.valsatia.aggrateapp.data;

import com.valsatia.aggrateapp.data.model.SubApp;

public interface IAppReload {
    void reload(SubApp app);
}
