/*
 * Replaces only BitmapFactory.decodeFile in the Robolectric host. A null path, or a path that is
 * not a regular file, yields null before any native code runs. Every real decode is serialized on
 * the class lock and handed to the original method through a reflector.
 */
package com.zenmenia;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmapFactory;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Robolectric 宿主补丁：宿主里 BitmapFactory.decodeFile 读一个不存在的文件时会留下一个空文件，
 * 真机不会。应用靠“缓存文件是否存在”决定要不要按 key 下载照片，所以这里像真机一样：文件不存在就返回 null。
 * 宿主原生库首次解码时的初始化不能并发（几个线程同时解码会使进程中止），应用在多个后台线程解码，所以这里逐个解码。
 * 其余照常用原生实现。用法：@Config(shadows = HostBitmapShadow.class)，与 @GraphicsMode(NATIVE) 一起用。
 */
@Implements(value = BitmapFactory.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class HostBitmapShadow extends ShadowNativeBitmapFactory {

	@Implementation
	protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
		// isFile is false for directories as well as for missing paths, so both return null. The
		// check runs outside the lock, so a miss never waits behind a decode in progress.
		if (pathName == null || !new File(pathName).isFile())
			return null;
		synchronized (HostBitmapShadow.class) {
			// The Direct reflector call reaches the real BitmapFactory.decodeFile rather than this
			// shadow, so it does not recurse back into this method.
			return reflector(BitmapFactoryReflector.class).decodeFile(pathName, opts);
		}
	}

	/**
	 * Only decodeFile is declared here, so no other BitmapFactory method is routed through this
	 * reflector.
	 */
	@ForType(BitmapFactory.class)
	interface BitmapFactoryReflector {
		@Static
		@Direct
		Bitmap decodeFile(String pathName, BitmapFactory.Options opts);
	}
}
