/*
 * Hosts the Unity game view in a full-screen portrait activity and connects it to ads, analytics
 * and in-app billing. onCreate reads the build type and preferences, builds the view and the ad
 * cascade, and then starts Google Play or Amazon billing depending on the build. Both billing
 * paths end in PurchaseProduct or RefundProduct. These record order hashes in SharedPreferences,
 * so a replayed transaction is granted only once, and they notify Unity. Ads are shown and hidden
 * through a static Handler. Opening the shop hides ads and detaches the Play observer until the
 * shop activity returns.
 */
package com.mivavan.halloween.dance.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.flurry.android.FlurryAgent;
import com.mivavan.adcascade.AdServerCascade;
import com.mivavan.games.BuildType;
import com.mivavan.games.GameInfo;
import com.mivavan.games.Installation;
import com.mivavan.games.MyApps;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class DroidGame extends Activity
{
	/**
	 * Set in onCreate and returned by getInstance, so static callers can reach showAds, openShop
	 * and the other methods.
	 */
	private static DroidGame m_Instance;
	
    private final MyApps m_AppType = MyApps.HALLOWEEN_DANCE_FREE;

    private boolean m_AdReady = false;
    /**
     * Static so the static handler can read it. It records the visibility last applied, so a
     * repeated show or hide message changes nothing.
     */
    private static boolean m_ShowInAds = false;

    private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	private static final String ADIQUITY_ID = "";
	private static final String MOBFOX_ID = "YOUR_MOBFOX_PUBLISHER_ID";
	private static final String ADMOB_ID = "YOUR_ADMOB_PUBLISHER_ID";

    private AdServerCascade adCascade = null;
    /**
     * Static so the handler can reach it. It stays null if the ad cascade failed to build.
     */
    protected static ViewFlipper adView = null;

	private UnityPlayer m_UnityPlayer;

    private BuildType m_BuildType;
	
    /**
     * At most one of these two observers is created, chosen by build type. The Play unregister
     * calls below check for null.
     */
    private AbstractBillingObserver m_BillingObserver_Market = null;
    private BasePurchasingObserver m_BillingObserver_Amazon = null;
    
    /**
     * One shared editor holds both order-hash keys and SKU-plus-installation keys. PurchaseProduct
     * and RefundProduct commit it once at their end.
     */
    protected SharedPreferences m_Settings;
    protected SharedPreferences.Editor m_Editor;
    
    /**
     * A message with arg1 equal to 1 shows the ad view, and any other value hides it. Going
     * through the handler runs the view change on the handler's looper thread rather than on the
     * caller's thread.
     */
    private static Handler AdsHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
          // Messages that arrive before the cascade has produced a view are dropped, and
          // m_ShowInAds stays as it was.
          if(adView != null)
          {
	          if(msg.arg1 == 1)
	          {
	            if(!m_ShowInAds)
	            {
	              m_ShowInAds = true;
	              adView.setVisibility(View.VISIBLE);
	            }
	          } 
	          else
	          {
	            if(m_ShowInAds)
	            {
	              m_ShowInAds = false;
	              adView.setVisibility(View.GONE);
	            }
	          }
	     }
      }
    };

	@Override    
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    m_Instance=this;
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	FlurryAgent.setCaptureUncaughtExceptions(false);
    	FlurryAgent.onStartSession(this, FLURRY_ID);
    	
    	// The build type must be known before launchProd, which hands it to the ad cascade, and
    	// before the billing choice below.
    	m_BuildType = GameInfo.getBuildType(this);
  		// Preferences must exist before billing starts, because initBilling_Market immediately
  		// replays stored transactions through PurchaseProduct.
  		m_Settings = getSharedPreferences(Consts.PREFS_NAME, 0);
  		m_Editor = m_Settings.edit();
		launchProd();
    	
	    // Only MARKET and AMAZON builds start billing; other builds leave both observers null.
	    if(m_BuildType == BuildType.MARKET)
    	    initBilling_Market();
	    
	    if(m_BuildType == BuildType.AMAZON)
    	    initBilling_Amazon();
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the shop activity started by rateMe and openShop. On its return, the
		// Play observer they detached is registered again and ads are shown.
		if(resultCode == Activity.RESULT_OK && requestCode == 1)
		{
			if(m_BuildType == BuildType.MARKET && m_BillingObserver_Market != null)
				BillingController.registerObserver(m_BillingObserver_Market);
			showAds();
			System.out.println("About closed");
		}
	}

	private void launchProd ()
	{
		// Android requires window features to be requested before setContentView, so these calls
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.game);
        final RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.topLayout);

		try
		{
			// Reads gles_mode from Unity's settings with a default of 1, disables 8888 colour, and
			// adds Unity's view to the top layout. A failure here is only printed.
			m_UnityPlayer = new UnityPlayer(this);
			int glesMode = m_UnityPlayer.getSettings().getInt("gles_mode", 1);
			boolean trueColor8888 = false;
			m_UnityPlayer.init(glesMode, trueColor8888);
			layout.addView(m_UnityPlayer.getView());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
      try
      {
        // The first time the cascade reports an ad, onAdReady adds the static adView to the
        // layout; m_AdReady prevents adding it twice.
        adCascade = new AdServerCascade(m_AppType, m_BuildType, this, MOBFOX_ID, ADIQUITY_ID, ADMOB_ID)
	      {
	        @Override
	        public void onAdReady()
	        {
	          if(!m_AdReady)
	          {
	            m_AdReady = true;
	            layout.addView(adView, getAdParams());
	          }
	        }
	      };
	      adView = adCascade.getAdCascade();
	      // The ad view starts hidden; the showAds call in onResume makes it visible.
	      adView.setVisibility(View.GONE);
      } 
      catch (Exception e)
      {
        e.printStackTrace();
      }
	}
	
    /**
     * Posts a message instead of touching the view, so it can be called from any thread; onResume
     * and the shop's return both use it.
     */
    public void showAds()
    {
      Message msg = new Message();
      msg.arg1 = 1;
      AdsHandler.sendMessage(msg);
    }
    
    public void hideAds()
    {
      Message msg = new Message();
      msg.arg1 = 0;
      AdsHandler.sendMessage(msg);
    }
    
    /**
     * Opens the shop with extra "start" set to 0, where openShop uses 1, and logs a different
     * Flurry event. Ads stay hidden until onActivityResult.
     */
    public void rateMe()
    {
    	hideAds();
    	
        Intent myIntent = new Intent(this, HalloweenShop.class);
        myIntent.putExtra("start",0);
        startActivityForResult(myIntent, 1);
        
    	// The observer stays detached while the shop runs. Only onActivityResult with RESULT_OK
    	// registers it again.
    	if((m_BuildType == BuildType.MARKET) && m_BillingObserver_Market != null)
    		BillingController.unregisterObserver(m_BillingObserver_Market);
        
		onEvent("RateIt");
    }

    public void openShop()
    {
    	hideAds();
    	
        Intent myIntent = new Intent(this, HalloweenShop.class);
        myIntent.putExtra("start",1);
        startActivityForResult(myIntent, 1);
        
        if((m_BuildType == BuildType.MARKET) && m_BillingObserver_Market != null)
    		BillingController.unregisterObserver(m_BillingObserver_Market);

		onEvent("Shopping");
    }
    
    public static DroidGame getInstance()
    {
      return m_Instance;
    }
	
	@Override protected void onDestroy ()
	{
        // The observer is unregistered before super.onDestroy. Then the ads, Unity and the Flurry
        // session are shut down, and System.exit ends the whole process.
        if(m_BuildType == BuildType.MARKET && m_BillingObserver_Market != null)
        	BillingController.unregisterObserver(m_BillingObserver_Market);
		super.onDestroy();

		if (adCascade != null)
			adCascade.onDestroy();
        m_UnityPlayer.quit();
		FlurryAgent.onEndSession(this);
		System.exit(0);
	}
	
	@Override protected void onPause ()
	{
        // Ads are hidden before pausing; onResume shows them again after the cascade resumes.
        hideAds();

		super.onPause();
		m_UnityPlayer.pause();

        if (adCascade != null)
            adCascade.onPause();

	}
	
	@Override protected void onResume ()
	{
		super.onResume();
		m_UnityPlayer.resume();
	
        if (adCascade != null)
            adCascade.onResume();

        showAds();
	}	
	
	@Override public boolean onKeyDown (int keyCode, KeyEvent event)
	{	
		// Key events go to Unity, and its return value decides whether the event counts as
		// handled.
		return m_UnityPlayer.onKeyDown(keyCode, event);
	}
	
	@Override public boolean onKeyUp (int keyCode, KeyEvent event)
	{	
		return m_UnityPlayer.onKeyUp(keyCode, event);
	}
	
	public void onEvent (String eventID)
	{
		FlurryAgent.onEvent(eventID);
	}
	
	private void initBilling_Market ()
	{
		// Each purchase state change replays every stored transaction, not only itemId.
		// PurchaseProduct's order-hash check keeps repeats from being granted twice.
		m_BillingObserver_Market = new AbstractBillingObserver(this)
		{
			@Override
		    public void onBillingChecked(boolean supported)
			{
		    }
			
			@Override
		    public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state)
			{
		        updateOwnedItems_Market();
		    }
			
			@Override
		    public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response)
			{
		    }
			
			@Override
		    public void onSubscriptionChecked(boolean supported)
			{

		    }
		};
		
        BillingController.registerObserver(m_BillingObserver_Market);
        // The results of these checks reach onBillingChecked and onSubscriptionChecked, which
        // ignore them.
        BillingController.checkBillingSupported(this);
        BillingController.checkSubscriptionSupported(this);

        // Replays transactions the billing library already holds, so past purchases and refunds
        // are rechecked at every start.
        updateOwnedItems_Market();
	}
	
	private void initBilling_Amazon ()
	{
		// The calls run in a chain: the SDK becomes available, then the user id is requested, then
		// purchase updates are requested from Offset.BEGINNING, which arrive in
		// onPurchaseUpdatesResponse.
		m_BillingObserver_Amazon = new BasePurchasingObserver(this)
		{

		    @Override
		    public void onSdkAvailable(final boolean isSandboxMode)
		    {
		        PurchasingManager.initiateGetUserIdRequest();
		    }

		    @Override
		    public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
		    {
		            PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
		    }

		    @Override
		    public void onItemDataResponse(final ItemDataResponse itemDataResponse)
		    {

		    }

		    @Override
		    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse)
		    {
		    	// accepted becomes true once any entitled receipt is seen, and then every revoked
		    	// SKU in the same response is skipped. For example, one entitled receipt with two
		    	// revoked SKUs refunds nothing, while no entitled receipts refunds both.
		    	boolean accepted = false;
		    	
		        if (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL)
		        {
		            for (final Receipt receipt : purchaseUpdatesResponse.getReceipts())
		            {
		                if (receipt.getItemType() == Item.ItemType.ENTITLED)
		                {
		                	PurchaseProduct(receipt.getSku(), receipt.getPurchaseToken());
		                	accepted = true;
		                }
		            }
		        }
		        
		        for (final String sku : purchaseUpdatesResponse.getRevokedSkus())
		        {
		        	if(!accepted)
		        		RefundProduct(sku, "");
		        }
		    }

		    @Override
		    public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
		    {
		        final Receipt receipt = purchaseResponse.getReceipt();

		        if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
		        {
		        	if (receipt.getItemType() == Item.ItemType.ENTITLED)
		        	{
		        		PurchaseProduct(receipt.getSku(), receipt.getPurchaseToken());
		        	}
		        }

		        // ALREADY_ENTITLED also grants the product, without checking the item type; the
		        // order-hash key keeps a repeat from granting twice.
		        if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED)
		        {
		        	PurchaseProduct(receipt.getSku(), receipt.getPurchaseToken());
		        }
		    }
		};

        PurchasingManager.registerObserver(m_BillingObserver_Amazon);
	}
	
	private void showThankyou() 
	{
		Toast.makeText(this, "Thank you! Your new purchase will be waiting for you when you return to the game!", Toast.LENGTH_LONG).show();
	}

    /**
     * Grants a product at most once per order: the hash of the order id becomes a preferences key
     * that marks the order as handled. An unknown product id changes nothing, but the editor is
     * still committed.
     */
    private void PurchaseProduct(String productID, String orderId)
    {
    	boolean firsttime;
		// Math.abs of an int stays negative for Integer.MIN_VALUE, so the widened long is flipped
		// again: -2147483648 becomes 2147483648. A hash of -7 gives the key "7".
		long orderhash = Math.abs(orderId.hashCode());
		if(orderhash < 0)
			orderhash = -orderhash;
		
    	if(productID.equalsIgnoreCase(Consts.SKU_Hint1))
    	{
    		firsttime = !m_Settings.getBoolean(Long.toString(orderhash), false);
    		if(firsttime)
    		{
	    		String id = Installation.id(this);
	    		// Ownership is stored under the SKU plus the installation id and is mirrored in
	    		// the static Consts flag for this process.
	    		m_Editor.putBoolean(Consts.SKU_Hint1 + id, true);
	    		Consts.Hint01 = true;
	    		UnityPlayer.UnitySendMessage(Consts.ScriptObject, Consts.Script_Purchase, Consts.SKU_Hint1);
	    		
	    		m_Editor.putBoolean(Long.toString(orderhash), true);
	    		System.out.println(Consts.SKU_Hint1);
	    		System.out.println(Long.toString(orderhash));
	    		showThankyou();
    		}
		}
    	else if(productID.equalsIgnoreCase(Consts.SKU_Hint2))
    	{
    		firsttime = !m_Settings.getBoolean(Long.toString(orderhash), false);
    		if(firsttime)
    		{
	    		String id = Installation.id(this);
	    		// Buying Hint2 also sets the Hint1 key and flag, so it unlocks both packs.
	    		m_Editor.putBoolean(Consts.SKU_Hint1 + id, true);
	    		Consts.Hint01 = true;
	    		m_Editor.putBoolean(Consts.SKU_Hint2 + id, true);
	    		Consts.Hint02 = true;
	    		UnityPlayer.UnitySendMessage(Consts.ScriptObject, Consts.Script_Purchase, Consts.SKU_Hint2);
	    		
	    		m_Editor.putBoolean(Long.toString(orderhash), true);
	    		showThankyou();
    		}
    	}
    	else if(productID.equalsIgnoreCase(Consts.SKU_Life1))
    	{
    		firsttime = !m_Settings.getBoolean(Long.toString(orderhash), false);
    		if(firsttime)
    		{
    			// Life packs only notify Unity and mark the order; no ownership key or flag is
    			// stored.
    			UnityPlayer.UnitySendMessage(Consts.ScriptObject, Consts.Script_Purchase, Consts.SKU_Life1);
    			m_Editor.putBoolean(Long.toString(orderhash), true);
    			System.out.println(Consts.SKU_Life1);
    			showThankyou();
    		}
    	}
    	else if(productID.equalsIgnoreCase(Consts.SKU_Life2))
    	{
    		firsttime = !m_Settings.getBoolean(Long.toString(orderhash), false);
    		if(firsttime)
    		{
    			UnityPlayer.UnitySendMessage(Consts.ScriptObject, Consts.Script_Purchase, Consts.SKU_Life2);
    			m_Editor.putBoolean(Long.toString(orderhash), true);
    			showThankyou();
    		}
    	}
    	else if(productID.equalsIgnoreCase(Consts.SKU_Life3))
    	{
    		firsttime = !m_Settings.getBoolean(Long.toString(orderhash), false);
    		if(firsttime)
    		{
    			UnityPlayer.UnitySendMessage(Consts.ScriptObject, Consts.Script_Purchase, Consts.SKU_Life3);
    			m_Editor.putBoolean(Long.toString(orderhash), true);
    			showThankyou();
    		}
    	}
    	
    	// A single commit covers whichever branch ran; until then, the puts sit only in the
    	// editor.
    	m_Editor.commit();
    }
    
    /**
     * Revokes a hint pack. Unlike PurchaseProduct, the lookup defaults to true, so an order never
     * seen here still counts as owned, and an empty order id always does. Only Hint1 and Hint2 are
     * handled, and refunding Hint2 leaves Hint1 set.
     */
    private void RefundProduct(String productId, String orderId)
    {
    	boolean OwnedProduct;
    	
    	// Negating the widened long gives the same key as PurchaseProduct; for example,
    	// -2147483648 becomes 2147483648.
    	long orderhash = orderId.hashCode();
        if(orderhash < 0)
          orderhash = -orderhash;
    	
		if(productId.equalsIgnoreCase(Consts.SKU_Hint1))
    	{
    		OwnedProduct = m_Settings.getBoolean(Long.toString(orderhash), true) || orderId.equals("");
    		if(OwnedProduct)
    		{
	    		String id = Installation.id(this);
	    		m_Editor.putBoolean(Consts.SKU_Hint1 + id, false);
	    		Consts.Hint01 = false;
	    		UnityPlayer.UnitySendMessage(Consts.ScriptObject, Consts.Script_Refund, Consts.SKU_Hint1);
	    		// Once the order key is false, a later PURCHASED replay of the same order would
	    		// pass PurchaseProduct's first-time check again.
	    		m_Editor.putBoolean(Long.toString(orderhash), false);
    		}
    	}
    	else if(productId.equalsIgnoreCase(Consts.SKU_Hint2))
    	{
    		OwnedProduct = m_Settings.getBoolean(Long.toString(orderhash), true) || orderId.equals("");
    		if(OwnedProduct)
    		{
	    		String id = Installation.id(this);
	    		m_Editor.putBoolean(Consts.SKU_Hint2 + id, false);
	    		Consts.Hint02 = false;
	    		UnityPlayer.UnitySendMessage(Consts.ScriptObject, Consts.Script_Refund, Consts.SKU_Hint2);
	    		m_Editor.putBoolean(Long.toString(orderhash), false);
    		}
    	}
		
		m_Editor.commit();
    }
	
    private void updateOwnedItems_Market() 
    {
        // Walks every transaction the billing library has stored, so each call revisits all past
        // orders. States other than PURCHASED and REFUNDED are ignored.
        final List<Transaction> transactions = BillingController.getTransactions(this);
        for (final Transaction t : transactions)
        {
	        if (t.purchaseState == Transaction.PurchaseState.PURCHASED)
	        {
	        	PurchaseProduct(t.productId, t.orderId);
	          
	        }
	        if (t.purchaseState == Transaction.PurchaseState.REFUNDED)
	        {
	        	RefundProduct(t.productId, t.orderId);
	        }
        }
    }


}
