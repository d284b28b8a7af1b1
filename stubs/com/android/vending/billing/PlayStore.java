/* Stand-in for the Play Store's billing service, which is not rebuilt. It sells from a catalogue that
   the start or a test fills and answers unpaid: only pay(), a test's own call, makes a purchase. */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PlayStore extends IInAppBillingService.Stub {

	private static final int RESULT_OK = 0;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Context mContext;
	private final LinkedHashMap<String, JSONObject> mCatalogue = new LinkedHashMap<String, JSONObject>();
	private final LinkedHashMap<String, String> mPayloads = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, JSONObject> mOwned = new LinkedHashMap<String, JSONObject>();
	private int mOrders = 0;

	public PlayStore(Context context) {
		mContext = context;
	}

	public void addProduct(String productId, String price, long priceMicros, String currency, String title,
			String description) throws JSONException {
		mCatalogue.put(productId, new JSONObject().put("productId", productId).put("type", "inapp")
				.put("price", price).put("price_amount_micros", priceMicros).put("price_currency_code", currency)
				.put("title", title).put("description", description));
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mCatalogue.containsKey(productId)) {
				details.add(mCatalogue.get(productId).toString());
			}
		}
		Bundle result = response(RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// Unlike the Play Store's billing service, which answers ITEM_ALREADY_OWNED for a product
		// the player already owns, this stub hands out a buy intent for it again.
		if (!mCatalogue.containsKey(sku)) {
			return response(RESULT_ITEM_UNAVAILABLE);
		}
		mPayloads.put(sku, developerPayload);
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
		Bundle result = response(RESULT_OK);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	/**
	 * The player pays on the purchase screen: the product is owned from now on. Returns the data that
	 * the screen hands back, unsigned, as the stand-in has no key.
	 */
	public Intent pay(String sku) throws JSONException {
		mOrders++;
		JSONObject purchase = new JSONObject().put("orderId", "order." + mOrders)
				.put("packageName", mContext.getPackageName()).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", mPayloads.remove(sku)).put("purchaseToken", "token." + mOrders);
		mOwned.put("token." + mOrders, purchase);
		return new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
				.putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", "");
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> purchases = new ArrayList<String>();
		for (JSONObject purchase : mOwned.values()) {
			purchases.add(purchase.toString());
		}
		Bundle result = response(RESULT_OK);
		// Only the purchase data list is filled, whatever the type or continuation token; the Play
		// Store's service also returns lists of the product ids and the signatures.
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	private static Bundle response(int code) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", code);
		return result;
	}
}
