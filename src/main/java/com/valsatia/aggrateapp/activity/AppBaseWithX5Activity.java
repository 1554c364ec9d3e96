/*
 * An empty activity that only inherits the language handling of BaseActivity.
 */
package com.valsatia.aggrateapp.activity;

public class AppBaseWithX5Activity extends BaseActivity {
}
