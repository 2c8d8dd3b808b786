/*
 * Groups PZ rows by the three SAP dimensions, department code, MPK and account, and sums the net
 * values of rows that share all three. A matching source row adds its value to the result row's
 * amount; otherwise a new row with the three SAP values and the formatted amount is appended.
 * convertToMap exports the SAP columns and amount, and cleanOtherFields blanks every non-SAP
 * dimension, the percent field and the project.
 */
package com.valdador.otl.client.pz;

import com.plusmpm.CUF.util.extension.DynamicTableFunctions;
import com.valdador.cuf.math.MathFunctions;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplayDecreeStrategySAP implements SupplayDecreeStrategy {

	@Override
	public boolean checkLineExistInResult(final Map<String, String> record, final List<Map<String, String>> resultList) {
		Map<String, String> theSameResultRecord = getRecordInTheSameDimensionsFromResultList(record, resultList);
		if (theSameResultRecord != null) {
			return true;
		}
		return false;
	}

	private Map<String, String> getRecordInTheSameDimensionsFromResultList(final Map<String, String> record, final List<Map<String, String>> resultList) {
		String departamentCodeSAP = record.get(IdPZ.DEPARTAMENT_CODE_SAP_PZ_ID);
		String mpkSAP = record.get(IdPZ.MPK_SAP_PZ_ID);
		String accountSAP = record.get(IdPZ.ACCOUNT_SAP_PZ_ID);
		Map<String, String> result = null;
		for (Map<String, String> resultRecord : resultList) {
			String recordDepartamentCodeSAP = resultRecord.get(IdFaktury.KOD_DEPARTAMENTU_SAP);
			String recordMPKSAP = resultRecord.get(IdFaktury.MPK_SAP);
			String recordAccountSAP = resultRecord.get(IdFaktury.KONTO_SAP);
			// Unlike the other strategies, project is not part of the key. The result row's three
			// values are the receivers, so a result row missing any of them throws
			// NullPointerException, while a null on the source row just fails the match.
			if (recordDepartamentCodeSAP.equals(departamentCodeSAP) && recordMPKSAP.equals(mpkSAP) && recordAccountSAP.equals(accountSAP)) {
				result = resultRecord;
				break;
			}
		}
		return result;
	}
	
	@Override
	public void addToExistingLine(final Map<String, String> record, final List<Map<String, String>> resultList) {
		// Requires a prior true checkLineExistInResult. With no match, resultRecord is null and
		// this throws NullPointerException.
		Map<String, String> resultRecord = getRecordInTheSameDimensionsFromResultList(record, resultList);
		double currentValue = Double.valueOf(resultRecord.get(IdFaktury.KWOTA));
		double dWartosc = getLineValue(record);
		currentValue = MathFunctions.add(dWartosc, currentValue);
		String sCurrentValue = getAmount(currentValue);
		resultRecord.put(IdFaktury.KWOTA, sCurrentValue);
	}
	
	private double getLineValue(final Map<String, String> record) {
		String sWartosci = record.get(IdPZ.NETTO_VALUE_PZ_ID);
		double result = Double.valueOf(sWartosci);
		return result;
	}
	
	/**
	 * At most three decimals and no grouping: 1.23456 gives "1.235" and 4.0 gives "4". The comma
	 * replacement keeps the decimal separator a dot whatever the default locale.
	 */
	private static String getAmount(final double amount) {
		String sAmount = new DecimalFormat("#.###").format(amount);
		sAmount = sAmount.replace(",", ".");
		return sAmount;
	}
	
	@Override
	public void addNewLine(final Map<String, String> record, final List<Map<String, String>> resultList) {
		Map<String, String> newRecord = new HashMap<String, String>();
		String departamentCodeSAP = record.get(IdPZ.DEPARTAMENT_CODE_SAP_PZ_ID);
		String mpkSAP = record.get(IdPZ.MPK_SAP_PZ_ID);
		String accountSAP = record.get(IdPZ.ACCOUNT_SAP_PZ_ID);

		newRecord.put(IdFaktury.KOD_DEPARTAMENTU_SAP, departamentCodeSAP);
		newRecord.put(IdFaktury.MPK_SAP, mpkSAP);
		newRecord.put(IdFaktury.KONTO_SAP, accountSAP);
		
		// The net value is parsed and reformatted, so "10.50" is stored as "10.5".
		double dWartosc = getLineValue(record);
		String sNettoValue = getAmount(dWartosc);
		newRecord.put(IdFaktury.KWOTA, sNettoValue);
		resultList.add(newRecord);
	}

	@Override
	public Map<String, Object> convertToMap(final List<Map<String, String>> dataToSaveInProcess) {
		String[] sColIds = { IdFaktury.KOD_DEPARTAMENTU_SAP, IdFaktury.MPK_SAP, IdFaktury.KONTO_SAP,
				IdFaktury.KWOTA };
		Map<String, Object> valuesToSave = DynamicTableFunctions.convertFromListOfMapsToMap(dataToSaveInProcess, sColIds);
		return valuesToSave;
	}

	/**
	 * Blanks with empty strings, so the percent and non-SAP fields end up present but empty in the
	 * context.
	 */
	@Override
	public void cleanOtherFields(final Map<String, Object> mActivityContext) {
		String[] fields = new String[]{IdFaktury.KONTO, IdFaktury.PROCENT,
			IdFaktury.KOD_DEPARTAMENTU, IdFaktury.MPK, IdFaktury.ACT_SEGMENT, IdFaktury.KONTRAKT,
			IdFaktury.RODZAJ_KOSZTU_ID, IdFaktury.PROJEKT};
		for (String fieldId : fields) {
			mActivityContext.put(fieldId, "");
		}
	}
	
}
