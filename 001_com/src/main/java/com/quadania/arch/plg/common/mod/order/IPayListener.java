package com.quadania.arch.plg.common.mod.order;

public interface IPayListener {
    void onSuccess();

    void onFailure(int code, String msg);
}
