package com.galdaro.mas.android.library.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadUtils {
	
	public static void silentSleep(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Retries only while the sleep is interrupted, and the first complete sleep ends the loop.
	 * With retries of zero or less, it does not sleep at all.
	 */
	public static void silentSleep(long milliseconds, int retries) {
		for (int i=0; i<retries; i++) {
			try {
				Thread.sleep(milliseconds);
				break;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getId ()
	{
		return String.valueOf(Thread.currentThread ().getId ());
	}
	
	/**
	 * Blocks until another thread notifies obj. A null obj returns at once, and an interrupt also
	 * returns without any trace.
	 */
	public static void silentWait(final Object obj) {
		try {
			if (obj != null) {
				synchronized (obj) {
					obj.wait();
				}
			}

		} catch (InterruptedException ex) {
		}
	}
	
	/**
	 * Builds one line per stack frame, top first. The frames of this method itself are included.
	 */
	public static String printStackTrace() {
		String data = "";
        for (StackTraceElement trace : Thread.currentThread().getStackTrace()) {
             data += trace.getClassName() +" "+trace.getMethodName()+"() ["+trace.getFileName() +":" + trace.getLineNumber()+"]\n";
        }
        return data;
	}
	
	/**
	 * Envuelve la ThreadFactory del pool para que cada hilo creado lleve el nombre del pool
	 * como prefijo.
	 * 
	 * @param tpe La ThreadPoolExecutor a modificar para que establezca los nombre correspondientes.
	 * @param name Nombre del pool de hilos.
	 */
	public static void setThreadNamesInPool(ThreadPoolExecutor tpe, final String name) {
        // Captured before the factory is replaced, so the wrapper delegates to the previous one.
        // Only threads created after this call get the prefix, e.g. "io" turns "pool-1-thread-1"
        // into "io ~ pool-1-thread-1".
        final ThreadFactory originalFactory = tpe.getThreadFactory();
        
        // Inyectamos la ThreadFactory creada para que pueda modificar el nombre del hilo
        tpe.setThreadFactory(new ThreadFactory() {
        	
        	/**
        	 * Esta función es llamada con cada creación de un nuevo hilo por el pool.
        	 */
        	public Thread newThread(Runnable r) {
                Thread t = originalFactory.newThread(r);
                t.setName(name + " ~ " + t.getName());
                return t;
            }
        });
    }
}
