/*
 * Small queries about the running app through Context and PackageManager: whether a permission is
 * granted, and the versionName and label declared in its manifest. Both manifest lookups ask for
 * the app's own package. If PackageManager reports that package as not found, they print the stack
 * trace and return null instead of throwing.
 */
package com.galdaro.mas.android.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Util para interactuar con el sistema y no requiere de ninguna librería
 * externa.
 * 
 */
public class AndroidUtils {

	/**
	 * Determina si el permiso ha sido concedido a la aplicación.
	 * 
	 * @param ctx
	 *            contexto
	 * @param permission
	 *            permiso a consultar
	 * @return true si el permiso está concedido, false en caso
	 *         contrario
	 */
	public static boolean hasPermission(Context ctx, String permission) {
		// checkCallingOrSelfPermission also counts a permission held by the process making an
		// incoming IPC call, not only one held by this app.
		int res = ctx.checkCallingOrSelfPermission(permission);
		return res == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Utilidad para obtener la versión definida en el manifest de la app
	 * actual.
	 * 
	 * @param ctx
	 *            contexto de la aplicación
	 * @return versión del manifest de android
	 */
	public static String getAppVersion(Context ctx) {

		String version = null;

		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}	
	
	/**
	 * Utilidad para obtener el nombre (label) de la aplicación definido
	 * dentro del Manifest.
	 * 
	 * @param ctx
	 *            contexto de la aplicación
	 * @return nombre definido en Manifest
	 */
	public static String getAppName(Context ctx) {

		String appName = null;
		
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo pInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
			appName = pm.getApplicationLabel(pInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appName;
	}
}
