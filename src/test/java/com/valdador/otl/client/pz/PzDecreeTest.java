/*
 * Calls CloseModule.save as the PZ module does, on an invoice activity whose decree columns all
 * start as "old", then reads the activity context back. The configuration id chooses which
 * dimensions group the records. Records with equal dimensions are summed into one row, and each
 * column is written as a string array in order of first appearance. Columns outside the chosen set
 * are expected blank, except that the generic configuration leaves the SAP columns as they were.
 * save also rewrites each record's orderprocessid into a history link to a receipt confirmation of
 * that order. The last test persists a PZ entity through JPA and reads the row back through JDBC.
 */
package com.valdador.otl.client.pz;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.client.pz.module.CloseModule;
import com.valdador.pwfl.host.Host;
import com.valdador.pwfl.util.ShaKey;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/** CloseModule as the PZ module calls it on an invoice, and the PZ entity. */
class PzDecreeTest {

	/**
	 * Every one of these columns is seeded "old" and expected blank unless a test names it. The
	 * amount column is outside the list, so it is checked only where a test lists it.
	 */
	private static final String[] ALL_COLUMNS = { "konto", "mpk", "opis_pozycja", "kod_departamentu", "act_segment", "kontrakt",
			"procent", "rodzaj_kosztu_tab", "kod_depart_sap", "mpk_sap", "konto_sap" };

	@BeforeAll
	static void startHost() throws Exception {
		Host.start();
	}

	private static Record record(String netto, String... pairs) {
		Record record = new Record();
		// This id belongs to no process with receipt activities, so it is expected to come back
		// unchanged.
		record.put("orderprocessid", "x".repeat(50));
		record.put("nettovalue", netto);
		for (int i = 0; i < pairs.length; i += 2) {
			record.put(pairs[i], pairs[i + 1]);
		}
		return record;
	}

	/** Saves the records on an invoice activity whose every decree column holds "old"; hands back its context. */
	private static Map<String, Object> save(String configurationId, Record... records) {
		String processId = "faktura-" + System.nanoTime();
		Map<String, Object> context = new HashMap<>();
		for (String column : ALL_COLUMNS) {
			context.put(column, "old");
		}
		ActivityService activities = SpringContext.getBean(ActivityService.class);
		activities.addActivity(processId, new Activity(processId + "-dekretacja", "Dekretacja", "dekretacja", new Date()), context);
		// The first argument is passed as null.
		new CloseModule().save(null, new ConfigurationDto(configurationId), new SaveInfo(processId, processId + "-dekretacja"), List.of(records));
		return activities.getActivityContext(processId, processId + "-dekretacja");
	}

	private static void assertColumns(Map<String, Object> context, Object... columnsAndValues) {
		Map<String, Object> expected = new HashMap<>();
		for (String column : ALL_COLUMNS) {
			expected.put(column, "");
		}
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			expected.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		// Arrays compare by identity, so both sides go through asList first; the column name is
		// the failure message.
		expected.forEach((column, value) -> assertEquals(asList(value), asList(context.get(column)), column));
	}

	private static Object asList(Object value) {
		return value instanceof String[] column ? List.of(column) : value;
	}

	@Test
	void navisionConfigurationSumsLinesOfTheSameDimensions() {
		String[] dims = { "departamentcode", "D1", "mpk", "M1", "actsegment", "S1", "contrtact", "K1", "costtypetab", "C1", "description", "P1" };
		Record other = record("3", "departamentcode", "D2", "mpk", "M1", "actsegment", "S1", "contrtact", "K1", "costtypetab", "C1", "description", "P1");
		// The two D1 lines sum 10.5 + 2.25 = 12.75 into the first row. The D2 line stays a second
		// row with 3.
		assertColumns(save("pzNAV_de", record("10.5", dims), other, record("2.25", dims)),
				"kod_departamentu", new String[] { "D1", "D2" }, "mpk", new String[] { "M1", "M1" }, "act_segment", new String[] { "S1", "S1" },
				"kontrakt", new String[] { "K1", "K1" }, "rodzaj_kosztu_tab", new String[] { "C1", "C1" },
				"opis_pozycja", new String[] { "P1", "P1" }, "a_kwota_netto", new String[] { "12.75", "3" });
	}

	@Test
	void sapConfigurationSumsBySapDimensions() {
		String[] dims = { "departmentsapcode", "SD", "costtypesap", "SM", "accountsap", "SK" };
		// 1.1 + 2.2 must print as "3.3", which rules out printing a plain double sum, because that
		// gives 3.3000000000000003.
		assertColumns(save("pzSAP", record("1.1", dims), record("2.2", dims)), "kod_depart_sap", new String[] { "SD" },
				"mpk_sap", new String[] { "SM" }, "konto_sap", new String[] { "SK" }, "a_kwota_netto", new String[] { "3.3" });
	}

	@Test
	void otherConfigurationSumsByAccountMpkAndProject() {
		String[] dims = { "account", "400", "mpk", "M1", "description", "P1" };
		// Account 400 sums to 12.75 and 401 keeps 1. The SAP columns stay "old" under this
		// configuration.
		assertColumns(save("pzGraffiti", record("10.5", dims), record("2.25", dims), record("1", "account", "401", "mpk", "M1", "description", "P1")),
				"konto", new String[] { "400", "401" }, "mpk", new String[] { "M1", "M1" }, "opis_pozycja", new String[] { "P1", "P1" },
				"a_kwota_netto", new String[] { "12.75", "1" }, "kod_depart_sap", "old", "mpk_sap", "old", "konto_sap", "old");
	}

	@Test
	void linesWithoutADescriptionMatchOnlyEachOther() {
		String[] graffiti = { "account", "400", "mpk", "M1" };
		// The lines without a description sum to 1 + 3 = 4 in one row with a null description. The
		// described line stays a separate row with 2.
		Map<String, Object> context = save("pzGraffiti", record("1", graffiti), record("2", "account", "400", "mpk", "M1", "description", "P1"),
				record("3", graffiti));
		assertEquals(Arrays.asList(null, "P1"), Arrays.asList((String[]) context.get("opis_pozycja")));
		assertEquals(List.of("4", "2"), List.of((String[]) context.get("a_kwota_netto")));
		String[] navision = { "departamentcode", "D1", "mpk", "M1", "actsegment", "S1", "contrtact", "K1", "costtypetab", "C1" };
		Record described = record("2", navision);
		described.put("description", "P1");
		// The Navision grouping keeps described and undescribed lines apart in the same way.
		context = save("pzNAV", record("1", navision), described, record("3", navision));
		assertEquals(List.of("4", "2"), List.of((String[]) context.get("a_kwota_netto")));
	}

	@Test
	void orderProcessIdBecomesALinkToTheLastReceiptConfirmation() {
		ActivityService activities = SpringContext.getBean(ActivityService.class);
		// zam1 has a full confirmation newer than both partial ones, yet the expected link points
		// to the newest partial one at 3000. zam2 has only full confirmations, so its newest one
		// at 2000 is expected.
		activities.addActivity("zam1", new Activity("zam1-odb-new", "", "potwierdzenie_odboru", new Date(5000)), Map.of());
		activities.addActivity("zam1", new Activity("zam1-czesc-new", "", "potwierdzenie_odboru_czesciowego", new Date(3000)), Map.of());
		activities.addActivity("zam1", new Activity("zam1-czesc-old", "", "potwierdzenie_odboru_czesciowego", new Date(1000)), Map.of());
		activities.addActivity("zam2", new Activity("zam2-odb-old", "", "potwierdzenie_odboru", new Date(1000)), Map.of());
		activities.addActivity("zam2", new Activity("zam2-odb-new", "", "potwierdzenie_odboru", new Date(2000)), Map.of());
		String[] dims = { "account", "400", "mpk", "M1", "description", "P1" };
		Record partial = record("1", dims);
		partial.put("orderprocessid", "zam1");
		Record whole = record("1", dims);
		whole.put("orderprocessid", "zam2");
		Record linked = record("1", dims);
		// save rewrites orderprocessid on the passed records themselves, which is why they are
		// read after the call.
		save("pz", partial, whole, linked);

		ShaKey key = SpringContext.getBean(ShaKey.class);
		// The link joins the HTTPLink property, the history path, the activity id, the process id
		// and the ShaKey of the activity id.
		String link = SystemProperties.getString("HTTPLink") + "/ShowDetailHistory.do?histActivityId=";
		assertEquals(link + "zam1-czesc-new&ProcessId=zam1&key=" + key.get("zam1-czesc-new"), partial.get("orderprocessid"));
		assertEquals(link + "zam2-odb-new&ProcessId=zam2&key=" + key.get("zam2-odb-new"), whole.get("orderprocessid"));
		assertEquals("x".repeat(50), linked.get("orderprocessid"));
	}

	@Test
	void pzPersistsWithAnIdFromTheSequence() {
		PZ pz = new PZ();
		pz.setOrderProcessId("zam1");
		pz.setNettoValue(12.75);
		pz.setContrtact("K1");
		pz.setCostTypeTab("C1");
		pz.setMesureUnitCode("SZT");
		// A separate EntityManager with its own transaction commits the entity, which then holds
		// an id taken from the sequence.
		EntityManager em = SpringContext.getBean(EntityManagerFactory.class).createEntityManager();
		em.getTransaction().begin();
		em.persist(pz);
		em.getTransaction().commit();
		em.close();

		assertNotNull(pz.getId());
		// The columns are named through IdPZ. queryForMap keeps the select order, so the values
		// line up with the expected array.
		Map<String, Object> row = SpringContext.getBean(NamedParameterJdbcTemplate.class).queryForMap("select " + IdPZ.ORDER_PROCESS_ID + ", "
				+ IdPZ.NETTO_VALUE_PZ_ID + ", " + IdPZ.CONTRACT_PZ_ID + ", " + IdPZ.COST_TYPE_ID + ", mesureunitcode from pm_client_pz where id = :id",
				Map.of("id", pz.getId()));
		assertArrayEquals(new Object[] { "zam1", 12.75, "K1", "C1", "SZT" }, row.values().toArray());
	}
}
