// Stand-in for the workflow platform's API (its PZ module): the PZ configuration that a save runs under.
package com.valdador.plugin.pzmodule.api.dto.configuration;

public class ConfigurationDto {

	private final String configurationId;

	public ConfigurationDto(String configurationId) {
		this.configurationId = configurationId;
	}

	public String getConfigurationId() {
		return configurationId;
	}
}
