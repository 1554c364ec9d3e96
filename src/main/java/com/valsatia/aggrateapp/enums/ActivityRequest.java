/*
 * Names two activity request codes, each holding a fixed int code.
 */
package com.valsatia.aggrateapp.enums;

public enum ActivityRequest {
    ScanCode(1),
    LoadLocalImage(2);

    public int code;

    ActivityRequest(int code) {
        this.code = code;
    }
}
