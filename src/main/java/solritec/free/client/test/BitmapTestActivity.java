package solritec.free.client.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.free.commponent.R;

import solritec.free.common.PathConst;
import solritec.free.photo.BitmapUtil;
import solritec.free.photo.BitmapWorkParams;
import solritec.free.photo.view.MyImageView;

import java.util.Arrays;
import java.util.List;

public class BitmapTestActivity extends Activity {

	BitmapUtil bitmapUtil;

	List<String> downList = Arrays.asList(new String[] { "t01455aa7a52c759193.png",
			"t010b8c0edd6c177caa.png",
			"t0156f08bdfc864b4ea.png",
			"t011a5e3e31f967bb85.png" });

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		final MyImageView imageView = (MyImageView) findViewById(R.id.myImageView1);
		bitmapUtil = new BitmapUtil(this);
		imageView.setOnClickListener(new View.OnClickListener() {
			// This counter lives in the listener, so it persists across clicks and each click
			// loads the next name in downList, starting over after the last one.
			int i = 0;

			@Override
			public void onClick(View v) {
				// The same key names both the download and the cached file. The loader receives
				// 1000 by 800 as the requested size.
				BitmapWorkParams params = new BitmapWorkParams(downList.get(i),
						PathConst.getPhotoCachePath(downList.get(i)));
				params.width = 1000;
				params.height = 800;
				bitmapUtil.loadBitmap((MyImageView) v, params);
				i = (i + 1) % downList.size();
			}
		});
	}
}
