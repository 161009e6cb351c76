/*
 * Drives DecodeProxy through Robolectric's shadow camera and loopers to check how the decode loop
 * requests frames, reports misses, pauses and shuts down. setUp opens a shadow Camera, puts it
 * into CameraManager's private camera field by reflection and opens the driver. It then builds a
 * proxy whose listener counts decodeFailed calls, and reads the proxy's private DecodeHandler to
 * reach the decode thread's Looper. A frame takes effect only in this order: push it through the
 * preview callback, idle the decode looper, then idle the main looper so the reply reaches the
 * listener.
 */
package com.galdaro.android.ar.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.ui.camera.CameraManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DecodeProxy and its DecodeHandler thread, with no hashes so every frame is a miss. */
@RunWith(RobolectricTestRunner.class)
public class DecodeProxyTest {

	private Camera camera;
	private CameraManager cameraManager;
	private DecodeProxy proxy;
	private DecodeHandler decodeHandler;
	private Looper decodeLooper;
	private int failed;

	/**
	 * getDeclaredField finds only fields declared on c itself, so the name must belong to that
	 * exact class and not to a superclass.
	 */
	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Before
	public void setUp() throws Exception {
		camera = Camera.open();
		cameraManager = new CameraManager(RuntimeEnvironment.getApplication());
		field(CameraManager.class, "camera").set(cameraManager, camera);
		cameraManager.openDriver(null);
		proxy = new DecodeProxy(new DecodeProxy.OnDecodeResponseListener() {
			@Override
			public void decodeSuccess(Hash hash) {
			}

			@Override
			public void decodeFailed() {
				failed++;
			}
		}, cameraManager, null);
		decodeHandler = (DecodeHandler) field(DecodeProxy.class, "decodeHandler").get(proxy);
		decodeLooper = decodeHandler.getLooper();
	}

	@After
	public void tearDown() {
		proxy.quit();
		cameraManager.closeDriver();
	}

	private void frame() {
		// A zero-filled buffer of 320 × 240 × 3 / 2 = 115200 bytes. The decode thread handles it
		// and posts its result to the main looper, so both loopers are idled in that order.
		shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		shadowOf(decodeLooper).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startWhileDecodingStartsNoSecondLoop() {
		proxy.startDecode();
		shadowOf(decodeLooper).idle();
		proxy.startDecode();
		Message.obtain(decodeHandler, R.id.start_decode).sendToTarget();
		shadowOf(decodeLooper).idle();
		// Each started loop requests one frame, which adds one callback buffer. A count of 1 shows
		// that neither the second startDecode nor the direct start_decode message started a second
		// loop.
		assertEquals(1, shadowOf(camera).getAddedCallbackBuffers().size());
	}

	@Test
	public void missRequestsNextFrameAndPauseStopsFrames() {
		proxy.startDecode();
		shadowOf(decodeLooper).idle();
		frame();
		assertEquals(1, failed);
		// After a miss the decoder asks for the next frame, so the first request plus this one
		// makes 2 buffers.
		assertEquals(2, shadowOf(camera).getAddedCallbackBuffers().size());

		proxy.pauseDecode();
		shadowOf(decodeLooper).idle();
		frame();
		// failed stays at 1 because no miss is reported for a frame that arrives after
		// pauseDecode.
		assertEquals(1, failed);
	}

	@Test
	public void quitEndsTheThreadAndDropsQueuedResults() throws Exception {
		proxy.startDecode();
		shadowOf(decodeLooper).idle();
		shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		shadowOf(decodeLooper).idle();

		// The miss reply is already queued on the main looper at this point. The quit must drop
		// it, which is why failed is still 0 after the main looper is idled below.
		proxy.quit();
		decodeLooper.getThread().join(5000);
		assertFalse(decodeLooper.getThread().isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, failed);
	}
}
