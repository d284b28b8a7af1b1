/*
 * Checks GoogleIAP as the game builds it, with a PlayStore object bound as the billing service
 * when one is passed to launch. The tests cover binding, product synchronisation, buying with
 * delivery of the result, and consuming purchases. Purchase results reach GoogleIAP through
 * onActivityResult, because GameActivity registers it as a LifeCycle listener.
 */
package com.selrorio.pocketages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayStore;
import com.selrorio.GoogleIAP;
import com.selrorio.engine.GameHost;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

	/**
	 * JUnit makes a new test instance for each test, so each test starts with an empty store.
	 */
	private final PlayStore store = new PlayStore(RuntimeEnvironment.getApplication());

	private static String token(Intent paid) throws Exception {
		// The purchase token is read from the INAPP_PURCHASE_DATA JSON in the intent that pay
		// returns.
		return new JSONObject(paid.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
	}

	@Test
	public void bindsToTheStoreWhenThereIsOne() throws Exception {
		GoogleIAP withoutStore = GameHost.launch(true, null).get().mIAP;
		assertFalse(withoutStore.IsOk());
		// With no billing service bound, GoogleIAP reports that it is not ok and refuses to buy.
		assertFalse(withoutStore.BuyItem("gold"));

		assertTrue(GameHost.launch(true, store).get().mIAP.IsOk());
	}

	@Test
	public void synchronizesTheKnownProducts() throws Exception {
		store.addProduct("gold", "0.99 EUR", 990000, "EUR", "Gold", "A bag of gold");
		store.addProduct("gems", "1.99 EUR", 1990000, "EUR", "Gems", "A box of gems");
		GoogleIAP iap = GameHost.launch(true, store).get().mIAP;
		iap.SetProductList(new ArrayList<String>(Arrays.asList("gold", "unknown", "gems")));
		iap.SynchronizeProducts();

		assertTrue(iap.IsSynchronized());
		GoogleIAP.Item[] items = iap.GetItems();
		// "unknown" is not in the store, so only two items come back, in the order of the list.
		// The price in micros comes back as the string "990000".
		assertEquals(2, items.length);
		assertEquals(Arrays.asList("gold", "0.99 EUR", "990000", "EUR", "Gold", "A bag of gold"), Arrays.asList(items[0].m_ProductID,
				items[0].m_Price, items[0].m_PriceMicros, items[0].m_CurrCode, items[0].m_Title, items[0].m_Description));
		assertEquals("gems", items[1].m_ProductID);
	}

	@Test
	public void aPaidPurchaseReachesTheCallbackAndACancelledOneNothing() throws Exception {
		store.addProduct("gold", "0.99 EUR", 990000, "EUR", "Gold", "A bag of gold");
		GameActivity game = GameHost.launch(true, store).get();
		final ArrayList<String> bought = new ArrayList<String>();
		game.mIAP.m_BuyCallback = new GoogleIAP.BuyCallback() {
			@Override
			public void OnItemBought(GoogleIAP.Purchase purchase) {
				bought.add(purchase.m_ProductID);
			}
		};

		assertTrue(game.mIAP.BuyItem("gold"));
		// The purchase flow starts with request code 20512. A cancelled result reaches no
		// callback; a RESULT_OK result carrying the paid intent calls OnItemBought once.
		assertEquals(20512, shadowOf(game).getLastIntentSenderRequest().requestCode);
		shadowOf(game).callOnActivityResult(20512, Activity.RESULT_CANCELED, new Intent());
		shadowOf(game).callOnActivityResult(20512, Activity.RESULT_OK, store.pay("gold"));
		assertEquals(Arrays.asList("gold"), bought);
	}

	@Test
	public void consumesOwnedPurchases() throws Exception {
		GoogleIAP iap = GameHost.launch(true, store).get().mIAP;
		String token = token(store.pay("gold"));

		assertTrue(iap.ConsumeItem(token));
		// A token that has already been consumed cannot be consumed again.
		assertFalse(iap.ConsumeItem(token));

		store.pay("gold");
		store.pay("gems");
		assertTrue(iap.ConsumeAllItems());
		// After ConsumeAllItems, the store lists no owned in-app purchases.
		assertTrue(store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}
}
