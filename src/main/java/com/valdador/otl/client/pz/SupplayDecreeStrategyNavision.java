/*
 * Groups PZ rows by six dimensions: department code, MPK, act segment, contract, cost type and
 * project. It sums the net value of rows that share them. Each source row is either merged into
 * the first result row with the same dimensions or appended as a new row carrying the six values
 * and its amount. convertToMap exports those seven columns, and cleanOtherFields blanks the
 * account, percent and three SAP fields in the activity context.
 */
package com.valdador.otl.client.pz;

import com.plusmpm.CUF.util.extension.DynamicTableFunctions;
import com.valdador.cuf.math.MathFunctions;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SupplayDecreeStrategyNavision implements SupplayDecreeStrategy {

	@Override
	public boolean checkLineExistInResult(final Map<String, String> record, final List<Map<String, String>> resultList) {
		Map<String, String> theSameResultRecord = getRecordInTheSameDimensionsFromResultList(record, resultList);
		if (theSameResultRecord != null) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the six dimensions from the source row under IdPZ keys and compares them with the
	 * result row's IdFaktury keys. The first match in list order wins. If rows are only added
	 * through addNewLine after a failed check, the list holds one row per combination.
	 */
	private Map<String, String> getRecordInTheSameDimensionsFromResultList(final Map<String, String> record, final List<Map<String, String>> resultList) {
		String departamentCode = record.get(IdPZ.DEPARTAMENT_CODE_PZ_ID);
		String mpk = record.get(IdPZ.MPK_PZ_ID);
		String actSegment = record.get(IdPZ.ACT_SEGMENT_PZ_ID);
		String contract = record.get(IdPZ.CONTRACT_PZ_ID);
		String costType = record.get(IdPZ.COST_TYPE_ID);
		String project = record.get(IdPZ.PROJECT_ID);
		Map<String, String> result = null;
		for (Map<String, String> resultRecord : resultList) {
			String recordDepartamentCode = resultRecord.get(IdFaktury.KOD_DEPARTAMENTU);
			String recordMPK = resultRecord.get(IdFaktury.MPK);
			String recordActSegment = resultRecord.get(IdFaktury.ACT_SEGMENT);
			String recordContract = resultRecord.get(IdFaktury.KONTRAKT);
			String recordCostType = resultRecord.get(IdFaktury.RODZAJ_KOSZTU_ID);
			String recordProject = resultRecord.get(IdFaktury.PROJEKT);
			// Each comparison but the project's has a known value on one side; a null field on that
			// side throws NullPointerException. The record's mpk and the result's other fields must
			// be present; lines without a project match each other.
			if (recordDepartamentCode.equals(departamentCode) && mpk.equals(recordMPK) && recordActSegment.equals(actSegment)
				&& recordContract.equals(contract) && recordCostType.equals(costType) && Objects.equals(recordProject, project)) {
				result = resultRecord;
				break;
			}
		}
		return result;
	}
	
	@Override
	public void addToExistingLine(final Map<String, String> record, final List<Map<String, String>> resultList) {
		// Call this only after checkLineExistInResult returned true for the same record. Without a
		// match, resultRecord is null and this throws NullPointerException.
		Map<String, String> resultRecord = getRecordInTheSameDimensionsFromResultList(record, resultList);
		double currentValue = Double.valueOf(resultRecord.get(IdFaktury.KWOTA));
		double dWartosc = getLineValue(record);
		currentValue = MathFunctions.add(dWartosc, currentValue);
		String sCurrentValue = getAmount(currentValue);
		resultRecord.put(IdFaktury.KWOTA, sCurrentValue);
	}
	
	/**
	 * Double.valueOf throws NullPointerException when the row has no net value, and
	 * NumberFormatException for text such as "12,5".
	 */
	private double getLineValue(final Map<String, String> record) {
		String sWartosci = record.get(IdPZ.NETTO_VALUE_PZ_ID);
		double result = Double.valueOf(sWartosci);
		return result;
	}
	
	/**
	 * Rounds to at most three decimals without grouping separators, e.g. 2.5 becomes "2.5", 7.0
	 * becomes "7" and 1.23456 becomes "1.235". Replacing the comma keeps the output dot-decimal in
	 * locales that write commas.
	 */
	private static String getAmount(final double amount) {
		String sAmount = new DecimalFormat("#.###").format(amount);
		sAmount = sAmount.replace(",", ".");
		return sAmount;
	}
	
	@Override
	public void addNewLine(final Map<String, String> record, final List<Map<String, String>> resultList) {
		Map<String, String> newRecord = new HashMap<String, String>();
		String departamentCode = record.get(IdPZ.DEPARTAMENT_CODE_PZ_ID);
		String mpk = record.get(IdPZ.MPK_PZ_ID);
		String actSegment = record.get(IdPZ.ACT_SEGMENT_PZ_ID);
		String contract = record.get(IdPZ.CONTRACT_PZ_ID);
		String costType = record.get(IdPZ.COST_TYPE_ID);
		String project = record.get(IdPZ.PROJECT_ID);
		newRecord.put(IdFaktury.KOD_DEPARTAMENTU, departamentCode);
		newRecord.put(IdFaktury.MPK, mpk);
		newRecord.put(IdFaktury.ACT_SEGMENT, actSegment);
		newRecord.put(IdFaktury.KONTRAKT, contract);
		newRecord.put(IdFaktury.RODZAJ_KOSZTU_ID, costType);
		newRecord.put(IdFaktury.PROJEKT, project);
		double dWartosc = getLineValue(record);
		String sNettoValue = getAmount(dWartosc);
		newRecord.put(IdFaktury.KWOTA, sNettoValue);
		resultList.add(newRecord);
	}

	@Override
	public Map<String, Object> convertToMap(final List<Map<String, String>> dataToSaveInProcess) {
		String[] sColIds = { IdFaktury.KOD_DEPARTAMENTU, IdFaktury.MPK, IdFaktury.ACT_SEGMENT, IdFaktury.KONTRAKT,
				IdFaktury.KWOTA,
				IdFaktury.RODZAJ_KOSZTU_ID, IdFaktury.PROJEKT};
		Map<String, Object> valuesToSave = DynamicTableFunctions.convertFromListOfMapsToMap(dataToSaveInProcess, sColIds);
		return valuesToSave;
	}

	/**
	 * Writes empty strings rather than removing keys, so these fields exist in the context
	 * afterwards but are blank.
	 */
	@Override
	public void cleanOtherFields(final Map<String, Object> mActivityContext) {
		String[] fields = new String[]{IdFaktury.KONTO, IdFaktury.PROCENT, IdFaktury.KOD_DEPARTAMENTU_SAP,
				IdFaktury.MPK_SAP, IdFaktury.KONTO_SAP};
		for (String fieldId : fields) {
			mActivityContext.put(fieldId, "");
		}
	}
	
}
