/*
 * Fills a URL template with a managed object's stored parameters. The host and port arguments
 * serve both as the parameter codes to look up and as the literal text replaced in the URL.
 */
package fenberen.bss.enetworkmanagementsystem.modules.action;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.service.ModuleService;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;

import java.util.Collection;

import org.apache.log4j.Logger;

public class FenberenNmsActions {

    private static final Logger logger = Logger.getLogger(FenberenNmsActions.class);
	
	private ModuleService moduleService;

	public FenberenNmsActions(ModuleService moduleService) {
		this.moduleService = moduleService;
	}	

	public String open(String url, String host, String port, ManagedObjectDTO mo) {

        String result = url;

		try {

			if (!host.isEmpty() && !port.isEmpty()) {
				// If the injected service does not also implement ICoreModule, this cast throws,
				// and the catch below reports it.
				ICoreModule coreReference = (ICoreModule) moduleService;

				Collection<ManagedObjectSpecificDataDTO> properties = coreReference.getManagedApplicationSpecificParameters(mo.getId());

                String valueHost = null;
                String valuePort = null;

                for (ManagedObjectSpecificDataDTO mosdDTO : properties) {
                    if (host.equals(mosdDTO.getCode())) {
                        valueHost = mosdDTO.getValue();
                    } else if (port.equals(mosdDTO.getCode())) {
                        valuePort = mosdDTO.getValue();
                    }
                }

                if (valueHost == null) {
                    throw new RuntimeException("The host is not defined");
                }

                result = result.replace(host, valueHost);

                if (valuePort == null) {
                    throw new RuntimeException("The port is not defined");
                }

                result = result.replace(port, valuePort);
			}
		} catch (Throwable t) {
            throw new RuntimeException("Cannot execute action: " + t.getMessage());
		}
		
		return result;
	}
}
