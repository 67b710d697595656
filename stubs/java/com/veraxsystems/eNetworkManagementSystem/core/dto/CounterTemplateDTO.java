// Stand-in for the host NMS: a counter template (the module has no counters).
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.io.Serializable;

public class CounterTemplateDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
