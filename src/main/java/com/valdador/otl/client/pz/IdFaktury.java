/*
 * Holds the string keys of invoice line columns and context fields. The decree strategies write
 * their grouped result rows under these keys and blank some of them in the activity context.
 */
package com.valdador.otl.client.pz;

/**
 * 
 * Mapowania id pol z faktury
 *
 */
public class IdFaktury {
	
	public static final String KONTO = "konto";
	public static final String MPK = "mpk";
	public static final String KWOTA = "a_kwota_netto";
	public static final String KOD_DEPARTAMENTU = "kod_departamentu";
	public static final String ACT_SEGMENT = "act_segment";
	public static final String KONTRAKT = "kontrakt";
	public static final String PROCENT = "procent";
	public static final String OPIS = "opis_pozycja";
	/**
	 * PROJEKT is the project key that the Graffiti and Navision strategies match and write, and
	 * that the SAP strategy blanks.
	 */
	public static final String PROJEKT = "opis_pozycja";
	public static final String POTWIERDZENIE_ODBIORU_ZADANIE_ID = "potwierdzenie_odboru";
	public static final String POTWIERDZENIE_ODBIORU_CZESCIOWEGO_ZADANIE_ID = "potwierdzenie_odboru_czesciowego";
	public static final String RODZAJ_KOSZTU_ID = "rodzaj_kosztu_tab";
	
	// SAP
		public static final String KOD_DEPARTAMENTU_SAP = "kod_depart_sap";
		public static final String KONTO_SAP = "konto_sap";
		public static final String MPK_SAP = "mpk_sap";
}
