/*
 * Tests JSONParser, the model queries and Sectioner under Robolectric, reusing ServerTestCase's
 * static helpers without extending it. Before each case, the app's mall is seeded from the
 * first-run data. Each parser case feeds a JSON string and then checks both the app's in-memory
 * lists and what the model classes read back. The query and section cases build their own stores.
 */
package com.telmetra.ceficankara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmetra.ceficankara.model.ListItem;
import com.telmetra.ceficankara.model.StoreItem;
import com.telmetra.ceficankara.model.StoreLocationItem;
import com.telmetra.ceficankara.parser.JSONParser;
import com.telmetra.ceficankara.support.Sectioner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parser's version gate and decoding, the models' queries, the sections */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	private CeficAnkaraApplication app;

	@Before
	public void seed() {
		app = ServerTestCase.app();
		ServerTestCase.seedMall();
	}

	/**
	 * Builds a store answer with one store, id 7, and one location. The version, name and
	 * explanation are spliced in raw, so they may hold HTML entities but no bare double quotes.
	 */
	private static String stores(int version, String name, String explanation) {
		return "{\"v\":" + version + ",\"s\":[{\"id\":7,\"t\":\"" + name + "\",\"m\":\"a@b.c\",\"p\":\"1\",\"e\":\""
				+ explanation + "\",\"u\":\"\",\"c\":2,\"l\":[{\"l\":\"s7\",\"x\":10,\"y\":20,\"f\":1}]}]}";
	}

	/** A section is replaced only when the server's version differs; entities are decoded; a broken answer changes nothing */
	@Test
	public void storesAreReplacedOnlyOnANewVersionAndDecoded() {
		JSONParser parser = new JSONParser();
		// The first answer at version 3 is stored. Its entities are decoded, and the empty "u"
		// image is expected to become the mall's low-resolution image.
		parser.parseStoreResponse(app, stores(3, "Mado&#x27;s &amp; Co", "the &quot;best&quot;"));
		assertEquals("Mado's & Co", app.storeList.get(0).name);
		assertEquals("the \"best\"", StoreItem.getOne(7).explanation);
		assertEquals(app.avmItem.image_low, app.storeList.get(0).image);
		assertEquals(3, app.avmItem.store_version);

		// The same version 3 again is ignored, so the new name "Other" must not appear.
		parser.parseStoreResponse(app, stores(3, "Other", "x"));
		assertEquals("Mado's & Co", StoreItem.getAll().get(0).name);

		// A truncated answer at version 4 leaves the stores alone and keeps version 3. The version
		// is recorded only when parsing succeeds.
		parser.parseStoreResponse(app, "{\"v\":4,\"s\":[{\"id\":");
		assertEquals(1, StoreItem.getAll().size());
		assertEquals(3, app.avmItem.store_version);

		// Version 4 replaces the store, which still counts one store and one location. Old rows
		// are deleted, not appended.
		parser.parseStoreResponse(app, stores(4, "Other", "x"));
		assertEquals(1, StoreItem.getAll().size());
		assertEquals("Other", app.storeList.get(0).name);
		assertEquals(1, StoreLocationItem.getAll().size());
	}

	/** The mall itself: a new version replaces it with its floors and social links */
	@Test
	public void avmIsReplacedOnANewVersion() {
		// The seeded mall data carries mall version 1.
		assertEquals(1, app.avmItem.avm_version);
		String avm = "{\"v\":5,\"a\":{\"id\":1,\"n\":\"New &amp; Mall\",\"a\":\"\",\"e\":\"\",\"lt\":\"1.5\",\"lng\":\"2.5\","
				+ "\"p\":\"\",\"w\":\"\",\"m\":\"\",\"cp\":\"\",\"t\":\"\",\"l\":\"\",\"h\":\"\",\"si\":\"\","
				+ "\"f\":[{\"n\":-1,\"i\":\"b.png\"}],\"s\":[]}}";
		// Version 5 brings one floor, numbered -1, and an empty social list, which must clear the
		// seeded social links.
		new JSONParser().parseAvmResponse(app, avm);
		assertEquals("New & Mall", app.avmItem.name);
		assertEquals(1.5, app.avmItem.latitude, 0);
		assertEquals(1, app.floorList.size());
		assertEquals(-1, app.floorList.get(0).floor_no);
		assertTrue(app.socialList.isEmpty());
		// Read back through AvmItem.get, so the new version must reach the database, not just the
		// app field.
		assertEquals(5, com.telmetra.ceficankara.model.AvmItem.get().avm_version);
	}

	/** Stores come sorted by name, case-insensitive; the shopping list deletes ticked items or all */
	@Test
	public void queriesSortStoresAndDeleteTickedOrAllListItems() {
		// Mixed case plus a Turkish Ç: "beta" sorts before "Çarşı" and "Zeta" despite its
		// lower-case b.
		for (String name : new String[] { "beta", "Zeta", "Alpha", "Çarşı" }) {
			StoreItem store = new StoreItem();
			store.name = name;
			store.save();
		}
		List<String> names = new ArrayList<String>();
		for (StoreItem store : StoreItem.getAll()) {
			names.add(store.name);
		}
		assertEquals("[Alpha, beta, Çarşı, Zeta]", names.toString());
		// The lower-case "al" still matches "Alpha".
		assertEquals("Alpha", StoreItem.getByCategoryWithFiltered(1, 0, "al").get(0).name);

		ListItem.addItem(1, "milk", true);
		ListItem.addItem(1, "bread", false);
		ListItem.addItem(2, "other mall", true);
		// false removes only the ticked items of list 1, leaving "bread". true then removes
		// everything in list 1, while list 2 keeps its item.
		ListItem.deleteItems(1, false);
		assertEquals(1, ListItem.getAll(1).size());
		assertFalse(ListItem.getAll(1).get(0).item_checked);
		ListItem.deleteItems(1, true);
		assertTrue(ListItem.getAll(1).isEmpty());
		assertEquals(1, ListItem.getAll(2).size());
	}

	/** The letter index: each first letter once, in the Turkish order, one-letter names too */
	@Test
	public void sectionsHoldEachFirstLetterOnce() {
		List<StoreItem> stores = new ArrayList<StoreItem>();
		for (String name : new String[] { "Zeta", "Çarşı", "B", "Anka", "İpek", "Işık", "Atlas" }) {
			StoreItem store = new StoreItem();
			store.name = name;
			stores.add(store);
		}
		assertEquals("ABÇIİZ", new Sectioner().arrangeSections(stores));
	}
}
