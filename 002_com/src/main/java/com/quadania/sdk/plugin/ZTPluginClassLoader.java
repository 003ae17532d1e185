/*
 * Loads plugin classes and native libraries from an APK, looking in the plugin's own dex before
 * the host loader. The exception is any class whose package exactly matches an entry of
 * parentFirstPackages: it goes through the standard parent-first delegation, so host and plugin
 * share that Class object. Native libraries follow the same order, plugin directories first and
 * then the host loader. getInterface builds on loadClass to create a plugin implementation behind
 * a type the host can see.
 */
package com.quadania.sdk.plugin;

import android.os.Build;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

/**
 * 描述：自定义DexClassLoader<br>
 */
public class ZTPluginClassLoader extends DexClassLoader {

    /**
     * Compared with a class's package by exact string equality, so subpackages of a listed package
     * are not covered.
     */
    public final String[] parentFirstPackages;
    /**
     * Kept as its own field so the plugin-first class lookup and the library fallback can reach
     * the host loader directly.
     */
    public ClassLoader parentLoader;

    public ZTPluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent, String[] parentFirstPackages) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        this.parentLoader=parent;
        this.parentFirstPackages = parentFirstPackages;
    }

    /**
     * 先在插件自身查找 so 库路径，找不到再到宿主 ClassLoader 中查找
     */
    @Override
    public String findLibrary(String name) {
        String libPath = super.findLibrary(name);
        if (libPath != null) {
            return libPath;
        }
        ClassLoader parent = parentLoader;
        // BaseDexClassLoader exposes findLibrary publicly, so the usual Android app loader needs
        // no reflection.
        if (parent instanceof BaseDexClassLoader) {
            BaseDexClassLoader hostClassLoader = (BaseDexClassLoader) parent;
            return hostClassLoader.findLibrary(name);
        }
        try {
            // 获取父类的 findLibrary 方法
            if (libraryFindMethod == null) {
                // ClassLoader.findLibrary is protected, hence setAccessible; the Method is cached
                // in libraryFindMethod so the lookup runs once per loader.
                libraryFindMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
                libraryFindMethod.setAccessible(true);
            }

            // 从父类 ClassLoader 中查找库路径
            return (String) libraryFindMethod.invoke(parentLoader, name);
        } catch (Throwable e) {
            // 处理反射异常
            e.printStackTrace();
        }
        // Reached when the reflective call fails; null means the library was found nowhere.
        return null;
    }

    public Method libraryFindMethod;

    public <T> T getInterface(Class<T> cls, String impl) throws Exception {
        try {
            // The cast succeeds only if impl implements the very Class object cls, which holds
            // when cls's package is loaded parent-first.
            return cls.cast(loadClass(impl).newInstance());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }
    }

    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        int lastDotIndex = name.lastIndexOf('.');
        // For "a.b.C" the package is "a.b"; a name without a dot yields "".
        String packageName = lastDotIndex != -1 ? name.substring(0, lastDotIndex) : "";
        // 检查是否为父优先加载的包
        boolean isParentFirstPackage = false;
        for (String parentFirstPackage : parentFirstPackages) {
            if (packageName.equals(parentFirstPackage)) {
                isParentFirstPackage = true;
                break;
            }
        }
        if (isParentFirstPackage) {
            // The inherited loadClass asks the parent first and only then searches this dex.
            return super.loadClass(name, resolve);
        }
        // 从本地 DexClassLoader 开始查找
        Class<?> clazz = findLoadedClass(name);
        if (clazz == null) {
            ClassNotFoundException findClassException = null;
            try {
                clazz = findClass(name);
            } catch (ClassNotFoundException e) {
                findClassException = e;
            }

            if (clazz == null) {
                try {
                    // The host is consulted only after the plugin dex lacked the class.
                    clazz = parentLoader.loadClass(name);
                } catch (ClassNotFoundException e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // addSuppressed exists from API 19, so older devices rethrow the parent's
                        // exception without the plugin-side cause attached.
                        e.addSuppressed(findClassException);
                    }
                    throw e;
                }
            }
        }

        return clazz;
    }
}
