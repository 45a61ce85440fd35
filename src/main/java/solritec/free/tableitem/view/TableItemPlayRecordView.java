/*
 * Shows a list row for a voice recording, with a name, its length and a play button. Each setData
 * builds a PlayerUtil for the row's path, with this view as its OnResultListener. The player's
 * result codes then arrive in onResult, which drives the button animation and isPlaying. The click
 * listener reads isPlaying to choose between stopping and starting playback.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.listener.OnResultListener;
import solritec.free.media.MediaCommon;
import solritec.free.media.MediaParams;
import solritec.free.media.PlayerUtil;
import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemPlayRecord;

public class TableItemPlayRecordView extends TableItemView implements OnResultListener {

	protected TextView nameTxt;
	protected TextView timelengthTxt;
	protected AnimationDrawable animDrawable;
	protected ImageButton playrecordIB;
	/**
	 * Changed only in onResult, so the click toggle follows the state the player last reported
	 * rather than counting clicks.
	 */
	protected boolean isPlaying;
	protected PlayerUtil playerUtil;

	public TableItemPlayRecordView(final Context context, final TableItem tableItem) {
		super(context, tableItem);
		// As in the edit row, this relies on nameTxt having been assigned by initItemView during
		// super(...).
		shrinkView = new ShrinkTextView(this.nameTxt);
	}

	@Override
	protected View initItemView(final TableItem tableItem) {
		final LayoutInflater layoutInflater = LayoutInflater.from(context) ;
		itemView = layoutInflater.inflate(R.layout.table_item_playrecord, null);
		nameTxt = (TextView) itemView.findViewById(R.id.table_name_txt);
		timelengthTxt = (TextView) itemView.findViewById(R.id.table_item_timelength);
		playrecordIB = (ImageButton) itemView.findViewById(R.id.table_item_playrecord);
		// Loaded once per view. startPlayAnim and stopPlayAnim swap the button image between this
		// animation and a static drawable.
		animDrawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.recordplay_anim);
		return itemView;
	}

	@Override
	protected int getBackResID() {
		return -1;
	}

	public void startPlayAnim() {
		if (animDrawable != null) {
			playrecordIB.setImageDrawable(animDrawable);
			animDrawable.start();
		}
	}

	public void stopPlayAnim() {
		if (animDrawable != null) {
			animDrawable.stop();
			playrecordIB.setImageResource(R.drawable.chatfrom_voice_playing_f3);
		}
	}

	 @Override
	public void setData(TableItem item) {
		// Other item types return before any player or click handler is set, leaving those from an
		// earlier bind in place.
		if (!(item instanceof TableItemPlayRecord)) {
			return;
		}
		final TableItemPlayRecord playRecord = (TableItemPlayRecord) item;
		// 每次绑定都按本行的录音路径建播放器，行被复用时播放的是所显示的录音
		final MediaParams params = new MediaParams();
		params.path = playRecord.recordPath;
		playerUtil = new PlayerUtil(context, params, this);

		nameTxt.setText(playRecord.name);
		 timelengthTxt.setText(convertTime(PlayerUtil.getDuration_miao(playRecord.recordPath)));
		playrecordIB.setOnClickListener(new PlayClickListener());
	}

	/**
	 * 125 seconds gives minute 2 and second 5, so "2′ 5″". 45 seconds has no minute part and gives
	 * "45″".
	 */
	private String convertTime(final int secondAll) {
		final int minute = secondAll / 60;
		final int second = secondAll % 60;
		final StringBuilder timeSB = new StringBuilder();
		if (minute > 0)
			timeSB.append(minute).append("′ ");
		timeSB.append(second).append("″");
		return timeSB.toString();
	}

	@Override
	public void onResult(final String result, final int what) {
		// Only PLAYER_PLAYING starts the animation and marks the row as playing. Every other code stops
		// it.
		switch (what) {
		case MediaCommon.PLAYER_PLAYING:
			startPlayAnim();
			isPlaying = true;
			break;
		default:
			isPlaying = false;
			System.out.println("animDrawable.stop();");
			stopPlayAnim();
			break;
		}

	}

	class PlayClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			if (isPlaying)
				playerUtil.stopPlayback();
			else
				playerUtil.startPlayback(0);
		}
	}

}
