/*
 * Holds server addresses and fixed limits. Every service URL derives from baseUrl, which the
 * eeplat.url system property overrides. The two session URLs stay null until generateUrl is called
 * with a token and a tenant id.
 */
package com.zenmenia.common;

import com.zenmenia.application.CommonApplication;

public class Const
{
	// 服务器地址：系统属性 eeplat.url 可指向别处（如本机的替代服务器）
	public static final String baseUrl = System.getProperty("eeplat.url", "http://203.0.113.10/eeplat/");
	public static final String baseNoticeUrl = baseUrl + "Mobile/JSP/twfb.jsp?key=";
	public static final String baseUploadUrl = baseUrl + "Mobile/JSP/upload_aliyun.jsp?imgkey=";
	public static final String baseCallUrl = baseUrl + "servicecontroller";
	public static String baseCallUrl_SA;
	public static String baseCallUrl_UF;
	public static final int Reply_Count = 1000;
	public final static String Modify_DELETEED = "3";
	
	public static String getTokenUrl(String tenantId){
		return baseCallUrl + "?callType=get_token&tenantId=" + tenantId;
	}
	public static void generateUrl(String token, String tenantId) {
		baseCallUrl_SA = getCallUrl("sa", token, tenantId);
		baseCallUrl_UF = getCallUrl("uf", token, tenantId);
	}
	
	/**
	 * Example: type sa, token T and tenant X give baseCallUrl followed by
	 * ?callType=sa&tenantId=X&access_token=T&contextServiceName=, ending with an empty
	 * contextServiceName parameter; none of the values are URL-encoded.
	 */
	private static String getCallUrl(String type, String token, String tenantId) {
		StringBuffer callUrl = new StringBuffer();
		callUrl.append(baseCallUrl).append("?callType=").append(type).append("&tenantId=").append(tenantId)
				.append("&access_token=").append(token).append("&contextServiceName=");
		return callUrl.toString();
	}
	
	// 相册 普通相机拍摄 固定 相册
	public static String AlbumId_By_Camera(CommonApplication application) {
		// The camera album id is the owner id with 000 in front, so each owner has one fixed
		// camera album.
		return "000" + application.getOwnerId();
	}
	
	public final static int	ALBUM_NAME_LENGTH = 20; // 相册名称长度
	public final static int	PHOTO_NAME_LENGTH = 20; // 照片名称长度
	
	public final static boolean DEBUG_MODE = true; // 调试模式
}
