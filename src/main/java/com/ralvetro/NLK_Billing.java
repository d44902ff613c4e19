/*
 * Wraps the Google Play in-app billing service, API version 3, behind static methods and reports
 * purchases and item details back through DoEvent. Init binds the service once; when it connects,
 * owned items are copied into the activity's registry as "SHOP_<sku>" = "1", which IsItemPurchased
 * reads. A purchase is started by PurchaseItem and completed in onActivityResult, which the
 * activity must call with its result; the requested SKU is kept in a static field between the two.
 * Item details are fetched by RequestItemInfo and read one at a time with GetItemInfo. All state
 * is static and shared.
 */
package com.ralvetro;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NLK_Billing {
    // RalveTroActivity 참조 및 MARKET 상품 보관
	public static RalveTroActivity main = null;
	/**
	 * Handle set by InitShop and passed with every PURCHASEITEM event.
	 */
	public static long handle = 0;
	
	private static ArrayList<BillingItemInfo> itemInfoList = null;
	/**
	 * Read cursor into itemInfoList for GetItemInfo; reset whenever the list is refilled.
	 */
	private static int itemInfoIndex = 0;
	
	/**
	 * SKU of the purchase in progress, used to name the result when the returned data lacks it or
	 * names the test item.
	 */
	private static String defaultSKU = "";
	private static boolean bSupported = false;
    // Debug tag, for logging
    static final String TAG = "NLK_Billing";
    // (arbitrary) request code for the purchase flow
    static final int REQUEST_CODE = 1001;
    // In-app billing service and its connection
    private static IInAppBillingService mService = null;
    private static ServiceConnection mServiceConn = null;
    
	/**
	 * Every call starts a fresh, empty item list, but the service is bound only when no connection
	 * exists, so a repeat call keeps the first activity reference.
	 */
	public static boolean Init(RalveTroActivity _main) {
		itemInfoList = new ArrayList<BillingItemInfo>();
		itemInfoIndex = 0;
		if(mServiceConn==null) {
			main = _main;
			
			mServiceConn = new ServiceConnection() {
			   @Override
			   public void onServiceDisconnected(ComponentName name) {
			       mService = null;
			       bSupported = false;
			   }	
			   @Override
			   public void onServiceConnected(ComponentName name, 
			      IBinder service) {
			       mService = IInAppBillingService.Stub.asInterface(service);
			       bSupported = true;
			       // Runs on connection so the registry reflects items already owned before the
			       // engine asks.
			       getPurchasedItems();
			   }
			};
			Intent serviceIntent = 
				    new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			main.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE); 
		}
		defaultSKU = "@unknown@";
		return true;
	}
	public static void Exit() {
		if(mServiceConn!=null) {
		   main.unbindService(mServiceConn);	
		   mServiceConn = null;
		}
		itemInfoList=null;
	}
	public static void onStart() {
	}
	public static void onStop() {
	}
	
	public static void InitShop(long _handle) {
		handle = _handle;
	}
	/**
	 * Response codes returned by the billing service; they are distinct from Activity.RESULT_OK,
	 * which is checked separately in onActivityResult.
	 */
	final static int RESULT_OK=0;
	final static int RESULT_USER_CANCELED=1;
	final static int RESULT_BILLING_UNAVAILABLE=3;
	final static int RESULT_ITEM_UNAVAILABLE=4;
	final static int RESULT_DEVELOPER_ERROR=5;
	final static int RESULT_ERROR=6;
	final static int RESULT_ITEM_ALREADY_OWNED=7;
	final static int RESULT_ITEM_NOT_OWNED=8;
    
    final static int BILLING_API_VERSION = 3;
    

	public static void getPurchasedItems() {
		try {
			String continuationToken = null;
	        Bundle ownedItems;
	        do {
	        	// Only "inapp" items are listed; a failing response code skips the page, and any
	        	// exception, including one from an unbound service, is caught and logged.
	        	ownedItems = mService.getPurchases(BILLING_API_VERSION, main.getPackageName(), "inapp", continuationToken);
	        	int response = ownedItems.getInt("RESPONSE_CODE");
	        	if(response==RESULT_OK) {
		        	ArrayList<String> ownedSkus =
		             ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		        	for (String sku : ownedSkus) {
		        		main.Registry_SetKey("SHOP_"+sku,"1");
		        	}
	        	}
	        } while (continuationToken != null);
		}catch(Exception e) {
			RalveTroActivity.DebugLog("NLK_Billing :: getPurchasedItems");
		}
	}
	/**
	 * Returns false while the service is unbound; otherwise it asks the service each time, and if
	 * that call throws, the last known value is returned.
	 */
	public static boolean IsSupported() {
		if(mService!=null) {
			try {
				bSupported = mService.isBillingSupported(BILLING_API_VERSION, main.getPackageName(), "inapp")==0;
			}catch(Exception e) {
				e.printStackTrace();
			}
		}else {
			return false;
		}
		return bSupported;
	}
    
    public static void PurchaseItem(String itemId) {
   	 	if(!IsSupported()) {
			// An unsupported store is reported at once as a failed purchase with suffix "|@I4",
			// the same code used for an unavailable billing response.
			main.DoEvent("shop", "PURCHASEITEM", itemId+"|@I4",handle);
   	 	}else {
	        try {
	        	 String itemID = itemId;
	        	 RalveTroActivity.DebugLog("PACKAGENAME:"+main.getPackageName());
	        	 RalveTroActivity.DebugLog("ID:"+itemId);
	        	 RalveTroActivity.DebugLog("PAYLOAD:"+main.GetMACAddress());
	             // With DEBUG_MODE above zero the store's static test SKU is bought instead, while
	             // defaultSKU still records the requested id.
	             if(RalveTroActivity.DEBUG_MODE>0) {
	            	 itemID = "android.test.purchased";
	             }
		         // The developer payload passed is the device MAC address from the activity.
		         Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION, 
		        main.getPackageName(), itemID, "inapp", main.GetMACAddress());
		        
		        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		        // Set only after the buy intent was obtained, so a failed request leaves the
		        // previous value.
		        defaultSKU = itemId;
		        main.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE,
		           new Intent(),0,0,0);
	        }catch(Exception e) {
	        	RalveTroActivity.DebugLog("NLK_Billing :: PurchaseItem");
	        }
   	 	}
    }
    /**
     * Results for other request codes are ignored, so only flows started by PurchaseItem are
     * handled.
     */
    public static void onActivityResult(int requestCode,int resultCode,Intent data) {
		if(requestCode == REQUEST_CODE) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			String sku = defaultSKU;
			String error;
			// Maps service codes to the event's numbering, e.g. RESULT_USER_CANCELED (1) becomes
			// "6" and RESULT_ITEM_UNAVAILABLE (4) becomes "2"; codes outside the list become "1".
			switch(responseCode) {
				case RESULT_OK: 				error="0"; break;
				case RESULT_USER_CANCELED: 		error="6"; break;
				case RESULT_BILLING_UNAVAILABLE:error="4"; break;
				case RESULT_ITEM_UNAVAILABLE:	error="2"; break;
				case RESULT_DEVELOPER_ERROR: 	error="3"; break;
				case RESULT_ERROR: 				error="1"; break;
				default:						error="1"; break;//unknown
			}			
			// The SKU comes from productId in the returned JSON; if parsing fails before that key,
			// the remembered defaultSKU is kept.
			if (purchaseData != null) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String orderId = jo.getString("orderId");
					String packageName = jo.getString("packageName");
					sku = jo.getString("productId");
					String purchaseTime = jo.getString("purchaseTime");
					String developerPayload = jo.getString("developerPayLoad");
					String purchaseToken = jo.getString("purchaseToken");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A successful activity result overrides the mapped code with "0" and marks the SKU
			// owned, so a canceled flow yields for example "gold|@I6" while a completed one yields
			// "gold|@I0".
			if (resultCode == Activity.RESULT_OK) {
				main.Registry_SetKey("SHOP_"+sku,"1");
				error="0";
			}
			// Maps the test SKU back so the event names the id that was requested.
			if("android.test.purchased".equals(sku)) {
				sku = defaultSKU;
			}
			main.DoEvent("shop", "PURCHASEITEM", sku+"|@I"+error,handle);
		}
    }
    public static boolean IsItemPurchased(String _id) {
    	// Equals "1" only for SKUs marked owned by getPurchasedItems or a completed purchase.
    	return main.Registry_GetKey("SHOP_"+_id).equals("1");		
    }
    public static class BillingItemInfo{
    	String sku;
        String price;
        String title;
        String desc;
        String type;
    }
    /**
     * Runs synchronously against the bound service; without a connection the call throws, is
     * caught, and false is returned.
     */
    public static boolean RequestItemInfo(ArrayList<String> skuList) {
    	try {
    		Bundle querySkus = new Bundle();
    		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
    		
    		Bundle skuDetails = mService.getSkuDetails(BILLING_API_VERSION,
    	    main.getPackageName(), "inapp", querySkus);
    		
    		// The list is cleared and the cursor reset before the response is checked, so a failed
    		// query leaves no item info; only success sends REQUESTITEMINFO with "@I0" and returns
    		// true.
    		itemInfoList.clear();
    		itemInfoIndex=0;
    		
    		int response = skuDetails.getInt("RESPONSE_CODE");
    		if (response == 0) {
    		   ArrayList<String> responseList
    	           = skuDetails.getStringArrayList("DETAILS_LIST");
    		   for (String thisResponse : responseList) {
    			   JSONObject object = new JSONObject(thisResponse);
    			   BillingItemInfo itemInfo = new BillingItemInfo();
    			   itemInfo.sku = object.getString("productId");
    			   itemInfo.price = object.getString("price");
    			   itemInfo.title = object.getString("title");
    			   itemInfo.desc = object.getString("description");
    			   itemInfo.type = object.getString("type");
    			   itemInfoList.add(itemInfo);
    		   }
    		   main.DoEvent("shop", "REQUESTITEMINFO", "@I0");
    		   return true;
    		}    		
    	}catch(Exception e) {
    		RalveTroActivity.DebugLog("NLK_Billing :: RequestItemInfo");
    	}
    	return false;
	}
    public static boolean IsItemInfoReady() {
    	return itemInfoList!=null && itemInfoList.size()!=0;
    }
    /**
     * Each call returns the next item and advances the cursor, so a three-item list gives items 0,
     * 1, 2 and then null until the list is refilled.
     */
    public static BillingItemInfo GetItemInfo() {
    	return itemInfoList==null || itemInfoIndex>=itemInfoList.size()?null:itemInfoList.get(itemInfoIndex++);
    }
    /**
     * True only when the service returns 0; any exception, including one from an unbound service,
     * yields false.
     */
    public static boolean ConsumeItem(String sku) {
    	try {
        	return mService.consumePurchase(BILLING_API_VERSION, main.getPackageName(), sku)==0;
    	}catch(Exception e) {
    		RalveTroActivity.DebugLog("NLK_Billing :: ConsumeItem");
    	}
    	return false;
    }



}
