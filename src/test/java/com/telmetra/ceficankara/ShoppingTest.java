package com.telmetra.ceficankara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telmetra.ceficankara.adapter.StoreArrayAdapter;
import com.telmetra.ceficankara.base.BaseFragment;
import com.telmetra.ceficankara.model.StoreItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The store lists: Shopping tab, categories, promotions list, Menu > Eating and Fun */
public class ShoppingTest extends ServerTestCase {

	static final String ALL = "Anka Elektronik, Atlas Spor, Bowling Park, Çarşı Oyuncak, Işık Optik, İnci Kozmetik, "
			+ "İpek Butik, Kale Kahve, Mado's Kitchen, Ödül Kitap, Şeker Cafe, Zeta Moda";

	/** MainActivity with the promotions tab loaded, then the given tab button clicked */
	static MainActivity open(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The promotions tab counts as loaded once the detail title has text; clicking another tab
		// earlier would race the first load.
		waitFor(() -> main.findViewById(R.id.detailTitleTV) != null && text(main, R.id.detailTitleTV).length() > 0);
		main.findViewById(tab).performClick();
		return main;
	}

	static ListView list(MainActivity main) {
		return main.findViewById(R.id.storeListView);
	}

	/** Waits for a store list and gives its names */
	static String stores(MainActivity main) {
		waitFor(() -> list(main) != null && list(main).getAdapter() instanceof StoreArrayAdapter);
		ListAdapter adapter = list(main).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((StoreItem) adapter.getItem(i)).name);
		}
		return String.join(", ", names);
	}

	/** Waits until the list shows n rows */
	static void rows(MainActivity main, int n) {
		waitFor(() -> list(main) != null && list(main).getAdapter() != null && list(main).getAdapter().getCount() == n);
	}

	static void click(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** The Shopping tab lists every store sorted the Turkish way; a tap opens its detail; offline from the database */
	@Test
	public void shoppingTabListsTheStoresAndOpensOne() {
		MainActivity main = open(R.id.shopping);
		assertEquals(ALL, stores(main));
		// Row 7 of ALL is Kale Kahve.
		click(list(main), 7);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Kale Kahve", app().selectedStoreList.get(app().selectedStoreIndex).name);

		offline();
		app().storeList = null;
		// The fragment is reloaded by its tag with storeList cleared and the device offline, so
		// the names must come from the database.
		main.fragmentManager("Shopping_ShoppingFragment");
		assertEquals(ALL, stores(main));
	}

	/** Letter rows above the first store of each letter, and the fast-scroll letter index */
	@Test
	public void letterSections() {
		MainActivity main = open(R.id.shopping);
		stores(main);
		ListView list = list(main);
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.seperator).getVisibility() == View.VISIBLE) {
				letters.append(((TextView) row.findViewById(R.id.seperatorTextView)).getText()).append(i);
			}
		}
		// Each pair is a separator letter and the row it sits on. Only the first store of a letter
		// shows one: Atlas Spor at row 1 has none, while Anka Elektronik at row 0 does.
		assertEquals("A0B2Ç3I4İ5K7M8Ö9Ş10Z11", letters.toString());
		SectionIndexer index = (SectionIndexer) list.getAdapter();
		// Section 4 is İ. Its first row is 5 (İnci Kozmetik), and row 6 (İpek Butik) falls in the
		// same section.
		assertEquals("İ", index.getSections()[4]);
		assertEquals(5, index.getPositionForSection(4));
		assertEquals(4, index.getSectionForPosition(6));
	}

	/** Live search: Turkish lower case prefix, empty text shows all, a tap opens the filtered list's store */
	@Test
	public void searchFiltersByTurkishPrefix() {
		MainActivity main = open(R.id.shopping);
		stores(main);
		EditText search = main.findViewById(R.id.storeSearchBar);
		// Matching is done in Turkish lower case: "i" matches İ and not dotless I, so İnci and
		// İpek are found but Işık is not.
		search.setText("i");
		rows(main, 2);
		assertEquals("İnci Kozmetik, İpek Butik", stores(main));
		// "I" lowers to dotless ı, so only Işık Optik matches.
		search.setText("I");
		rows(main, 1);
		assertEquals("Işık Optik", stores(main));
		search.setText("");
		rows(main, 12);
		// "İP" lowers to "ip". The tap at row 0 must resolve to the filtered list's store, not to
		// row 0 of ALL.
		search.setText("İP");
		rows(main, 1);
		click(list(main), 0);
		assertEquals("İpek Butik", app().selectedStoreList.get(app().selectedStoreIndex).name);
	}

	/** The Categories header lists the categories; a category shows its stores; offline from the database */
	@Test
	public void categoriesShowTheirStores() {
		MainActivity main = open(R.id.shopping);
		stores(main);
		main.findViewById(R.id.header_categories).performClick();
		rows(main, 5);
		click(list(main), 0);
		assertEquals("Atlas Spor, Işık Optik, İpek Butik, Zeta Moda", stores(main));
		assertEquals("Clothing", text(main, R.id.navigationTitleTV));

		offline();
		app().categoryList = null;
		// Back after categoryList was cleared offline rebuilds the five categories from the
		// database.
		main.findViewById(R.id.navigationBackButton).performClick();
		rows(main, 5);
	}

	/** The Promotions header lists the promotions; a tap shows that promotion; offline from the database */
	@Test
	public void promotionsListOpensThePromotion() {
		MainActivity main = open(R.id.shopping);
		stores(main);
		main.findViewById(R.id.header_promotions).performClick();
		rows(main, 3);
		click(list(main), 1);
		waitFor(() -> main.findViewById(R.id.detailTitleTV) != null && text(main, R.id.detailTitleTV).length() > 0);
		assertEquals("Kahve & Tatlı", text(main, R.id.detailTitleTV));

		offline();
		app().promotionList = null;
		main.fragmentManager("Shopping_PromotionsFragment");
		rows(main, 3);
	}

	/** Menu > Eating and Menu > Fun list the stores of the eating and fun categories; offline from the database */
	@Test
	public void menuEatingAndFunLists() {
		MainActivity main = open(R.id.menu);
		waitFor(() -> main.findViewById(R.id.bYemeIcme) != null);
		main.findViewById(R.id.bYemeIcme).performClick();
		assertEquals("Kale Kahve, Mado's Kitchen, Şeker Cafe", stores(main));
		main.findViewById(R.id.navigationBackButton).performClick();
		waitFor(() -> main.findViewById(R.id.bEglence) != null);
		main.findViewById(R.id.bEglence).performClick();
		assertEquals("Bowling Park, Çarşı Oyuncak, Ödül Kitap", stores(main));

		offline();
		app().categoryList = null;
		app().storeList = null;
		main.fragmentManager("EatingFragment");
		assertEquals("Kale Kahve, Mado's Kitchen, Şeker Cafe", stores(main));
	}

	/** Back from Menu > Eating before its data came: the menu, with the tabs free again */
	@Test
	public void eatingLeftBeforeItsDataCame() {
		MainActivity main = open(R.id.menu);
		waitFor(() -> main.findViewById(R.id.bYemeIcme) != null);
		// The click below queues the data load in tasks. Back is pressed before that task runs.
		List<Runnable> tasks = heldTasks();
		main.findViewById(R.id.bYemeIcme).performClick();
		waitFor(() -> !tasks.isEmpty());
		main.onBackPressed();
		runHeldTask(tasks);
		// The spinner must be cleared even though the fragment that started it is gone.
		assertFalse(BaseFragment.isSpinning());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bEglence).getVisibility());
	}
}
