// Stand-in for the Play Store's billing service, which is not rebuilt here. It answers unpaid: it
// owns nothing and completes no purchase unless a test's own call (setPays, own) says so. Its
// catalogue holds what addProduct put in it.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreStandIn extends IInAppBillingService.Stub {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
	private final ArrayList<String> owned = new ArrayList<String>();
	private boolean pays;
	private String pendingSku;
	private int orders;

	public StoreStandIn(Context context) {
		this.context = context;
	}

	/** A test's own call: the next purchases are paid. */
	public void setPays(boolean pays) {
		this.pays = pays;
	}

	/** A test's own call: the account owns this item. */
	public void own(String sku) {
		if (!owned.contains(sku))
			owned.add(sku);
	}

	public void addProduct(String sku, String price, String title, String description) throws JSONException {
		catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
				.put("title", title).put("description", description));
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (catalogue.containsKey(sku))
				details.add(catalogue.get(sku).toString());
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		if (owned.contains(sku)) {
			b.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
			return b;
		}
		pendingSku = sku;
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku)
				.putExtra("developerPayload", developerPayload);
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT));
		return b;
	}

	/**
	 * The store's answer to the last buy intent, as its purchase screen returns it: cancelled
	 * unless the store was told to be paid, in which case the item is owned from then on.
	 */
	public Intent answer() throws JSONException {
		Intent data = new Intent();
		if (!pays || pendingSku == null) {
			data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
			return data;
		}
		own(pendingSku);
		JSONObject purchase = new JSONObject().put("orderId", "order." + (++orders))
				.put("packageName", context.getPackageName()).put("productId", pendingSku)
				.put("purchaseTime", String.valueOf(System.currentTimeMillis())).put("developerPayLoad", "")
				.put("purchaseToken", pendingSku);
		pendingSku = null;
		data.putExtra("RESPONSE_CODE", RESULT_OK);
		data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
		// Empty here, whereas the Play Store signs the purchase data.
		data.putExtra("INAPP_DATA_SIGNATURE", "");
		return data;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", RESULT_OK);
		// Only the owned SKUs come back; the Play Store also returns purchase data and signature
		// lists.
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		// The purchase token is the SKU here, as answer() sets it.
		return owned.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
