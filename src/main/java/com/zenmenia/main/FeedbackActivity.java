/*
 * Collects a feedback message, an optional contact and chosen photos, then sends the message to
 * the server while uploading the photos in parallel. submitClick checks the text, gives each photo
 * a new id and server key, serializes the photos into the request, and calls requestToServer. That
 * method starts the file upload and the HTTP request together. Each one records its outcome in its
 * own status field and calls handlerResult, which closes the screen only once both have succeeded.
 */
package com.zenmenia.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.BaseActionBarActivity;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.Const;
import com.zenmenia.common.EditLengthControl;
import com.zenmenia.common.SynchronizationUtil;
import com.zenmenia.common.media.UpDownFileUtil;
import com.zenmenia.model.PhotoModel;
import com.zenmenia.photo.PhotoAddAdapterUtil;
import com.melleno.component.async.AsyncResponseInterface;
import com.melleno.component.dialog.ProgressUtil;
import com.melleno.component.http.HttpBaseHandler;
import com.melleno.component.http.HttpServiceThread;
import com.melleno.component.http.ParseHttpResultInterface;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActionBarActivity {

	private EditText contentEdit;
	private EditText contactEdit;
	private PhotoAddAdapterUtil photoAddAdapterUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		contentEdit = (EditText)findViewById(R.id.contentEdit);
		contactEdit = (EditText)findViewById(R.id.contactEdit);
		contentEdit.addTextChangedListener(new EditLengthControl(this, 500));

		GridView photoGrid = (GridView)findViewById(R.id.photoGrid);
		photoAddAdapterUtil = new PhotoAddAdapterUtil(this , photoGrid);
		photoAddAdapterUtil.isOnlyChoiceSystem = true;
	}

	public void choiceClick(View view){
		photoAddAdapterUtil.choiceClick(view);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the photo helper before the base class; the helper holds the photo
		// list that submitClick later reads.
		photoAddAdapterUtil.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	} 

	public void submitClick(View v){

		// 取值
		String content = contentEdit.getText().toString().trim();
		// Because the text is trimmed, input made only of whitespace counts as empty and nothing
		// is sent.
		if( content.length() == 0){
			showToastShort("请输入您的建议后再提交");
			return ;
		}

		String userId = ((CommonApplication)getApplication()).getUserModel().id;
		String contact = contactEdit.getText().toString().trim();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("objuid", CommonMethod.getUID());
		paramMap.put("content", content);
		paramMap.put("contact", contact);
		paramMap.put("personuid", userId);

		// 设置照片标识
		List<PhotoModel> photoList = photoAddAdapterUtil.getPhotoDataList();
		// Ids and server keys are set on these models before the list is serialized into photoarr
		// below, so the request carries the new values.
		for(PhotoModel model : photoList){
			model.setPhotoId(CommonMethod.getUID());
			model.serverKey = CommonMethod.getPhotoServerKey((CommonApplication)getApplication());
		}
		paramMap.put("photoarr", SynchronizationUtil.getPhotoArrStr(photoAddAdapterUtil.getPhotoDataList()));

		// 上传到服务器
		requestToServer(paramMap);

	} 

	/**
	 * Both status fields use 1 for pending, 2 for succeeded and -1 for failed; they are shared by
	 * the two callbacks and handlerResult.
	 */
	int fileUploadStatus ;
	int dataUploadStatus;
	Dialog progressDia;
	// 请求服务器
	private void requestToServer(HashMap<String, String> paramMap){
		StringBuffer buffer = new StringBuffer();
		buffer.append(Const.baseCallUrl_UF);
		buffer.append("kids_feedback_insert_mobile");
		progressDia = ProgressUtil.getShowingProgressDialog(FeedbackActivity.this, true);

		// Both are reset to pending on every submit, so a retry never reuses a status left by an
		// earlier attempt.
		fileUploadStatus = 1 ;
		dataUploadStatus = 1;
		// 上传照片
		UpDownFileUtil fileUtil = new UpDownFileUtil();
		fileUtil.startAsyncUpload(FeedbackActivity.this, new AsyncResponseInterface() {

			@Override
			public void onAsyncSucceed(String result) throws Exception {

			}

			@Override
			public void onAsyncFinished(String result) throws Exception {
				// Each uploaded file is one comma-separated entry. With 3 photos and the result
				// "a,b", 3 > 2, so the upload fails. An empty result means no file was uploaded.
				int totalFileNum = result.length() == 0 ? 0 : result.split(",").length;
				// Receiving fewer upload results than there are selected photos counts as a failed
				// upload; with no photos, the count of 0 always passes.
				if(photoAddAdapterUtil.getPhotoDataList().size() > totalFileNum){
					fileUploadStatus = -1;
				} else {
					fileUploadStatus = 2;
				}
				handlerResult();
			}

			@Override
			public void onAsyncFinishing(String result) {

			}
		}, photoAddAdapterUtil.getPhotoDataList().toArray(new PhotoModel[photoAddAdapterUtil.getPhotoDataList().size()]));

		// 上传数据
		new HttpServiceThread(buffer.toString(), new HttpBaseHandler(false, FeedbackActivity.this, new ParseHttpResultInterface()
		{

			@Override
			public void updateUI(String result) throws Exception {

				// Only the exact string "success" under this key counts as success; any other
				// value fails, and a missing key makes get throw.
				Object success = new JSONObject(result).get("success");
				if("success".equals(success))
				{
					dataUploadStatus = 2;
				} else {
					dataUploadStatus = -1;
				}
				handlerResult();
			}
		}), paramMap).start();

	}

	private void handlerResult(){
		// A failure on either side is reported at once. A success while the other side is still 1
		// matches neither branch, so the dialog stays up until the second callback arrives.
		if( fileUploadStatus == -1 || dataUploadStatus == -1){
			showToastShort("提交失败，请重试");
			ProgressUtil.dismissDialog(progressDia);
		} else if( fileUploadStatus == 2 && dataUploadStatus == 2 ) {
			showToastShort("提交成功");
			ProgressUtil.dismissDialog(progressDia);
			FeedbackActivity.this.finish();
		}
	}
}
