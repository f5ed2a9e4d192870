package com.obvono.dipper.executor.proxy.api.rsp.lineage;

import java.io.Serializable;

/**
 * Base of the lineage parse results.
 */
public class LineageResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
