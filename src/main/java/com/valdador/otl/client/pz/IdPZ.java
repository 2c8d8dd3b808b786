/*
 * Holds the keys of PZ source rows, which the decree strategies read with record.get, plus the
 * names of PZ configurations and other order process field ids.
 */
package com.valdador.otl.client.pz;

/**
 * Zawiera id/pole ID z OrderProcess
 */
public class IdPZ {
	
	/**
	 * Every strategy parses the value under this key with Double.valueOf, so it must hold a
	 * dot-decimal number.
	 */
	public static final String NETTO_VALUE_PZ_ID = "nettovalue";
	public static final String ACCOUNT_PZ_ID = "account";
	public static final String MPK_PZ_ID = "mpk";
	public static final String DEPARTAMENT_CODE_PZ_ID = "departamentcode";
	public static final String CONTRACT_PZ_ID = "contrtact";
	public static final String ACT_SEGMENT_PZ_ID = "actsegment";
	// nazwy konfiguracji PZ
	public static final String NAVISION_CONF_PZ_ID = "pzNAV";
	// niemieckie konfiguracje
	public static final String NAVISION_CONF_PZ_DE_ID = "pzNAV_de";

	public static final String SAP_CONF_PZ_ID = "pzSAP";
	
	public static final String ORDER_PROCESS_ID = "orderprocessid";
	public static final String COST_TYPE_ID = "costtypetab";
	public static final String PROJECT_ID = "description";
	
	// SAP
	public static final String DEPARTAMENT_CODE_SAP_PZ_ID = "departmentsapcode";
	public static final String MPK_SAP_PZ_ID = "costtypesap";
	public static final String ACCOUNT_SAP_PZ_ID = "accountsap";
}
