/*
 * Creates module implementations by reflection and caches them. init keeps a weak reference to the
 * context, registers implementation class names for the order and plugin interfaces, and then
 * builds every registered module at once. After that, getModel returns the cached instance for
 * each interface. getModel dereferences the weak context, so init must run before any call to it.
 */
package com.quadania.arch.plg.sdk.common.mod;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.arch.plg.base.BaseModMgr;
import com.quadania.arch.plg.common.mod.IModelBase;
import com.quadania.arch.plg.common.mod.order.IOrderModel;
import com.quadania.arch.plg.common.mod.plugin.IPluginModel;
import com.quadania.arch.plg.common.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 模块加载工具
 */
public class ModelManager extends BaseModMgr {
    private static final String TAG = "ModManager";

    private static final ModelManager instance = new ModelManager();
    /**
     * Held weakly, and read each time a module is built, so the context must still be alive at
     * that point.
     */
    private WeakReference<Context> mContextWeak;

    /**
     * Maps each module interface to the class name to load. initConfig rebuilds it.
     */
    private final Map<Class<? extends IModelBase>, ModelConfig> modelCfgMap = new HashMap<>();
    /**
     * Cache of built modules, keyed by interface. A failed build stores nothing here, so a later
     * call for the same interface tries again.
     */
    private final Map<Class<? extends IModelBase>, IModelBase> mods = new HashMap<>();

    private ModelManager() {
    }

    public static ModelManager getInstance() {
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mContextWeak = new WeakReference<>(context);

        initConfig();

        //提前初始化所有Model
        for (Map.Entry<Class<? extends IModelBase>, ModelConfig> entry : modelCfgMap.entrySet()) {
            getModel(entry.getKey());
        }
    }

    private void initConfig() {
        // Clearing first means a repeated init replaces the old entries instead of keeping them.
        modelCfgMap.clear();

        LogUtil.d("ModManager initConfig----  orderModImpl | PlgModelImpl ");
        modelCfgMap.put(IOrderModel.class, new ModelConfig("com.quadania.arch.plg.sdk.common.order.OrderModelImpl", true));
        modelCfgMap.put(IPluginModel.class, new ModelConfig("com.quadania.arch.plg.sdk.common.plugin.PlgModelImpl", true));
    }

    /**
     * Returns the cached module when there is one. Otherwise it looks up the config, loads the
     * named class through the context's class loader, and calls either the no-argument constructor
     * or the Context constructor, as mInitContext says. It returns null for an unregistered
     * interface or when loading or construction throws. For example, IPluginModel is registered
     * with true, so PlgModelImpl(Context) is called.
     */
    public IModelBase getModel(Class<? extends IModelBase> modelClass) {
        IModelBase modBase = mods.get(modelClass);
        if (null != modBase) {
            Log.i(TAG, modelClass.toString() + " is exist, return");
            return modBase;
        }

        ModelConfig config = modelCfgMap.get(modelClass);
        if (null == config) {
            return null;
        }
        String modClassName = config.mModelClassName;
        boolean initContext = config.mInitContext;

        if (TextUtils.isEmpty(modClassName)) {
            LogUtil.e("model not find !!");
        }

        try {
            Log.i(TAG, "getModel : " + mContextWeak.get().getApplicationContext().getClassLoader().getClass().getName() + " modClassName-->" + modClassName);
            Class<?> mod = mContextWeak.get().getClassLoader().loadClass(modClassName);
            if (!initContext) {
                Constructor constructor = mod.getDeclaredConstructor();
                // setAccessible lets non-public constructors be used as well.
                constructor.setAccessible(true);
                modBase = (IModelBase) constructor.newInstance();
            } else {
                Log.i(TAG, "getModel :  loadClass " + mod.getName());
                Constructor constructor = mod.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                modBase = (IModelBase) constructor.newInstance(mContextWeak.get());
            }
            mods.put(modelClass, modBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modBase;
    }

    /**
     * Holds an implementation class name and whether its constructor takes a Context. The
     * one-argument constructor sets that flag to false.
     */
    public static class ModelConfig {
        public String mModelClassName;
        public boolean mInitContext;

        public ModelConfig(String modClassName) {
            this(modClassName, false);
        }

        public ModelConfig(String modClassName, boolean initContext) {
            mModelClassName = modClassName;
            mInitContext = initContext;
        }
    }
}
