/*
 * Describes one image request and derives its cache key, disk path and download key. Requests
 * smaller than 150 in both dimensions map to "_150" thumbnail variants. Each derived value is
 * computed once and then reused.
 */
package com.zenmenia.common.media;

public class BitmapWorkParams { 
	public String photoPath;
	public String downKey; 
	private final int defaultSize=100;
	private final String serverKeyEnd_150="_150";
	public static final int Photo_Max_Width=720;//图片最大宽度
	public static final int Photo_Max_Height=1000;//图片最大高度
	private final int Small_Size=150;//小图尺寸上限
	
	public BitmapWorkParams(){
			
	}
	public BitmapWorkParams(String downKey,String photoPath){
		this.downKey=downKey;
		this.photoPath=photoPath;
	} 
	
	public int width=defaultSize;
	public int height=defaultSize;
	public boolean isCache=true;
	public boolean isCache(){
		return isCache;
	}

	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	
	private String customCacheKey;
	/**
	 * Memoized, so changing width or height after the first call does not change the key. Example:
	 * photoPath "/a.jpg" at the default 100x100 gives "/a.jpg_small".
	 */
	public String getCacheKey(){
		if(customCacheKey!=null){
			return customCacheKey;
		}
		if(isSmall()){
			customCacheKey=photoPath+"_small";
		}else{
			customCacheKey=photoPath;
		}
		return customCacheKey; 
	}
	
	private String customPath;
	public String getPhotoPath(){
		if(customPath!=null){
			return customPath;
		}
		// A small request with a downKey uses the download cache path of that key plus "_150";
		// without one, photoPath plus "_150".
		if(isSmall()){
			if(downKey==null){
				customPath=photoPath+serverKeyEnd_150;
			}else{
				customPath=MediaCommon.getPhotoCachePath(downKey)+serverKeyEnd_150;
			}
		}else{
			customPath=getPhotoPathOriginal();		
		}
		return customPath;
	}
	public String getPhotoPathOriginal(){
		return photoPath==null?"":photoPath;
	}
	
	public String getDownKeyOriginal(){
		return downKey;
	}
	
	private String customDownKey;
	public String getDownKey(){
		if(customDownKey!=null){
			return customDownKey;
		}
		// A missing key returns null without memoizing, so a downKey set later still takes effect.
		if(downKey==null||downKey.length()==0)
			return null;
		if(isSmall()){	
			customDownKey=downKey+serverKeyEnd_150;
		}else{
			customDownKey=getDownKeyOriginal();		
		}
		return customDownKey;
	}
	public boolean isSmall(){
		// Both dimensions must be under 150: the default 100x100 is small, while 150x100 is not.
		return (width<Small_Size&&height<Small_Size);
	}
}
