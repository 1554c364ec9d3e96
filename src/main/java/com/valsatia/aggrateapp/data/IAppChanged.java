/*
 * Callback contract with one method that takes no arguments.
 */
package com.valsatia.aggrateapp.data;

public interface IAppChanged {
    void changed();
}
