/*
 * Keeps a recent device location using the Google Play services LocationClient and reports each
 * fix to one OnLocationChangedListener. Only when Play services is available does the constructor
 * start a first request and a Timer. Every REFRESH_TIME ms, that timer calls refreshLocation if
 * the last request started more than that long ago. Each request is one LocationClient:
 * onConnected reports the cached last location and asks for a single fresh update, and
 * onLocationChanged reports that update and drops the client so a later refresh can start a new
 * one. The lock guards the client between the timer thread and the callbacks.
 */
package com.galdaro.mas.android.library.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;

import java.util.Timer;
import java.util.TimerTask;

public class MASLocationReceiver implements
	LocationListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener{
	
	/**
	 * VERBOSE is false and nothing here sets it, so printDebugLog writes nothing.
	 */
	private boolean VERBOSE = false;
	private String LOG_TAG = "LocationManager";
	
	private final static long REFRESH_TIME = 60000;
	
	private Object lock = new Object();
    private Context mContext;
    private LocationClient mLocation;
    private Location mLastLocation;
        
    private Timer timer;
    private long updateTime;
    private OnLocationChangedListener listener;
    
    public interface OnLocationChangedListener{
    	public void onLocationChanged(Location location);
    }
    
    public MASLocationReceiver(Context ctx) {
        
    	// Google Play Verification
    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);

        // When Play services is unavailable, mContext stays null, no request or timer is started,
        // and the listener is never called.
        if (resultCode == ConnectionResult.SUCCESS){
            
        	printDebugLog("Google Play services is available.");
            mContext = ctx;
            
        	// Runs before the timer exists, so the first request does not wait REFRESH_TIME.
        	refreshLocation();
        	
            timer = new Timer();
            
            timer.schedule(new TimerTask()
			{
				public void run()
				{
					// Strictly more than REFRESH_TIME must have passed. The constructor's request
					// is stamped just before scheduling, so the first tick at about 60 000 ms
					// usually qualifies by a few ms. A request stamped after a tick waits for the
					// following one.
					if((System.currentTimeMillis() - updateTime) > REFRESH_TIME){
						refreshLocation();
					}
				}
			}, REFRESH_TIME, REFRESH_TIME);
        } 
    }
    public void setOnLocationChangedListener(OnLocationChangedListener listener){
    	this.listener = listener;
    }
	
    private void refreshLocation(){
    	synchronized (lock){
    		// pasado REFRESH_TIME la petición anterior ya expiró sin posición o no conectó: se descarta
    		if(mLocation != null && (System.currentTimeMillis() - updateTime) > REFRESH_TIME){
    			mLocation.disconnect();
    			mLocation = null;
    		}
    		// A client still in flight and younger than REFRESH_TIME is left alone, so calls
    		// within that window start no second request.
    		if(mLocation == null){
    			updateTime = System.currentTimeMillis();
    			printDebugLog( "Requesting location.");	
    			mLocation = new LocationClient(mContext, this, this);
    			mLocation.connect();
        	}
    	}
    }
    
    @Override
    public void onConnected(Bundle connectionHint) {
    	printDebugLog("On Connected  [connectionHint=" + connectionHint + "]");
    	
    	// The cached location is passed on before the fresh update arrives. The listener can
    	// therefore get two calls per request, the first with an older fix or whatever
    	// getLastLocation returned.
    	mLastLocation = mLocation.getLastLocation();
    	if(listener != null){
    		listener.onLocationChanged(mLastLocation);
    	}
        
        LocationRequest request = LocationRequest.create();
        
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        
        // The single-update request lapses after 20 000 ms. If no fix arrives, the client stays
        // held until refreshLocation finds it older than REFRESH_TIME and replaces it.
        request.setExpirationDuration(20000);
        request.setNumUpdates(1);
        
        if(mLocation.isConnected()){
        	mLocation.requestLocationUpdates(request, this);
        }
    }
    
    @Override
    public void onLocationChanged(Location location) {
    	printDebugLog("On Location Changed: " + location);
    	printDebugLog("Location received.");
        mLastLocation = location;
        if(listener != null){
    		listener.onLocationChanged(mLastLocation);
    	}
        
        // Clearing mLocation under the lock lets the next refreshLocation create a new client at
        // once instead of waiting for the staleness check.
        synchronized (lock){
        	mLocation.disconnect();
        	mLocation = null;
        }
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    	printDebugLog("On Connection Failed");
    }
    
    @Override
    public void onDisconnected() {
    	printDebugLog("On Disconnected");
    }
    
    /**
     * These android.location.LocationListener callbacks only log. Fixes arrive through
     * onLocationChanged, whose signature serves both listener interfaces.
     */
    @Override
    public void onProviderDisabled(String provider) {
    	printDebugLog("On Provider Disabled: " + provider);
    }
    
    @Override
    public void onProviderEnabled(String provider) {
    	printDebugLog("On Provider Enabled: " + provider);
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        printDebugLog("On Status Changed [provider=" + provider + "; status=" + status + "; extras=" + extras+ " ]");
    }
    
    @Override
    protected void finalize () throws Throwable{
    	if(mLocation != null){
	    	if(mLocation.isConnected()) mLocation.disconnect();
	    	mLocation = null;
	    	timer.cancel();
    	}
    	super.finalize();
    }
    

	public void printDebugLog(String log){
		if(VERBOSE) Log.d(LOG_TAG, log);
	}
}
