/*
 * Groups PZ rows by account, MPK and project. A row that matches an existing result row adds its
 * net value to that row's amount; otherwise it becomes a new row holding those three values and
 * its amount. Matching reads the source row under IdPZ keys and the result row under IdFaktury
 * keys. convertToMap turns the rows into the konto, mpk, amount and project columns, and
 * cleanOtherFields blanks the department, segment, contract, percent and cost type fields.
 */
package com.valdador.otl.client.pz;

import com.plusmpm.CUF.util.extension.DynamicTableFunctions;
import com.valdador.cuf.math.MathFunctions;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SupplayDecreeStrategyGraffiti implements SupplayDecreeStrategy {

	@Override
	public boolean checkLineExistInResult(final Map<String, String> record, final List<Map<String, String>> resultList) {
		Map<String, String> theSameResultRecord = getRecordInTheSameAccountAndMPKFromResultList(record, resultList);
		if (theSameResultRecord != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public void addToExistingLine(final Map<String, String> record, final List<Map<String, String>> resultList) {
		// Precondition: checkLineExistInResult returned true for this record. With no match,
		// resultRecord is null and the get throws NullPointerException. The stored amount must
		// parse with Double.valueOf, which holds for strings produced by getAmount.
		Map<String, String> resultRecord = getRecordInTheSameAccountAndMPKFromResultList(record, resultList);
		double currentValue = Double.valueOf(resultRecord.get(IdFaktury.KWOTA));
		double dWartosc = getLineValue(record);
		currentValue = MathFunctions.add(dWartosc, currentValue);
		String sCurrentValue = getAmount(currentValue);
		resultRecord.put(IdFaktury.KWOTA, sCurrentValue);
	}
	
	@Override
	public void addNewLine(final Map<String, String> record, final List<Map<String, String>> resultList) {
		Map<String, String> newRecord = new HashMap<String, String>();
		String mpk = record.get(IdPZ.MPK_PZ_ID);
		String account = record.get(IdPZ.ACCOUNT_PZ_ID);
		String project = record.get(IdPZ.PROJECT_ID);
		newRecord.put(IdFaktury.KONTO, account);
		newRecord.put(IdFaktury.MPK, mpk);
		newRecord.put(IdFaktury.PROJEKT, project);
		double dWartosc = getLineValue(record);
		String sNettoValue = getAmount(dWartosc);
		newRecord.put(IdFaktury.KWOTA, sNettoValue);
		resultList.add(newRecord);
	}
	
	/**
	 * Returns the first matching result row, or null. The returned row is the live map inside the
	 * list, so addToExistingLine updates the list through it.
	 */
	private Map<String, String> getRecordInTheSameAccountAndMPKFromResultList(final Map<String, String> record, final List<Map<String, String>> resultList) {
		String MPK = record.get(IdPZ.MPK_PZ_ID);
		String account = record.get(IdPZ.ACCOUNT_PZ_ID);
		String project = record.get(IdPZ.PROJECT_ID);
		Map<String, String> result = null;
		for (Map<String, String> resultRecord : resultList) {
			String recordAccount = resultRecord.get(IdFaktury.KONTO);
			String recordMPK = resultRecord.get(IdFaktury.MPK);
			String recordProject = resultRecord.get(IdFaktury.PROJEKT);
			// Throws NullPointerException if the record has no account or MPK; lines without a
			// project match each other.
			if (account.equals(recordAccount) && MPK.equals(recordMPK) && Objects.equals(recordProject, project)) {
				result = resultRecord;
				break;
			}
		}
		return result;
	}
	
	private double getLineValue(final Map<String, String> record) {
		String sWartosci = record.get(IdPZ.NETTO_VALUE_PZ_ID);
		double result = Double.valueOf(sWartosci);
		return result;
	}
	
	/**
	 * Formats with at most three decimals and no grouping, e.g. 12.75 gives "12.75", 3.0 gives "3"
	 * and 1.23456 gives "1.235". The replace turns a locale's decimal comma into a dot so that
	 * Double.valueOf can read the value back.
	 */
	private static String getAmount(final double amount) {
		String sAmount = new DecimalFormat("#.###").format(amount);
		sAmount = sAmount.replace(",", ".");
		return sAmount;
	}

	@Override
	public Map<String, Object> convertToMap(final List<Map<String, String>> dataToSaveInProcess) {
		String[] sColIds = { IdFaktury.KONTO, IdFaktury.MPK, IdFaktury.KWOTA, IdFaktury.PROJEKT };
		Map<String, Object> valuesToSave = DynamicTableFunctions.convertFromListOfMapsToMap(dataToSaveInProcess, sColIds);
		return valuesToSave;
	}

	@Override
	public void cleanOtherFields(final Map<String, Object> mActivityContext) {
		String[] fields = new String[]{IdFaktury.KOD_DEPARTAMENTU, IdFaktury.ACT_SEGMENT, IdFaktury.KONTRAKT,
				IdFaktury.PROCENT, IdFaktury.RODZAJ_KOSZTU_ID};
		for (String fieldId : fields) {
			mActivityContext.put(fieldId, "");
		}
	}
}
