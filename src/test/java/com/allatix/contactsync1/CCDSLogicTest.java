/*
 * Checks CCDSLogic's decision for one parsed line against one existing contact, which is seeded
 * once, so each case also sees what earlier decisions stored. Going by the case messages, the
 * decision is a sum of flags: 64 name, 32 address, 16 home, 8 mobile and 4 work phone, 2 email, 1
 * notes, 512 new contact and 1024 all fields empty.
 */
package com.allatix.contactsync1;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CCDSLogicTest {
	/**
	 * Clears the last parsed line, sets the fields as 1-based columns in file order (name,
	 * address, home, mobile, work, email, notes), then asks for the decision.
	 */
	private static int decide(CCDSLogic logic, String... fields) {
		logic.ClearParsed();
		for (int i = 0; i < fields.length; i++) logic.SetParsed(i + 1, fields[i]);
		return logic.GetDecision(1);
	}

	@Test
	public void decisionRules() {
		CCDSLogic logic = new CCDSLogic();
		logic.SetExisting("7", "Ann Lee", "1 Main St", "11", "555-1000", "12", "555-2000", "13", "", "-1", "ann@example.com", "14", "tea");

		// The lower-case name still gives 0, so the name comparison ignores case.
		assertEquals("exact match", 0, decide(logic, "ann lee", "1 Main St", "555-1000", "555-2000", "", "ann@example.com", "tea"));
		assertEquals("7", logic.GetMatchingID());

		assertEquals("address and email changed", 32 + 2, decide(logic, "Ann Lee", "2 Main St", "555-1000", "555-2000", "", "ann@example.org", "tea"));
		assertEquals("7", logic.GetMatchingID());
		assertEquals("14", logic.sEmaiExistID);
		assertEquals("home, mobile, work and notes changed", 16 + 8 + 4 + 1, decide(logic, "Ann Lee", "2 Main St", "1", "2", "3", "ann@example.org", ""));
		assertEquals(true, logic.bWoPhExistBlank);

		assertEquals("renamed", 64, decide(logic, "Ann Smith", "2 Main St", "1", "2", "3", "ann@example.org", ""));
		assertEquals("7", logic.GetMatchingID());
		// The same line now gives 0, which shows that the rename was written into the stored
		// record.
		assertEquals("renamed in memory too", 0, decide(logic, "Ann Smith", "2 Main St", "1", "2", "3", "ann@example.org", ""));

		assertEquals("all fields empty", 1024, decide(logic));

		// Unmatched contacts get negative ids counting down from -1 and are remembered, so the
		// repeated Bob Roe line gives 0.
		assertEquals("new contact", 512, decide(logic, "Bob Roe", "", "555-4000"));
		assertEquals("-1", logic.GetMatchingID());
		assertEquals("the next new contact", 512, decide(logic, "Cid Poe"));
		assertEquals("-2", logic.GetMatchingID());
		assertEquals("new contact remembered", 0, decide(logic, "Bob Roe", "", "555-4000"));
	}
}
