/*
 * Supplies the download step for the base adapter. It appends the key to a fixed image-host base
 * address and saves the file into the photo cache directory, using the key as the file name.
 */
package solritec.free.client.test;

import android.content.Context;

import com.melleno.component.http.DownloadUtil;

import solritec.free.common.PathConst;
import solritec.free.photo.BitmapWorkAdapter;

public class BitmapWorkAdapterClient extends BitmapWorkAdapter {

	private Context context;

	public BitmapWorkAdapterClient(Context mContext) {
		super(mContext);
		this.context = mContext;
	}

	@Override
	public void downloadPhoto(boolean isAsync, String downkey) {
		String FORMAT = "http://p6.qhimg.com/";
		String downUrl = FORMAT + downkey;
		DownloadUtil du = new DownloadUtil(context, downUrl);
		du.downFile(PathConst.getPhotoCacheDir(),
				downkey);
	}
}
