package com.quadania.arch.plg.common.eventbus;

/**
 * Order event for the order model; carries no data.
 */
public class ZTOrderEvent {
}
