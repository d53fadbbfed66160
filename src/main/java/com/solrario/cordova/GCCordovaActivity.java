/*
 * Cordova activity that, once the base class has set itself up, loads the URL passed in the
 * "gc_url" intent extra.
 */
package com.solrario.cordova;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class GCCordovaActivity extends CordovaActivity {
    public static final String EXTRA_GC_URL = "gc_url";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        loadUrl(getIntent().getStringExtra(EXTRA_GC_URL));
    }
}
