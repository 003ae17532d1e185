package com.valneria.apm.apm.cache;

/** Event cache of the core (held, not used). */
public class EventCache {
}
