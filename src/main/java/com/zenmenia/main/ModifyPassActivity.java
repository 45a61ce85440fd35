package com.zenmenia.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenmenia.R;
import com.zenmenia.application.CommonApplication;
import com.zenmenia.common.BaseActionBarActivity;
import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.Const;
import com.melleno.component.http.HttpBaseHandler;
import com.melleno.component.http.HttpServiceThread;
import com.melleno.component.http.ParseHttpResultInterface;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码：原密码、新密码输入两次，提交到服务器（kids_user_modifypassword）
 */
public class ModifyPassActivity extends BaseActionBarActivity {

	private EditText oldPassEdit;
	private EditText newPassEdit;
	private EditText newPassAgainEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pass);
		oldPassEdit = (EditText) findViewById(R.id.oldPassEdit);
		newPassEdit = (EditText) findViewById(R.id.newPassEdit);
		newPassAgainEdit = (EditText) findViewById(R.id.newPassAgainEdit);
	}

	public void submitClick(View v) {
		String oldPass = oldPassEdit.getText().toString().trim();
		final String newPass = newPassEdit.getText().toString().trim();
		String newPassAgain = newPassAgainEdit.getText().toString().trim();
		if (oldPass.length() == 0) {
			showToastShort("原密码不能为空");
			oldPassEdit.requestFocus();
			return;
		}
		if (newPass.length() == 0) {
			showToastShort("新密码不能为空");
			newPassEdit.requestFocus();
			return;
		}
		if (!newPass.equals(newPassAgain)) {
			showToastShort("两次输入的新密码不一致");
			newPassAgainEdit.requestFocus();
			return;
		}

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("personuid", ((CommonApplication) getApplication()).getUserModel().id);
		paramMap.put("oldpassword", oldPass);
		paramMap.put("newpassword", newPass);

		String url = Const.baseCallUrl_SA + "kids_user_modifypassword";
		new HttpServiceThread(url, new HttpBaseHandler(this, new ParseHttpResultInterface() {

			@Override
			public void updateUI(String resultStr) throws Exception {
				// 只有 {"success":"success"} 算成功；失败时服务器在 msg 中给出原因（如原密码错误）
				JSONObject jObject = new JSONObject(resultStr);
				if ("success".equals(CommonMethod.getJsonString(jObject, "success", ""))) {
					savePassword(newPass);
					showToastShort("密码修改成功");
					finish();
				} else {
					showToastShort(CommonMethod.getJsonString(jObject, "msg", "密码修改失败"));
				}
			}
		}), paramMap).start();
	}

	/**
	 * 与登录页相同：勾选了保存密码才记下新密码
	 */
	private void savePassword(String newPass) {
		SharedPreferences loginInfoCfg = getSharedPreferences("loginInfo", MODE_PRIVATE);
		if (loginInfoCfg.getBoolean("isSavePass", false)) {
			loginInfoCfg.edit().putString("passwordStr", newPass).commit();
		}
	}
}
