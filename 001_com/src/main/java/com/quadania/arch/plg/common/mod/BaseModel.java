package com.quadania.arch.plg.common.mod;

import android.content.Context;

public class BaseModel implements IModelBase {
    protected Context mContext;

    public BaseModel(Context context) {
        mContext = context;
    }
}
