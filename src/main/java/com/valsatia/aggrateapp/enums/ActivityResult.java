/*
 * One activity result, ScanSuccess, carrying the int code 0xFF.
 */
package com.valsatia.aggrateapp.enums;

public enum ActivityResult {
    ScanSuccess(0xFF);

    public int code;

    ActivityResult(int code){
        this.code = code;
    }

}
