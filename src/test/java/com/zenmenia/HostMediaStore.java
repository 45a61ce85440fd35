/*
 * Acts as an in-memory media provider under the MediaStore authority, and install registers one
 * instance. call answers scan_file by remembering the path and returning a content URI whose last
 * segment is its one-based position. openFile maps that segment back to the remembered file and
 * opens it in the requested mode. The other provider operations return null, zero or a fixed JPEG
 * type. Scan results live only in this instance's list.
 */
package com.zenmenia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * 宿主里没有的系统媒体库（MediaStore）的替身，只做相机要用的两件事：
 * 扫描文件（targetSdk &lt; 30 时，系统把拍照 Intent 的 file:// 输出地址换成媒体库的 content:// 地址）
 * 和按这个地址打开文件（相机应用把照片写进去）。用法：测试开始时 HostMediaStore.install()。
 */
public class HostMediaStore extends ContentProvider {
	/**
	 * Index i holds the file scanned (i+1)-th. Entries are never removed, so a path scanned twice
	 * gets two different URIs.
	 */
	private final List<File> files = new ArrayList<File>();

	/** 在宿主中登记媒体库 */
	public static void install() {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(HostMediaStore.class).create(info);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// MediaStore.scanFile：arg 是文件的绝对路径，答复里是它在媒体库中的地址
		if ("scan_file".equals(method)) {
			files.add(new File(arg));
			// The id is the list size after adding: the first scan yields id 1, the second id 2.
			// The URI is returned in the bundle under Intent.EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", files.size()));
		}
		return out;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Reverses the numbering from call: a URI ending in 2 opens files.get(1).
		File file = files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		// parseMode turns a mode string such as "w" or "rw" into the flags that open expects, so
		// the caller can write into the scanned file.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports JPEG, whatever file was scanned.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
