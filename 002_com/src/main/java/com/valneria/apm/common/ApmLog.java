package com.valneria.apm.common;

import com.valneria.apm.util.ApmLogger;

/** The APM log under the name the reporter classes use. */
public class ApmLog extends ApmLogger {
}
