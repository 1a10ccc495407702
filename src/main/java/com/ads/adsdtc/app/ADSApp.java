/*
 * Keeps the Application instance in a static field at onCreate, so that static helpers can find
 * drawables by name and open or copy packaged assets without a Context being passed in. Every
 * helper dereferences sInstance, so none of them may run before the application's onCreate.
 */
package com.ads.adsdtc.app;

import android.app.Application;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives the screens static access to the app's drawables and assets.
 */
public class ADSApp extends Application {
	private static ADSApp sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	/** The id of the drawable with this name, or 0 when there is none. */
	public static int getDrawableResource(String name) {
		return sInstance.getResources().getIdentifier(name, "drawable",
				sInstance.getPackageName());
	}

	public static InputStream getAssetFileInputSream(String path) throws IOException {
		return sInstance.getAssets().open(path);
	}

	/** Copies an asset to dstPath; true when copied. */
	public static boolean extractAssetFile(String assetPath, String dstPath) {
		try (InputStream in = getAssetFileInputSream(assetPath);
				OutputStream out = new FileOutputStream(dstPath)) {
			byte[] buffer = new byte[8192];
			int n;
			// The buffer is copied 8 KB at a time until read reports end of stream. Both streams
			// close through try-with-resources. An IOException while opening or copying yields
			// false.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
