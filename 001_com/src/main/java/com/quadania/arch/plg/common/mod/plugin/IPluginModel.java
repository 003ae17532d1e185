package com.quadania.arch.plg.common.mod.plugin;

import android.content.Context;

import com.quadania.arch.plg.common.mod.IModelBase;

public interface IPluginModel extends IModelBase {
    void refresh(Context context);

    int getPluginVersion();
}
