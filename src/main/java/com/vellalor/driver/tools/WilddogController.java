/*
 * Wraps the Wilddog Sync client and its WildGeo location index for the driver app. It writes
 * driver profile, status and location nodes, attaches one-shot or persistent listeners to driver,
 * order, customer and connection-state nodes, and registers server-side writes that run when the
 * client disconnects. A lazily created shared instance holds one SyncReference field. getInstance
 * resets that field to the database root on every call, and most methods then overwrite it with
 * the node they touch. Methods that build paths with child(...) on that field reach the intended
 * node only while it still points at the root, so they should follow a fresh getInstance call.
 */
package com.vellalor.driver.tools;

import com.vellalor.driver.entity.UserInfo;
import com.wilddog.client.ChildEventListener;
import com.wilddog.client.Query;
import com.wilddog.client.SyncError;
import com.wilddog.client.SyncReference;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.WilddogSync;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.GeoQuery;
import com.wilddog.wildgeo.GeoQueryEventListener;
import com.wilddog.wildgeo.WildGeo;
import com.wilddog.wildgeo.core.GeoHash;

import java.util.HashMap;
import java.util.Map;

public class WilddogController {
    /**
     * This suffix is appended to the three driver location node names and to the customers path;
     * for example, Drivers_Online becomes "drivers_online_suda".
     */
    private static final String Wilddog_suf="_suda";
    /**
     * With an empty prefix, orders and drivers sit at the top level, and QueryCustomers resolves
     * to "customers/customers_suda".
     */
    private static final String Wilddog_befsuf="";
    public static final String Drivers_Busy="drivers_busy"+Wilddog_suf;
    public static final String Drivers_Offline="drivers_offline"+Wilddog_suf;
    public static final String Drivers_Online="drivers_online"+Wilddog_suf;
    public static final String Wilddog_URL           =  "https://YOUR_APP_ID.wilddogio.com/";
    /**
     * addconnectedlistener watches this node to learn the client's connection state.
     */
    public static final String Wilddoginfo = ".info/connected";
    public static final String WilddogOrders=Wilddog_befsuf+"orders";
    public static final String Wilddogdrivers=Wilddog_befsuf+"drivers";
	public static final String QueryCustomers=Wilddog_befsuf+"customers/customers"+Wilddog_suf;
	private String Tag="WilddogController";
    /**
     * This shared instance is created on the first getInstance call and reused afterwards.
     */
    private static WilddogController wilddogController = null;
	/**
	 * The current reference. Nearly every method replaces it, so its value depends on the last
	 * method called.
	 */
	private SyncReference syncReference;
	/**
	 * Creates the instance once, then calls getWilddog every time so syncReference is back at the
	 * root before the relative child(...) methods run. It throws when the client cannot provide a
	 * reference.
	 */
	public static WilddogController getInstance() throws Exception {
		if (wilddogController == null){
			wilddogController = new WilddogController();
		}
		wilddogController.getWilddog();
		return wilddogController;
	}
	/**
	 * Any failure from the Sync client is rethrown as a plain Exception with a fixed message.
	 */
	public void getWilddog() throws Exception {
		try {
			syncReference = WilddogSync.getInstance().getReference();
		} catch (Exception e) {
			throw new Exception("UserData is no");
		}
	}


	/**
	 * Matches customers whose "mobile" child equals tel. The listener fires for each matching
	 * child event, and the returned Query lets the caller detach it later.
	 */
	public Query queryuserphonelistener(String tel,ChildEventListener childEventListener){
		syncReference=WilddogSync.getInstance().getReference(QueryCustomers);
		Query query=syncReference.orderByChild("mobile").equalTo(tel);
		query.addChildEventListener(childEventListener);
		return query;
	}

	/**
	 * The returned reference is what the caller needs to remove this persistent listener.
	 */
	public SyncReference addconnectedlistener(ValueEventListener valueEventListener){
		syncReference= WilddogSync.getInstance().getReference(Wilddoginfo);
		syncReference.addValueEventListener(valueEventListener);
		return syncReference;
	}
	/**
	 * Nothing is removed now. The server deletes drivers_online_suda/<id> only when this client's
	 * connection drops.
	 */
	public void addOnlineDisconnect(String driver_id){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Online +"/"+ driver_id);
		syncReference.onDisconnect().removeValue();
	}
	public void addBusyDisconnect(String driver_id){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Busy + "/" + driver_id);
		syncReference.onDisconnect().removeValue();
	}
	/**
	 * On disconnect, the server writes an entry shaped like a WildGeo record, with "g" holding the
	 * geohash string and "l" holding [lat, lng], so geo queries over the offline node can find it.
	 * The callback only logs the reference.
	 */
	public void addoflineDisconnect(String driver_id,double latitude,double longitude){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Offline +"/" + driver_id);
		GeoLocation geoLocation=new GeoLocation(latitude,longitude);
		GeoHash geoHash=new GeoHash(geoLocation);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("g",geoHash.getGeoHashString());
		data.put("l",new double[]{geoLocation.latitude,geoLocation.longitude});
		syncReference.onDisconnect().setValue(data, new SyncReference.CompletionListener() {
			@Override
			public void onComplete(SyncError syncError, SyncReference syncReference) {
				LogUtil.showELog(Tag,"ref>>"+syncReference.toString());
			}
		});
	}
    /**
     * updateChildren merges these fields into drivers/<id> and leaves other children untouched.
     * The account field is written only when it is non-empty, so an empty account keeps the stored
     * value. order_pay_push is reset to "" on every call. A null account throws before anything is
     * written.
     */
    public void  updatauser(UserInfo userInfo,String is_offline,double latitude,double longitude ){
		Map<String, Object> children=new HashMap<String, Object>();
		children.put("id", userInfo.getDriver_id());
		children.put("name", userInfo.getName());
		if (!userInfo.getAccount().equals("")) {
			children.put("account" , userInfo.getAccount());
		}
		children.put("driver_portrait_url", userInfo.getDriver_portrait_url());
		children.put("mobile", userInfo.getMobile());
		children.put("saving" , userInfo.getSaving());
		children.put("branch_id" , userInfo.getBranch_id());
		children.put("is_crown" , userInfo.getIs_crown());
		children.put("order_pay_push", "");
		children.put("stars", userInfo.getStars());
		children.put("experience", userInfo.getExperience());
		children.put("completed_orders_number", userInfo.getCompleted_orders_number());
		children.put("is_full_time", userInfo.getIs_full_time());
		children.put("latitude", latitude);
		children.put("longitude", longitude);
		children.put("is_offline",is_offline);
		syncReference= WilddogSync.getInstance().getReference(Wilddogdrivers +"/" + userInfo.getDriver_id());
		syncReference.updateChildren(children);
	}

	/**
	 * Nothing is written unless both driver_id and status are non-empty.
	 */
	public void updatastatusandisoffline(String driver_id,String status){
		if (!driver_id.equals("")&&!status.equals("")) {
			Map<String, Object> children = new HashMap<String, Object>();
			children.put("status", status);
			children.put("is_offline", status);
			syncReference = WilddogSync.getInstance().getReference(Wilddogdrivers + "/" + driver_id);
			syncReference.updateChildren(children);
		}
	}

	/**
	 * The field is cleared by writing "" rather than deleting it, so listeners from
	 * queryfreshOrder receive an empty string instead of a missing value.
	 */
	public void removecurrentorder(String driver_id){
		Map<String, Object> children = new HashMap<String, Object>();
		children.put("current_order_id", "");
		syncReference= WilddogSync.getInstance().getReference(Wilddogdrivers +"/" + driver_id);
		syncReference.updateChildren(children);
	}
	//drivers
	public void setdriverSinglelisvalue(String driver_id,String lisvalue,ValueEventListener valueEventListener){
		// This is a one-shot read of drivers/<id>/<lisvalue> relative to syncReference, correct
		// only while that field is the root.
		syncReference.child(Wilddogdrivers).child(driver_id).child(lisvalue).addListenerForSingleValueEvent(valueEventListener);
	}
	/**
	 * The persistent listener stays attached until the caller removes it through the returned
	 * reference.
	 */
	public SyncReference adddriverlisvalue(String driver_id,String lisvalue,ValueEventListener valueEventListener){
		syncReference= WilddogSync.getInstance().getReference(Wilddogdrivers +"/" + driver_id+"/"+lisvalue);
		syncReference.addValueEventListener(valueEventListener);
		return syncReference;
	}
	/**
	 * This one-shot read of the whole driver node is relative to syncReference, so it needs the
	 * root as well.
	 */
	public void queryDriver(String driver_id,ValueEventListener valueEventListener){
		syncReference.child(Wilddogdrivers).child(driver_id).addListenerForSingleValueEvent(valueEventListener);
	}

	/**
	 * This persistent listener on current_order_id sees removecurrentorder's write as an empty
	 * string.
	 */
	public SyncReference queryfreshOrder(String driver_id,ValueEventListener valueEventListener){
		syncReference= WilddogSync.getInstance().getReference(Wilddogdrivers +"/" + driver_id+"/"+"current_order_id");
		syncReference.addValueEventListener(valueEventListener);
		return syncReference;
	}
	/**
	 * This is a one-shot read of the same node queryfreshOrder watches, built relative to
	 * syncReference.
	 */
	public void addfreshOrder(String driver_id,ValueEventListener valueEventListener){
		syncReference.child(Wilddogdrivers).child(driver_id+"/"+"current_order_id").addListenerForSingleValueEvent(valueEventListener);
	}
	/**
	 * Stores the position through WildGeo under the node named by wildurl, relative to
	 * syncReference. It skips driver id "0" or "" and any coordinate exactly 0.0, so a point such
	 * as (0.0, 116.4) is never written.
	 */
	public void updriverLocation(String wildurl,String driver_id,double latitude,double longitude) {
		if (!driver_id.equals("0") && !driver_id.equals("") && latitude != 0.0 && longitude != 0.0) {
			WildGeo geoFire = new WildGeo(syncReference.child(wildurl));
			GeoLocation location = new GeoLocation(latitude, longitude);
			geoFire.setLocation(driver_id, location);
		}
	}
	/**
	 * Unlike updriverLocation, this does not check the coordinates, so (0.0, 0.0) is stored.
	 */
	public void upOfflineLocation(String driver_id,double latitude,double longitude){
		if (!driver_id.equals("0")&&!driver_id.equals("")) {
			WildGeo geoFire = new WildGeo(syncReference.child(Drivers_Offline));
				GeoLocation location = new GeoLocation(latitude, longitude);
			geoFire.setLocation(driver_id, location);
		}
	}
	//offline
	public void   removeFromOffline(String driver_id){
		// Deletes the offline entry right away without waiting for confirmation.
		syncReference= WilddogSync.getInstance().getReference(Drivers_Offline +"/" + driver_id);
		syncReference.removeValue();
	}
	/**
	 * This overload reports completion through the listener and returns the reference.
	 */
	public SyncReference removeFromOffline(String driver_id,SyncReference.CompletionListener completionListener){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Offline +"/" + driver_id);
		syncReference.removeValue( completionListener);
		return syncReference;
	}
	/**
	 * Uses the same id checks as upOfflineLocation, also without a coordinate check, but writes to
	 * the online node.
	 */
	public void uponlineLocation(String driver_id,double latitude,double longitude){
		if (!driver_id.equals("0")&&!driver_id.equals("")) {
			WildGeo geoFire = new WildGeo(syncReference.child(Drivers_Online));
			GeoLocation location = new GeoLocation(latitude, longitude);
			geoFire.setLocation(driver_id, location);
		}
	}
	//online
	public void removeFromOnline(String driver_id){
		// Deletes the online entry right away without waiting for confirmation.
		syncReference= WilddogSync.getInstance().getReference(Drivers_Online+"/" + driver_id);
		syncReference.removeValue();
	}

	public SyncReference removeFromOnline(String driver_id,SyncReference.CompletionListener completionListener){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Online+"/" + driver_id);
		syncReference.removeValue( completionListener);
		return syncReference;
	}
	/**
	 * Runs a WildGeo query centred on the given point with the caller's radius. Events go to the
	 * listener until the caller removes it from the returned GeoQuery.
	 */
	public GeoQuery queryOnlineDrivers(double latitude,double longitude,int radius,GeoQueryEventListener geoQueryEventListener){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Online);
		LogUtil.showELog("queryOnlineDrivers","Drivers_Online:"+syncReference.toString());
		WildGeo geoFire=new WildGeo(syncReference);
		GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(latitude, longitude), radius);
		geoQuery.addGeoQueryEventListener( geoQueryEventListener);
		return geoQuery;
	}
	/**
	 * This one-shot read returns the whole online entry for one driver.
	 */
	public void getUserdataFromOnline(String driver_id,ValueEventListener valueEventListener){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Online+"/" + driver_id);
		syncReference.addListenerForSingleValueEvent(valueEventListener);
	}
	/**
	 * Reads only the "l" child, the [lat, lng] pair that WildGeo stores, rather than the whole
	 * entry.
	 */
	public void queryonlineDriverloc(String driver_id,ValueEventListener valueEventListener){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Online+"/" + driver_id+"/l");
		syncReference.addListenerForSingleValueEvent(valueEventListener);
	}
	//busy
	public GeoQuery queryBusyDrivers(double latitude,double longitude,GeoQueryEventListener geoQueryEventListener){
		// Unlike queryOnlineDrivers, the radius here is fixed at 20.
		syncReference= WilddogSync.getInstance().getReference(Drivers_Busy);
		WildGeo geoFire=new WildGeo(syncReference);
		GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(latitude, longitude), 20);
		geoQuery.addGeoQueryEventListener( geoQueryEventListener);
		return geoQuery;
	}
	public void  removeFromBusy(String driver_id){
		// Deletes the busy entry right away without waiting for confirmation.
		syncReference= WilddogSync.getInstance().getReference(Drivers_Busy +"/" + driver_id);
		syncReference.removeValue();
	}

	/**
	 * This overload reports completion through the listener and returns the reference.
	 */
	public SyncReference removeFromBusy(String driver_id,SyncReference.CompletionListener completionListener){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Busy +"/" + driver_id);
		syncReference.removeValue(completionListener);
		return syncReference;
	}

	/**
	 * This one-shot read returns only the stored [lat, lng] pair of a busy driver.
	 */
	public void querybusyDriverloc(String driver_id,ValueEventListener valueEventListener){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Busy +"/" + driver_id+"/l");
		syncReference.addListenerForSingleValueEvent(valueEventListener);
	}

	/**
	 * This one-shot read returns the whole busy entry for one driver.
	 */
	public void getUserdataFromBusy(String driver_id,ValueEventListener valueEventListener){
		syncReference= WilddogSync.getInstance().getReference(Drivers_Busy +"/" + driver_id);
		syncReference.addListenerForSingleValueEvent(valueEventListener);
	}

	//orders
	public void  updatafreshOrder( String order_id,Map<String, Object> ordermap){
		// Keys in ordermap replace the children of the same name, and the order's other children
		// are kept.
		syncReference= WilddogSync.getInstance().getReference(WilddogOrders +"/" + order_id);
		syncReference.updateChildren( ordermap);
	}
	/**
	 * Both values are stored as strings, exactly as passed.
	 */
	public void  updataOrderdistance( String order_id,String distance,String driver_charge){
		Map<String, Object> children=new HashMap<String, Object>();
		children.put("distance", distance);
		children.put("driver_charge", driver_charge);
		syncReference= WilddogSync.getInstance().getReference(WilddogOrders +"/" + order_id);
		syncReference.updateChildren(children);
	}
	/**
	 * The listener fires on any change anywhere under the order node.
	 */
	public SyncReference setorderidlistener(String order_id, ValueEventListener valueEventListener){
		syncReference= WilddogSync.getInstance().getReference(WilddogOrders +"/" + order_id);
		syncReference.addValueEventListener(valueEventListener);
		return syncReference;
	}
	/**
	 * This narrows the persistent listener to one child of the order.
	 */
	public SyncReference setorderidvaluelistener(String order_id,String child,ValueEventListener valueEventListener){
		syncReference= WilddogSync.getInstance().getReference(WilddogOrders +"/" + order_id+"/"+child);
		syncReference.addValueEventListener(valueEventListener);
		return syncReference;
	}
	/**
	 * This one-shot read is relative to syncReference, so it needs a fresh getInstance before it.
	 */
	public void queryordervalue(String order_id,String child,ValueEventListener valueEventListener){
		syncReference.child(WilddogOrders).child(order_id).child(child).addListenerForSingleValueEvent(valueEventListener);
	}
}
