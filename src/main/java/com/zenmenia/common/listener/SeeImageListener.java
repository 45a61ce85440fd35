/*
 * Opens the full-screen photo pager at the tapped image. The path comes from the constructor, or
 * from the clicked view's tag when none was given. The browsable list is passed along with the
 * start index of that path in it.
 */
package com.zenmenia.common.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenmenia.model.PhotoModel;
import com.zenmenia.photo.PhotoViewPagerActivity;

import java.util.ArrayList;

/**
 * 查看图片的事件类
 */
public class SeeImageListener implements View.OnClickListener {

	private Context context;
	private String currImgPath;
	private ArrayList<String> pathList;
	public SeeImageListener(Context context,String currImgPath,ArrayList<String> pathList)
	{
		// A null list becomes a one-item list of the current path, so the pager always has
		// something to show.
		if(pathList==null)
		{
			pathList=new ArrayList<String>();
			pathList.add(currImgPath);
		}
		this.context=context;
		this.currImgPath=currImgPath;
		this.pathList=pathList;
	}
	@Override
	public void onClick(View v) {
		String path="";
		// A PhotoModel tag supplies its path; any other tag is turned into a string, so a null tag
		// gives "null".
		if(currImgPath==null){  
			Object obj=v.getTag();
			if(obj instanceof PhotoModel)
				path=((PhotoModel)obj).getPath();
			else
				path=""+v.getTag();
		}else{
			path=currImgPath;
		}
		seeImg(context,path,pathList);
	}
	
	public static void seeImg(Context context,String path,ArrayList<String> pathList)
	{
		int position=pathList.indexOf(path);
		// A path that is not in the list opens the pager at the first image.
		if(position==-1) position=0;
		Intent intent=new Intent(context, PhotoViewPagerActivity.class);
		intent.putStringArrayListExtra("pathList", pathList);
		intent.putExtra("currLocation", position); 
		context.startActivity(intent);
	} 
}
