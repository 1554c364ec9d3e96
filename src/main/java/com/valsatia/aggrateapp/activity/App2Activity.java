/*
 * Adds nothing of its own. It runs the inherited sub-app WebView screen, and its class is what
 * onCreate registers for reloads.
 */
package com.valsatia.aggrateapp.activity;

public class App2Activity extends AppBaseWebViewActivity {
}
