package com.valsatia.aggrateapp.ui;

import android.content.Context;

import com.valsatia.aggrateapp.data.model.SubApp;

import java.util.List;

/**
 * The dock of favourite sub-apps, shown like the sub-app grid: icon and name.
 */
public class DockerAdapter extends SubAppGridAdapter {
    public DockerAdapter(Context context, List<SubApp> subApps) {
        super(subApps, context);
    }
}
