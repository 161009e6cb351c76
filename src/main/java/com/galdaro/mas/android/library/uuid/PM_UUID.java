package com.galdaro.mas.android.library.uuid;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galdaro.mas.android.library.utils.AndroidUtils;
import com.galdaro.mas.android.library.utils.SecurePreferences;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
* Devuelve un identificador <b>único y persistente</b> para el dispositivo
* android.
* <p>
* Se usa el ANDROID_ID salvo que sea <b>9774d56d682e549c</b>; en ese caso se lee el
* identificador del modem y, si no existe, se genera un UUID aleatorio.
* <p>
* El valor obtenido se almacena por medio de SecurePreferences.
*/

public class PM_UUID {
	
	//-----------------------VARIABLES-----------------------//
	
	private static boolean mInitialized = false;	
	
	/**
	 * Set once by init and returned by getID; it stays null until then.
	 */
	private static String uniqueId;
	
	// Parámetros para recuperación del id
	protected static final String PREFS_FILE = "pmid";
	protected static final String PREFS_ENCRYPT_KEY = "<prefs-encrypt-key>";
	protected static final String PREFS_DEVICE_ID = "device_id";
	
	//------------------------INIT---------------------------//
	
	public static synchronized void init(Context ctx) {
		if (!mInitialized){
			// Set before the permission check. If init throws SecurityException, later init calls
			// do nothing and getID returns null instead of throwing.
			mInitialized = true;

			String permission = "android.permission.READ_PHONE_STATE";
			if(!AndroidUtils.hasPermission(ctx, permission)){
				throw new SecurityException("No se tiene acceso al permiso "+permission);
			}
			else uniqueId = recoverId(ctx);
		}
	}
	
	//-----------------UNIQUE-ID RECOVERY---------------------//
	
	public static String getID() {
		if(!mInitialized) throw new RuntimeException("PM_UUID: no initialized");
		return uniqueId;
	}
	
	/**
	 * Retorna un uuid (String) asociado al dispositivo.
	 */
	private static String recoverId(Context ctx) {
		String uid;
		// Recuperamos uid desde privados
		SecurePreferences prefs = new SecurePreferences(ctx, PREFS_FILE, PREFS_ENCRYPT_KEY, true);
		String userId = prefs.getString(PREFS_DEVICE_ID);
		if(userId != null){
			uid = userId;
		} 
		else{
			// Obtenemos al android id
			String deviceUuid = android.provider.Settings.Secure.getString(
					ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			
			try {
				// Comprobamos que el uuid encontrado no sea el valor compartido por varios dispositivos
				final String MONTECARLO_ANDROID_ID = "9774d56d682e549c";
				if (!MONTECARLO_ANDROID_ID.equals(deviceUuid)) {
					// UTF-8 is always supported, so the UnsupportedEncodingException branch is not
					// expected to run.
					uid = new String(deviceUuid.getBytes("utf8"));
				}
				else {
					// Obtenemos el identificador del modem
					TelephonyManager TelephonyMgr = (TelephonyManager) ctx
							.getSystemService(Context.TELEPHONY_SERVICE);
					
					// Can return null, and then a random UUID is generated instead.
					String deviceId = TelephonyMgr.getDeviceId();
					if(deviceId != null){
						uid = new String(deviceId.getBytes("utf8"));
					}
					else {
						// Haceos el uuid en java
						uid = UUID.randomUUID().toString();
					}
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
	
			// Persisting here is what keeps the random fallback stable across later launches.
			prefs.put(PREFS_DEVICE_ID, uid);
		}
		return uid;
	}
}
