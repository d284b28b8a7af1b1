/*
 * Wraps the Play in-app billing service for one Activity: onCreate binds the service, and the
 * connection callback stores the binder interface in m_Service, which every store call checks or
 * uses. A caller sets product IDs with SetProductList, and SynchronizeProducts fetches their
 * details into m_Items and m_ItemsArray. BuyItem consumes any owned items and then launches the
 * store's purchase screen. The result comes back through the Activity's onActivityResult, which
 * must be forwarded here; it is parsed into a Purchase and handed to m_BuyCallback.
 */
package com.selrorio;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles in-app purchases
 *
 */

public class GoogleIAP implements ILifeCycle {

	private static final String TAG = "Selrorio IAP";
	/**
	 * Request code passed to startIntentSenderForResult in BuyItem; onActivityResult ignores
	 * results carrying any other code.
	 */
	private static final int BUY_REQUEST = 20512;
	
	/**
	 * Interface to subscribe for handling item purchases
	 *
	 */
	public interface BuyCallback {
		/**
		 * Called from onActivityResult on a RESULT_OK result, and only when the parsed purchase
		 * has a non-empty product ID.
		 */
		public void OnItemBought(Purchase purchase);
	}
	
	private Activity m_Activity = null;
	/**
	 * Null until the bind started in onCreate completes, and null again after the service
	 * disconnects; IsOk, SynchronizeProducts, ConsumeAllItems and BuyItem check it.
	 */
	private IInAppBillingService m_Service = null;
	private ArrayList<String> m_ProductList = null;
	/**
	 * Set true only after a details query returned response code 0; each SynchronizeProducts call
	 * that gets past its guards clears it first.
	 */
	private boolean	m_Synchronized = false;
	/**
	 * Keyed by product ID; each synchronization adds or replaces entries but removes none, so IDs
	 * from earlier lists stay present.
	 */
	private HashMap<String, Item> m_Items = null;
	/**
	 * Follows the order of the store's details list; a slot stays null when its entry has no
	 * product ID.
	 */
	private Item[] m_ItemsArray = null;
	private String m_PackageName;
	
	/**
	 * Listener for being notified about bought items
	 */
	public BuyCallback m_BuyCallback = null;
	
	/**
	 * Represents item that can be bought
	 *
	 */
	public class Item {
		public String m_ProductID = "";
		public String m_Type = "";
		public String m_Price = "";
		public String m_PriceMicros = "";
		public String m_CurrCode = "";
		public String m_Title = "";
		public String m_Description = "";
		
		public Item() {
			
		}
		
		/**
		 * Reads one entry of the details list; each field the JSON lacks becomes an empty string.
		 */
		public Item(String src) {
			JSONObject obj = null; 
			try {
				obj = new JSONObject(src);
			} catch(JSONException e) {
				e.printStackTrace();
			}
			
			m_ProductID = obj.optString("productId", "");
			m_Type = obj.optString("type","");
			m_Price = obj.optString("price","");
			m_PriceMicros = obj.optString("price_amount_micros","");
			m_CurrCode = obj.optString("price_currency_code","");
			m_Title = obj.optString("title","");
			m_Description = obj.optString("description","");
		}
	}
	
	/**
	 * Represents purchases
	 *
	 */
	public class Purchase {
		public String m_AutoRenew = "";
		public String m_OrderID = "";
		public String m_PackageName = ""; 
		public String m_ProductID = "";
		public String m_PurchaseTime = "";
		public int m_PurchaseState = 0;
		public String m_DevPayload = "";
		public String m_PurchaseToken = "";
		public String m_JSON = "";
		public String m_Signature = "";
		
		public Purchase() {
			
		}
		
		/**
		 * The raw JSON and signature are stored before parsing; if parsing fails the constructor
		 * returns early, leaving m_ProductID empty, so onActivityResult skips the callback.
		 */
		public Purchase(String src, String sign) {
			m_JSON = src; 
			m_Signature = sign;
			
			JSONObject obj = null;
			try {
				obj = new JSONObject(src);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			
	
			m_AutoRenew = obj.optString("autoRenewing", "");
			m_OrderID = obj.optString("orderId", ""); 
			m_PackageName = obj.optString("packageName", "");
			m_ProductID = obj.optString("productId", "");
			m_PurchaseTime = obj.optString("purchaseTime", "" );
			// A missing purchaseState becomes 2, not the field's initial 0.
			m_PurchaseState = obj.optInt("purchaseState", 2);
			m_DevPayload = obj.optString("developerPayload", "" );
			m_PurchaseToken = obj.optString("purchaseToken", "");
		}
	}
	
	/**
	 * Binding is asynchronous, so m_Service is set here some time after onCreate returns, not
	 * during the bindService call.
	 */
	ServiceConnection m_ServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			m_Service = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			m_Service = IInAppBillingService.Stub.asInterface(service);
			
		}
	};
	
	/**
	 * Base constructor. Pass the Activity used for binding the billing service
	 * and starting purchases.
	 */	
	public GoogleIAP(Activity activity) {
		m_Activity = activity;
		m_PackageName = m_Activity.getPackageName();
		m_Items = new HashMap<String, Item>();
	}

	/** 
	 * Test if In-App Billing system is available and can be used
	 */
	public boolean IsOk() {
		return m_Service != null;
	}
	
	/**
	 * Activity lifetime callback
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		if(m_Activity != null) {
			// In-App Billing prerequisites
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			// BIND_AUTO_CREATE creates the service if it isn't running; onDestroy undoes this bind
			// with unbindService.
			m_Activity.bindService(serviceIntent, m_ServiceConn, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Activity lifetime callback
	 */
	@Override
	public void onStart() {
		
	}

	/**
	 * Activity lifetime callback
	 */
	@Override
	public void onRestart() {
		
	}

	/**
	 * Activity lifetime callback
	 */
	@Override
	public void onResume() {
		
	}

	/**
	 * Activity lifetime callback
	 */
	@Override
	public void onPause() {
		
	}

	/**
	 * Activity lifetime callback
	 */
	@Override
	public void onStop() {
		
	}

	/**
	 * Activity lifetime callback
	 */
	@Override
	public void onDestroy() {
		// Unbinds only while a connection is live; if the service never connected or has already
		// disconnected, no unbind is made.
		if(m_Service != null) {
			m_Activity.unbindService(m_ServiceConn);
		}
	}

	/**
	 * Activity lifetime callback
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BUY_REQUEST) {
			// Without a data intent there is nothing to parse, so the result is dropped.
			if(data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {

		    	@SuppressWarnings("unused")
		    	int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		    	String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		    	String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		    	GoogleIAP.Purchase purchase = new GoogleIAP.Purchase(purchaseData, dataSignature);
		    	
		        if( m_BuyCallback != null && !purchase.m_ProductID.isEmpty())  
		        	m_BuyCallback.OnItemBought(purchase);
		    } 			
		}
	}
	
	/**
	 * Set list of product IDs for later synchronization
	 */
	public void SetProductList(ArrayList<String> list) {
		// Stores the caller's list itself, so later changes to it affect the next synchronization.
		m_ProductList = list;
	}
	
	/**
	 * While product synchronization is not complete, don't rely on data
	 */
	public boolean IsSynchronized() {
		return m_Synchronized;
	}
	
    /**
     * Synchronize with store to get items and their details
     */
	public void SynchronizeProducts() {
		
		// Returns without touching m_Synchronized when there is no service or nothing to query.
		if ( m_Service == null || m_ProductList == null || m_ProductList.size() == 0) {
			return;
		}
		
		m_Synchronized = false;
		
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", m_ProductList);
		Bundle skuDetails = null;
		try {
			skuDetails = m_Service.getSkuDetails(3, m_PackageName, "inapp", querySkus);
			
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				
				// Example: for a three-entry list whose second entry lacks a productId, the array
				// becomes {item0, null, item2} and m_Items gains two entries. The index still
				// advances on the skipped entry, so positions match the list.
				m_ItemsArray = new Item[responseList.size()];
				
				int i = 0;
				for (String thisResponse : responseList) {
			    	Item item = new Item(thisResponse);
			    	
			    	if ( !item.m_ProductID.isEmpty() ) {
			    		m_Items.put(item.m_ProductID, item);
			    		m_ItemsArray[i] = item;
			    	}
					
			    	i++;
			    }
				
				// After a nonzero response code or a RemoteException the flag stays false, so the
				// next BuyItem call synchronizes again.
				m_Synchronized = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Get currently available items 
	 */
	public Item[] GetItems() {
		// Null before the first successful synchronization, and it may contain null slots.
		return m_ItemsArray;
	}
	
	/**
	 * Attempts to consume one item
	 */
	public boolean ConsumeItem(String purchaseToken) {
		
		try {
			// True only for response code 0; any other code or a RemoteException gives false.
			int response = m_Service.consumePurchase(3, m_PackageName, purchaseToken);
			
			if (response == 0) {
				return true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return false;
		
	}
	
	/**
	 * Attempts to consume all items
	 */
	public boolean ConsumeAllItems() {
		
		if ( m_Service == null) {
			return false;
		}
		
		Bundle ownedItems = null;
		try {
			ownedItems = m_Service.getPurchases(3, m_PackageName, "inapp", null);
		} catch (RemoteException e1) {
			e1.printStackTrace();
			return false;
		}
		
		// Returns true for response code 0 whatever each ConsumeItem returns; an entry whose JSON
		// fails to parse is skipped.
		int response = ownedItems.getInt("RESPONSE_CODE");
		if (response == 0) {
		   ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		   
		   for (String purchaseData : ownedSkus) {
		       JSONObject o;
			   try {
				o = new JSONObject(purchaseData);
			    // Uses the "token" field when present and falls back to "purchaseToken"; when both
			    // are absent, an empty string is passed on.
			    String consumePurchaseToken = o.optString("token",o.optString("purchaseToken"));
			    ConsumeItem(consumePurchaseToken);
			
			   } catch (JSONException e) {
					e.printStackTrace();
			   }
		   }
		   return true;
		}
		
		return false;
	}
	
	/**
	 * Initiate purchasing of some item by product ID 
	 */
	public boolean BuyItem(String productID) {
		if ( m_Service == null) {
			return false;
		}
		
		// Synchronization runs here on demand, and its outcome does not stop the purchase attempt.
		if ( !m_Synchronized ) {
			SynchronizeProducts();
		}
		// Every owned in-app item is consumed before the new request, so an item bought earlier
		// can be requested again.
		ConsumeAllItems();
		
		Bundle buyIntentBundle = null;
		try {
			buyIntentBundle = m_Service.getBuyIntent(3, m_PackageName, productID, "inapp", "");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// A RemoteException above leaves the bundle null, which ends the attempt with false.
		if ( buyIntentBundle == null) {
			return false;
		}
		
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		try {
			// The screen's result returns through onActivityResult with BUY_REQUEST; true only
			// means the screen was launched, not that anything was bought.
			m_Activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
			   BUY_REQUEST, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
