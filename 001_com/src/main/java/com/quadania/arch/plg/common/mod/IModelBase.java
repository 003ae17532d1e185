package com.quadania.arch.plg.common.mod;

/**
 * Marker of a model ModelManager builds and keeps.
 */
public interface IModelBase {
}
