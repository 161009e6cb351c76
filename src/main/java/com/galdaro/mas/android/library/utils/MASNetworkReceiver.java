/*
 * Tracks whether the device is on Wi-Fi, mobile data or offline, so that a background thread can
 * block until a connection exists. register checks ACCESS_NETWORK_STATE and builds the receiver.
 * The receiver registers itself for connectivity and Wi-Fi state broadcasts and reads the current
 * status. Each broadcast recomputes the status under the ReentrantLock and wakes every thread
 * waiting in waitForNetworkIsAvailable.
 */
package com.galdaro.mas.android.library.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Gestiona el Status de la conección, para ello hace uso de un BroadcasReceiver
 * De está forma permite monitorear el estatus de wifi, mobile. 
 */
public class MASNetworkReceiver extends BroadcastReceiver {
	
	//Status de la red
    public enum NETWORK_STATUS{
    	TYPE_WIFI,
    	TYPE_MOBILE,
    	TYPE_NOT_CONNECTED
    }
    
    private Context context;
    private ReentrantLock lock;
    private Condition isConnected;
    private NETWORK_STATUS status;
    
    /**
     * Crea la instancia del BroadcastReceiver y lo registra para los
     * cambios de conectividad y de estado del wifi
     * 
     * @param ctx
     */
    private MASNetworkReceiver(Context ctx){
    	
    	lock = new ReentrantLock(false);
    	isConnected = lock.newCondition();
    	this.context = ctx;
    	
    	// Two registrations with separate filters let one instance receive both actions. The
    	// single unregisterReceiver call in unregister removes both.
    	ctx.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    	ctx.registerReceiver(this, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        
    	// Read once here, since nothing else sets status until the first broadcast arrives.
    	status = getNetworkStatus(ctx);
    }
    
    /**
     * Determina si se cuenta con el permiso ACCESS_NETWORK_STATE
     * necesario se debería establecer en el Manifest, de no ser 
     * así lanza una SecurityException.
     * 
     * @param ctx
     * @return
     */
    public static MASNetworkReceiver register(Context ctx){
    	String permission = "android.permission.ACCESS_NETWORK_STATE";
        //se valida si se tiene el permiso de red
        if(!AndroidUtils.hasPermission(ctx, permission)){
        	throw new SecurityException("No se tiene acceso al permiso " + permission);
        }
        
        return new MASNetworkReceiver(ctx);
    }
    
    /**
     * El Context debe tener registro solo de una instancia del BroadcastReceiver
     */
	public void unregister() {
		context.unregisterReceiver(this);
	}
    
    /**
     * Determina si cuenta con una conección wifi, mobile o no tiene conección
     * 
     * @param ctx
     * @return conection
     */
    private synchronized NETWORK_STATUS getNetworkStatus(Context ctx) {
    	
    	// No active network gives TYPE_NOT_CONNECTED, and so does an active network of any type
    	// other than Wi-Fi or mobile, such as Ethernet.
    	NETWORK_STATUS status = NETWORK_STATUS.TYPE_NOT_CONNECTED;
        
    	ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
 
	    if (activeNetwork != null){
	    	
	        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
	        	status = NETWORK_STATUS.TYPE_WIFI;
	        }
	        else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
	        	status = NETWORK_STATUS.TYPE_MOBILE;
	        }
	    }
	    
        return status;
    }
    
    /**
     * Actualiza el status de la conección
     * 
     * @param ctx
     * @param intent
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
    	
    	final ReentrantLock lock = this.lock;
    	lock.lock();
    	
        try{
        	status = getNetworkStatus(ctx);
        	// signalAll wakes every waiter. Each one rechecks status in its loop and waits again
        	// if the new status is still TYPE_NOT_CONNECTED.
        	isConnected.signalAll();
        }
        finally{
        	lock.unlock();
        }
    }
    
    /**
     * Hace que el hilo se quede bloqueado en la aplicación y espere a llegarse
     * la señal de que ya cuenta con conección ya sea mobile o wifi
     * @return true si hay conección, false si el hilo fue interrumpido
     */
	public boolean waitForNetworkIsAvailable() {
		
		// Returns true at once when already connected.
		boolean status = true;
		
		final ReentrantLock lock = this.lock;
		lock.lock();
		try{
			// This registration delivers broadcasts on the main thread. Waiting here from the main
			// thread would therefore block the very onReceive that could end the wait.
			while(this.status == NETWORK_STATUS.TYPE_NOT_CONNECTED){
				isConnected.await();
			}
		}
		catch(InterruptedException e){
			// await clears the interrupted flag when it throws. signal hands on a wakeup this
			// thread may have taken, so another waiter still sees it, and the method reports
			// false.
			isConnected.signal();
			status = false;
		}
		finally{
			lock.unlock();
		}
		
		return status;
	}
}
