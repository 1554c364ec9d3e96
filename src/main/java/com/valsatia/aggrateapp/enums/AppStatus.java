/*
 * Gson maps the JSON strings "0", "1" and "2" to Disable, Enable and Deleted; status holds the
 * same number as an int.
 */
package com.valsatia.aggrateapp.enums;

import com.google.gson.annotations.SerializedName;

public enum AppStatus {

    @SerializedName(value = "0")
    Disable(0),
    @SerializedName(value = "1")
    Enable(1),
    @SerializedName(value = "2")
    Deleted(2);

    public int status;
    AppStatus(int status) {
        this.status = status;
    }
}
