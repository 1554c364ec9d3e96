package com.valsatia.aggrateapp.activity;

/**
 * An empty activity that only inherits the language handling of BaseActivity.
 */
public class CommonH5Activity extends BaseActivity {
}
