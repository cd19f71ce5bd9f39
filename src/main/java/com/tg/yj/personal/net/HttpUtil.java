/*
 * Static client for the app's account, cloud-file, share-video, device, alarm and task web
 * services, plus an SMS verification gateway. Each method turns its arguments or a request object
 * into a key=value form string, or a parameter map for uploads. It adds owner=tgandroid and a
 * plainTexts value from HmacSHA1Encrypt over a few chosen fields, then hands the result to the
 * inherited requestPOSTWebService, requestGETWebService or requestUploadFile helper. Endpoint URLs
 * are static fields built from Constants when the class loads, and setWebServiceAdress later
 * rebuilds two of them. Most methods return the raw reply text; a few parse its JSON "result" into
 * 0 or -1, and some read the signed-in user from TgApplication.
 */
package com.tg.yj.personal.net;

import android.content.Context;
import android.text.TextUtils;

import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.UserInfo;
import com.tg.yj.personal.entity.album.CloudFileInfo;
import com.tg.yj.personal.entity.album.CloudFileRequest;
import com.tg.yj.personal.net.request.RegisterRequest;
import com.tg.yj.personal.request.AlarmInfoRequest;
import com.tg.yj.personal.request.DeviceInfoListRequest;
import com.tg.yj.personal.request.DeviceStatusRequest;
import com.tg.yj.personal.request.DeviceUsersRequest;
import com.tg.yj.personal.request.OpreaShareVideoRequest;
import com.tg.yj.personal.request.QueryVideoInfoRequest;
import com.tg.yj.personal.request.ShareVideoRequest;
import com.tg.yj.personal.request.VideoListRequest;
import com.tg.yj.personal.utils.Constants;
import com.tg.yj.personal.utils.MD5Util;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the URL fields are the only shared state and a change to one affects
 * every later call from anywhere in the app.
 */
public class HttpUtil extends BaseHttpUtil {

	/**
	 * In this class only URL_GET_VERIFICATION_CODE is derived from this base; the account and
	 * device endpoints use ROOT_IP instead.
	 */
	public static String BASE_URL = "http://pa.service.example:8088/transparent";
	public static String ROOT_IP = Constants.WSIP;
	/**
	 * Base for the ModifyTask call in modifyTask, taken from Constants.CLOUD_STORAGE_IP at class
	 * load.
	 */
	private static String cloudStorageUrl = "http://" + Constants.CLOUD_STORAGE_IP;
	/**
	 * External SMS endpoint used by sendVerificationCode; it does not depend on ROOT_IP.
	 */
	protected static String URL_VERIFICATION_CODE = "http://client.sms10000.com/api/webservice";
	/**
	 * This and the following URLs are fixed strings once the class has loaded. Only URL_REGISTER
	 * and urlUpdateOrForgetPwd are rebuilt later, by setWebServiceAdress.
	 */
	protected static String URL_LOGIN = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/account/login";
	protected static String URL_REGISTER = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/account/registerAccount";
	private static String urlUpdateOrForgetPwd = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/account/updateOrForgetPwd";
	private static String urlGetAccountInfo = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/account/getAccountInfo";
	private static String urlUpdateAccHead = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/upload/updateAccHead";
	private static String urlUpdateAccount = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/account/updateAccount";
	private static String urlSendFeedback = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/account/sendFeedback";
	/**
	 * Built from BASE_URL rather than ROOT_IP, so setWebServiceAdress leaves it unchanged.
	 */
	protected static String URL_GET_VERIFICATION_CODE = HttpUtil.BASE_URL + "/TGWebAPI/service/account/getValidateCode";
	private static String urlGetCloudFileList = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/cloudFile/getCloudFileList";
	private static String urlSaveCloudFile = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/upload/saveCloudFile";
	private static String urlDeleteCloudFile = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/cloudFile/deleteCloudFile";
	private static String urlQueryVideoList = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/share/queryVideoList";
	private static String urlSaveShareVideo = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/upload/saveShareVideo";
	private static String urlShareWeixin = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/share/shareWeixin";
	private static String urlQueryDeviceInfoList = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/device/queryDeviceInfoList";
	private static String urlDelShareVideo = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/share/delShareVideo";
	private static String urlGetAlarmInfo = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/alarm/getAlarmInfo";
	private static String urlDeleteAlarm = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/alarm/deleteAlarm";
	private static String urlOperaShareVideo = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/share/operaShareVideo";
	private static String urlQueryVideoInfo = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/share/queryVideoInfo";
	private static String urlQueryDeviceUsers = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/device/queryDeviceUsers";
	private static String urlDeleteBindDevice = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/device/deleteBindDevice";
	private static String urlBindDevice = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/device/bindDevice";
	private static String urlGetDeviceStatus = "http://" + HttpUtil.ROOT_IP + "/TGWebAPI/service/device/getDeviceStatus";

	/**
	 * 登录
	 * 
	 * @param account  --- 账号
	 * @param password --- 密码
	 * @return
	 */
	public static String login(String account, String password,String clientId) {
		// Stays empty if hashing, signing or the POST throws, so callers get "" instead of an
		// exception on any failure.
		String retString = "";
		try {
			// 密码进行MD5加密
			password = MD5Util.getMD5String(password);
			// 拼装 Web Service 中的参数（用户名帐号和密码）
			String webServiceParams = "accName=" + account + "&accPwd=" + password+"&clientId="+clientId
					+"&owner=tgandroid&plainTexts="+HmacSHA1Encrypt(account+password);
			// plainTexts signs the account name joined with the MD5 hash of the password, not with
			// the plain password. Changing how the password is hashed therefore changes the
			// signature as well. clientId is passed through unchanged.
			retString = requestPOSTWebService(URL_LOGIN, webServiceParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retString;
	}

	/**
	 * 用户注册
	 * 
	 * @param registerRequest --- 注册参数
	 * 
	 * @return
	 */
	public static String register(RegisterRequest registerRequest) {
		// Returns "" if hashing, signing or the POST throws; otherwise it returns whatever text
		// the service sent back.
		String retString = "";
		try {

			// 拼装 Web Service 中的参数（用户名帐号和密码）
			// 密码进行MD5加密
			String accPwd = MD5Util
					.getMD5String(registerRequest.accPwd);

			// Every RegisterRequest field is appended as it is, so a null field becomes the text
			// "null" in the body. The signature covers the account name plus the hashed password,
			// as in login.
			String webServiceParams = "accName="
					+ registerRequest.accName + "&accPwd="
					+ accPwd + "&accPhone="
					+ registerRequest.accPhone
					+ "&accAddr="
					+ registerRequest.accAddr
					+ "&accDesc="
					+ registerRequest.accDesc
					+ "&accEmail="
					+ registerRequest.accEmail
					+ "&clientId="
					+ registerRequest.clientId
					+ "&type="
					+ registerRequest.type
					+ "&validateCode="
					+ registerRequest.validateCode
					+ "&owner=tgandroid&plainTexts="
					+ HmacSHA1Encrypt(registerRequest.accName + accPwd);
			retString = requestPOSTWebService(URL_REGISTER,
					webServiceParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retString;
	}

	/**
	 * 用户注册 (account, password, phone); returns the server's result: 0 registered, 1 account
	 * already registered, other values (or -1 with no reply) failed.
	 */
	public static int register(String accName, String accPwd, String accPhone) {
		// Fills the optional fields with empty strings and type 1, so the full
		// register(RegisterRequest) path can be reused with just name, password and phone.
		RegisterRequest request = new RegisterRequest();
		request.accName = accName;
		request.accPwd = accPwd;
		request.accPhone = accPhone;
		request.accAddr = "";
		request.accDesc = "";
		request.accEmail = "";
		request.clientId = "";
		request.type = 1;
		request.validateCode = "";
		try {
			String result = register(request);
			if (!TextUtils.isEmpty(result)) {
				// optInt falls back to -1 when the reply has no numeric "result", so valid JSON
				// without that field counts as failure. Text that is not JSON is caught below and
				// also yields -1.
				return new JSONObject(result).optInt("result", -1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 发送短信验证码
	 */
	public static String sendVerificationCode(int eprId, 
											  String userId, 
											  long timestamp, 
											  String userSecret,
											  int msgId, 
											  int format,
											  String mobile, 
											  String content) {
		//eprId + userId + userSecret + timestamp通过md5算法32位加密
		String md5_32 = MD5Util.md5EncryptionBit32(eprId + userId + userSecret + timestamp);
		//发送短信
		String postContent = "cmd=send&eprId=" + eprId + "&userId=" + userId
				+ "&key=" + md5_32 + "&timestamp=" + timestamp + "&format=" + format + "&mobile=" + mobile + "&msgId=" + msgId
				+ "&content=" + content;
		// The key is the 32-character MD5 of eprId, userId, userSecret and timestamp joined as
		// text; for example 12, "u", "s" and 1000 give the input "12us1000". userSecret is only
		// hashed and never put in the body. There is no try block, so exceptions from hashing or
		// the request reach the caller.
		return requestPOSTWebService(URL_VERIFICATION_CODE, postContent);
	}
	
	/**
	 * 根据服务器地址切换 Web Service 地址
	 * @param serverIp
	 */
	public static void setWebServiceAdress(String serverIp) {
		// Maps the chosen server address to a web-service host. Any address not listed, including
		// null, falls through to the same host as the first branch.
		if ("203.0.113.1".equals(serverIp)) {
			Constants.WSIP = "203.0.113.2";
		} else if ("203.0.113.3".equals(serverIp)) {
			Constants.WSIP = "203.0.113.3";
		} else if ("203.0.113.4".equals(serverIp)) {
			Constants.WSIP = "203.0.113.5";
		} else {
			Constants.WSIP = "203.0.113.2";
		}
		// Only these two URLs are rebuilt from the new WSIP. ROOT_IP and the other URL fields keep
		// the host they got at class load, so login, account, share and device calls do not follow
		// this switch.
		URL_REGISTER = "http://" + Constants.WSIP + "/TGWebAPI/service/account/registerAccount";
		urlUpdateOrForgetPwd = "http://" + Constants.WSIP + "/TGWebAPI/service/account/updateOrForgetPwd";
	}
	
	/**
	 * Returns 0 only when the reply's result is 0. An empty reply, any other result, or an
	 * exception while building, sending or parsing gives -1.
	 */
	public static int sendFeedback(String context, String fbId, String mobileType, String version, String clientId){
		int flag = -1;
		// Read before the try block, so an exception from getting the current user is not caught
		// by this method.
		String accountId = TgApplication.getCurrentUser().getAccount();
		try{
			// type is fixed at 1, and the signature covers accountId followed by that "1"; account
			// "user1" signs "user11". mobileType is sent as status and version as source.
			String postContent = "accountId=" + accountId +
					"&type=1" +
					"&context=" + context +
					"&fbid=" + fbId +
					"&status=" + mobileType +
					"&source=" + version +
					"&clientId=" + clientId +
					"&owner=tgandroid" +
					"&plainTexts=" + HmacSHA1Encrypt(accountId + "1");
			String result = requestPOSTWebService(urlSendFeedback, postContent);
			if(TextUtils.isEmpty(result)){
				return flag;
			}
			JSONObject obj = new JSONObject(result);
			flag = obj.optInt("result",-1);
			if(flag == 0){
				flag = 0;
			}else{
				flag = -1;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns a filled UserInfo only when the reply parses and its result is 0. An empty reply,
	 * any other result, or any exception while parsing gives null.
	 */
	public static UserInfo getUserInfo(long accountId,String clientId){
		UserInfo info = null;
		try{
			String postContent = "accountId="+accountId+"&owner=tgandroid&clientId="+clientId+"&plainTexts="+HmacSHA1Encrypt(accountId + "tgandroid");
			// Although the variable is named postContent, these parameters go to the GET helper.
			String result = requestGETWebService(urlGetAccountInfo, postContent);
			if(!TextUtils.isEmpty(result)){
				JSONObject object = new JSONObject(result);
				int flag = object.optInt("result",-1);
				if(flag == 0){
					info = new UserInfo();
					// Each get* call throws when its key is missing or has the wrong type. The
					// catch turns that into a null result, so the reply must contain every one of
					// these fields.
					JSONObject msg = object.getJSONObject("msg");
					info.setId(msg.getLong("id"));
					info.setAccName(msg.getString("accName"));
					info.setAccStatus(msg.getInt("accStatus"));
					info.setAccAllowloginnum(msg.getInt("accAllowloginnum"));
					info.setAccLastlogin(msg.getString("accLastlogin"));
					info.setAccPhone(msg.getString("accPhone"));
					info.setAccEmail(msg.getString("accEmail"));
					info.setAccNickName(msg.getString("accNickName"));
					// Age and sex are read loosely: "" becomes "0", and 25 or "25" both give 25. A
					// JSON null turns into the text "null", which makes parseInt throw, so the
					// whole call returns null.
					String accAge = String.valueOf(msg.get("accAge"));
					if(TextUtils.isEmpty(accAge)){
						accAge = "0";
					}
					info.setAccAge(Integer.parseInt(accAge));
					String accSex = String.valueOf(msg.get("accSex"));
					if(TextUtils.isEmpty(accSex)){
						accSex = "0";
					}
					info.setAccSex(Integer.parseInt(accSex));
					info.setAccIcon(msg.getString("accIcon"));
					info.setAccLevel(msg.getInt("accLevel"));
					info.setAccExpiredate(msg.getString("accExpiredate"));
					info.setChildAccNum(msg.getInt("childAccNum"));
					info.setMaxAccNum(msg.getInt("maxAccNum"));
					info.setMaxDeviceNum(msg.getInt("maxDeviceNum"));
					info.setCurrDeviceNum(msg.getInt("currDeviceNum"));
					info.setMaxCamNum(msg.getInt("maxCamNum"));
					return info;
				}else{
					return null;
				}
			}else{
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
			info = null;
		}
		return info;
	}
	
	/**
	 * Returns -1 without sending any request when imgPath does not name an existing file.
	 */
	public static int updateUserHead(int accountId, String imgPath, String clientId){
		int flag = -1;
		File file = new File(imgPath);
		if(!file.exists()){
			return flag;
		}
		try {
			
			Map<String,String> params = new HashMap<String,String>();
			// The accountId sent is the signed-in user's id from TgApplication. The plainTexts
			// signature is built from the accountId argument followed by "tgandroid", so the two
			// differ when the argument is not that user's id.
			params.put("accountId", ""+TgApplication.getCurrentUser().getId());
			params.put("owner", "tgandroid");
			params.put("clientId", clientId);
			params.put("plainTexts", HttpUtil.HmacSHA1Encrypt("" + accountId + "tgandroid"));
			
			// The image goes under the part name "file", with the map entries as form fields. 0 is
			// returned only when the reply's result is 0.
			String result = requestUploadFile("file", urlUpdateAccHead, file, params,true);
			if(!TextUtils.isEmpty(result)){
				JSONObject object = new JSONObject(result);
				flag = object.optInt("result",-1);
				if(flag == 0){
					flag = 0;
				}else{
					flag = -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns 0 only for a reply whose result is 0; an empty reply, another result or an exception
	 * gives -1.
	 */
	public static int updateAccount(UserInfo info,String clientId){
		int flag = -1;
		try{
			// Only nickName, sex and age carry values, and the other account fields are sent
			// empty. accId and the signature both use the signed-in user's id, so info supplies
			// just the three profile values.
			String postContent = "accId="+TgApplication.getCurrentUser().getId()+
					"&accPwdNew=&accAllowloginnum=&accPhone=&accEmail=&accAddr=&accStatus=&accountLevel=&accDesc=" +
					"&nickName=" + info.getAccNickName() + 
					"&sex=" + info.getAccSex() + 
					"&age=" + info.getAccAge() +
					"&clientId=" + clientId+
					"&owner=tgandroid&plainTexts="+HttpUtil.HmacSHA1Encrypt(""+TgApplication.getCurrentUser().getId());
			String result = requestPOSTWebService(HttpUtil.urlUpdateAccount, postContent);
			if(!TextUtils.isEmpty(result)){
				JSONObject object = new JSONObject(result);
				int result2 = object.optInt("result",-1);
				if(result2 == 0){
					flag = 0;
				}else{
					flag = -1;
				}
			}else{
				flag = -1;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Uploads one local file to cloud storage. Returns 0 on success, and -1 when the file is
	 * missing, the reply is empty or its result is not 0, or anything throws.
	 */
	public static int uploadCloudFileList(long accountId, String fileDesc, String clientId, int fileType, CloudFileInfo camInfo){
		int flag = 0;
		File file = new File(camInfo.sdPath);
		if(!file.exists()){
			return -1;
		}
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("type", "" + fileType);
			params.put("accountId", "" + accountId);
			params.put("fileDesc", fileDesc);
			params.put("clientId", clientId);
			params.put("owner", "tgandroid");
			params.put("plainTexts", HttpUtil.HmacSHA1Encrypt("" + fileType + accountId));
			String fileName = file.getName();
			// The timestamp is the text between the first "_" and the first "." of the file name,
			// so "img_12345.jpg" gives "12345". With no "_" the slice starts at 0 ("abc.jpg" gives
			// "abc"). With no ".", or a "." before the "_", substring throws and the method
			// returns -1.
			String time = fileName.substring(fileName.indexOf("_")+1, fileName.indexOf("."));
			params.put("timestamp", time);
			LogUtil.e("name --- ", fileName);
			LogUtil.e("timestamp --- ", time);
			String result = requestUploadFile("file", urlSaveCloudFile, file, params,true);
			// Starts at 1 so that an empty reply counts as a failure; only result 0 leaves the
			// overall flag at 0.
			int flag2 = 1;
			if(!TextUtils.isEmpty(result)){
				JSONObject object = new JSONObject(result);
				flag2 = object.optInt("result",-1);
				if(flag2 == 0){
					flag2 = 0;
				}else{
					flag2 = 1;
				}
			}
			if(flag2 != 0){
				flag = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = -1;
		}
		return flag;
	}
	
	/**
	 * Uploads each existing file in turn using one shared parameter map. Returns 0 only if every
	 * listed file existed and every upload replied with result 0. An empty list sends nothing and
	 * returns 0.
	 */
	public static int uploadCloudFileList(long accountId, String fileDesc, String clientId, int fileType,List<CloudFileInfo> camInfo){
		int flag = 0;
		List<File> files = new ArrayList<>();
		int msgFail = 0;
		// Missing files are counted as failures here, but they do not stop the other files from
		// being uploaded.
		for(CloudFileInfo info:camInfo){
			File file = new File(info.sdPath);
			if(!file.exists()){
				msgFail++;
			}else{
				files.add(file);
			}
		}
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("type", "" + fileType);
			params.put("accountId", "" + accountId);
			params.put("fileDesc", fileDesc);
			params.put("clientId", clientId);
			params.put("owner", "tgandroid");
			// The signature depends only on fileType and accountId, so one value serves every
			// file; only timestamp changes between uploads.
			params.put("plainTexts", HttpUtil.HmacSHA1Encrypt("" + fileType + accountId));
			String fileName;
			String time;
			String result;
			for(File file:files){
				fileName = file.getName();
				time = fileName.substring(fileName.indexOf("_")+1, fileName.indexOf("."));
				// Overwrites the previous file's timestamp in the shared map, so each request
				// carries its own file's value. The name rule is the same as in the single-file
				// overload.
				params.put("timestamp", time);
				LogUtil.e("name --- ", fileName);
				LogUtil.e("timestamp --- ", time);
				result = requestUploadFile("file", urlSaveCloudFile, file, params,true);
				if(!TextUtils.isEmpty(result)){
					JSONObject object = new JSONObject(result);
					int result2 = object.optInt("result",-1);
					if(result2 == 0){
						msgFail += 0;
					}else{
						msgFail += 1;
					}
				}else{
					msgFail += 1;
				}
			}
			// For example, three entries with one missing file and one upload answering result 2
			// leave msgFail at 2, so -1 is returned. An exception partway through stops the
			// remaining uploads and also gives -1.
			if(msgFail != 0){
				flag = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = -1;
		}
		return flag;
	}
	
	/**
	 * Returns the raw reply text, or "" if building or sending the request throws. The JSON parse
	 * below does not change what is returned.
	 */
	public static String getCloudFileList(CloudFileRequest request) {
		String result = "";
		try {
			// The signature covers fileId followed by accountId, as the request object holds them.
			String postContent = "accountId=" + request.accountId + 
					"&fileId=" + request.fileId +
					"&deviceId=" + request.deviceId +
					"&beginTime=" + request.beginTime +
					"&endTime=" + request.endTime +
					"&fileType=" + request.fileType +
					"&orderBy=" + request.orderBy +
					"&pageNum=" + request.pageNum +
					"&pageSize=" + request.pageSize +
					"&clientId=" + request.clientId +
					"&owner=tgandroid&plainTexts=" + HmacSHA1Encrypt(request.fileId + request.accountId);
			result = requestGETWebService(urlGetCloudFileList, postContent);
			if(TextUtils.isEmpty(result)){
				return result;
			}
			JSONObject obj = new JSONObject(result);
			obj.optInt("result",-1);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Returns 0 when the server answers result 0, and -1 for an empty reply, another result or any
	 * exception.
	 */
	public static int deleteCloudFile(List<?> fileIds, String clientId, String type){
		int result = 0;
		String ids = "";
		// Joins the ids with commas and no trailing comma: [4, 7, 9] gives "4,7,9", one id gives
		// just that id, and an empty list gives "". Elements become text through string
		// concatenation, so any element type works.
		for(int i = 0;i < fileIds.size();i++){
			if(i !=  fileIds.size() - 1){
				ids += fileIds.get(i) + ",";
			}else{
				ids += fileIds.get(i);
			}
		}
		try {
			// The signature is the joined id string followed by type; "4,7,9" and "1" sign
			// "4,7,91".
			String postContent = "cloudFileIds=" + ids +
					"&type=" + type +
					"&clientId=" + clientId +
					"&owner=tgandroid&plainTexts=" + HmacSHA1Encrypt(ids + type);
			String res = requestPOSTWebService(urlDeleteCloudFile, postContent);
			if(!TextUtils.isEmpty(res)){
				JSONObject obj = new JSONObject(res);
				if(obj.optInt("result",-1) != 0){
					result = -1;
				}
			}else{
				result = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
	
	public static String queryVideoList(VideoListRequest request){
		String postContent = null;
		try{
			postContent = "shareType=" + request.getShareType() + 
					"&searchType=" + request.getSearchType() +
					"&keyWord=" + request.getKeyWord() +
					"&accId=" + request.getAccId() +
					"&deviceId=" + request.getDeviceId() + 
					"&shareId=" + request.getShareId() +
					"&shareStatus=" + request.getShareStatus() +
					"&returnType=" + request.getReturnType() + 
					"&shareAccountId=" + request.getShareAccountId() + 
					"&orderBy=" + request.getOrderBy() + 
					"&pageNum=" + request.getPageNum() + 
					"&pageSize=" + request.getPageSize() + 
					"&clientId=" + request.getClientId() +
					"&owner=tgandroid&plainTexts=" + HmacSHA1Encrypt(request.getShareType() + request.getSearchType());
		}catch (Exception e){
			e.printStackTrace();
		}
		// Returns the GET helper's reply unchanged. If building the parameters throws, postContent
		// stays null and the request is still sent with it.
		return requestGETWebService(urlQueryVideoList, postContent);
	}
	
	/**
	 * Returns null if building or sending the request throws, otherwise the raw reply.
	 */
	public static String queryVideoInfo(QueryVideoInfoRequest request){
		String res = null;
		try {
			String postContent = "shareId=" + request.getShareId() +
					"&accountId=" + request.getAccountId() +
					"&clientId=" + request.getClientId() +
					"&owner=tgandroid&plainTexts=" + HmacSHA1Encrypt(request.getShareId() + request.getAccountId());
			res = requestGETWebService(urlQueryVideoInfo, postContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * flag "0" sends camFile with false as the helper's last argument and skips the existence
	 * check. Any other flag needs camFile to exist and passes true. Returns null when the file is
	 * missing or anything throws, such as a null flag; otherwise it returns the raw reply.
	 */
	public static String saveShareVideo(ShareVideoRequest request, String flag, File camFile){
		String res = null;
		try {
			// Each field becomes text through "" + value, so a null getter result is sent as
			// "null"; clientId is put in unchanged.
			Map<String,String> params = new HashMap<>();
			params.put("type", "" + request.getType());
			params.put("sourceType", "" + request.getSourceType());
			params.put("shareTo", "" + request.getShareTo());
			params.put("shareId", "" + request.getShareId());
			params.put("deviceId", "" + request.getDeviceId());
			params.put("fileId", "" + request.getFileId());
			params.put("shareType", "" + request.getShareType());
			params.put("shareName", "" + request.getShareName());
			params.put("shareTags", "" + request.getShareTags());
			params.put("shareDesc", "" + request.getShareDesc());
			params.put("shareStatus", "" + request.getShareStatus());
			params.put("expired", "" + request.getExpired());
			params.put("accountId", "" + request.getAccountId());
			params.put("clientId", request.getClientId());
			params.put("owner", "tgandroid");
			// The signature covers type followed by sourceType as text; 2 and 1 sign "21".
			params.put("plainTexts", HmacSHA1Encrypt("" + request.getType() + request.getSourceType()));
			if(flag.equals("0")){
				LogUtil.d("file length " + camFile.length());
				res = requestUploadFile("file", urlSaveShareVideo, camFile, params,false);
			}else{
				if(camFile.exists()){
					LogUtil.d("file length " + camFile.length());
					res = requestUploadFile("file", urlSaveShareVideo, camFile, params,true);
				}else{
					return res;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Sends the same fields as the three-argument overload, but cam is both the flag and the path.
	 * "0" uploads File("0") with false and no existence check. Any other value must name an
	 * existing file, which is sent with true; a missing file gives null.
	 */
	public static String saveShareVideo(ShareVideoRequest request, String cam){
		String res = null;
		File file = new File(cam);
		try {
			Map<String,String> params = new HashMap<>();
			params.put("type", "" + request.getType());
			params.put("sourceType", "" + request.getSourceType());
			params.put("shareTo", "" + request.getShareTo());
			params.put("shareId", "" + request.getShareId());
			params.put("deviceId", "" + request.getDeviceId());
			params.put("fileId", "" + request.getFileId());
			params.put("shareType", "" + request.getShareType());
			params.put("shareName", "" + request.getShareName());
			params.put("shareTags", "" + request.getShareTags());
			params.put("shareDesc", "" + request.getShareDesc());
			params.put("shareStatus", "" + request.getShareStatus());
			params.put("expired", "" + request.getExpired());
			params.put("accountId", "" + request.getAccountId());
			params.put("clientId", request.getClientId());
			params.put("owner", "tgandroid");
			params.put("plainTexts", HmacSHA1Encrypt("" + request.getType() + request.getSourceType()));
			if(cam.equals("0")){
				res = requestUploadFile("file", urlSaveShareVideo, file, params,false);
			}else{
				if(file.exists()){
					res = requestUploadFile("file", urlSaveShareVideo, file, params,true);
				}else{
					return res;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * shareId is sent under the key deviceId and shareTo under expired. The signature covers
	 * shareId followed by AccountId as text. If building the body throws, null is posted.
	 */
	public static String shareWeichat(int shareId, int AccountId, int shareTo, String clientId){
		String postContent = null;
		try{
			postContent = "deviceId=" + shareId +
					"&accountId=" + AccountId + 
					"&expired=" + shareTo +
					"&clientId=" + clientId +
					"&owner=tgandroid&plainTexts=" + HttpUtil.HmacSHA1Encrypt("" + shareId + AccountId);
		}catch (Exception e){
			e.printStackTrace();
		}
		return requestPOSTWebService(urlShareWeixin, postContent);
	}
	
	/**
	 * Builds a GET query holding every DeviceInfoListRequest field as it is; the signature covers
	 * deviceNodeid followed by serialNum.
	 */
	public static String queryDeviceInfoList(DeviceInfoListRequest request){
		String postContent = null;
		try{
			postContent = "deviceNodeid=" + request.getDeviceNodeid() +
					"&serialNum=" + request.getSerialNum() +
					"&deviceId=" + request.getDeviceId() +
					"&accId=" + request.getAccId() +
					"&organId=" + request.getOrganId() +
					"&deviceName=" + request.getDeviceName() +
					"&deviceType=" + request.getDeviceType() +
					"&deviceSwitch=" +request.getDeviceSwitch() +
					"&icloudSwitch=" + request.getIcloudSwitch() +
					"&devicePtz=" + request.getDevicePtz() +
					"&queryType=" + request.getQueryType() +
					"&orderBy=" + request.getOrderBy() +
					"&pageNum=" + request.getPageNum() +
					"&pageSize=" + request.getPageSize() +
					"&clientId=" + request.getClientId() +
					"&owner=tgandroid&plainTexts=" + HmacSHA1Encrypt(request.getDeviceNodeid() + request.getSerialNum());
			
		}catch (Exception e){
			e.printStackTrace();
		}
		return requestGETWebService(urlQueryDeviceInfoList, postContent);
	}
	
	/**
	 * The client id comes from ToolUtils.getImei(context) rather than from an argument; the
	 * signature is shareId followed by "tgandroid".
	 */
	public static String delShareVedio(String shareId, Context context){
		String postContent = null;
		try{
			postContent = "shareIds=" + shareId + 
					"&clientId=" + ToolUtils.getImei(context)+
					"&owner=tgandroid&plainTexts=" + HttpUtil.HmacSHA1Encrypt(shareId + "tgandroid");
		}catch (Exception e){
			e.printStackTrace();
		}
		return requestPOSTWebService(urlDelShareVideo, postContent);
	}
	
	/**
	 * A deviceId of 0 is sent as an empty value: 0 gives "deviceId=" and 42 gives "deviceId=42".
	 */
	public static String getAlarmInfo(AlarmInfoRequest request){
		String postContent = null;
		try{
			int deviceId = request.getDeviceId();
			String did;
			if(deviceId == 0){
				did = "";
			}else{
				did = String.valueOf(deviceId);
			}
			String plainText = request.getAccountName() + request.getHandlePerson();
			String enCodeStr = HttpUtil.HmacSHA1Encrypt(plainText);
			// alarmType is always sent empty, and the signature covers accountName followed by
			// handlePerson.
			postContent = "accountName=" + request.getAccountName() +
					"&handlePerson=" + request.getHandlePerson() +
					"&currentPersonId=" + request.getCurrentPersonId() +
					"&deviceId=" + did +
					"&alarmType=" + "" +
					"&alarmStatus=" + request.getAlarmStatus() +
					"&createBeginTime=" + request.getCreateBeginTime() +
					"&createEndTime=" + request.getCreateEndTime() +
					"&serialNum=" + request.getSerialNum() +
					"&deviceName=" + request.getDeviceName() +
					"&orderBy=" + request.getOrderBy() +
					"&pageNum=" + request.getPageNum() +
					"&pageSize=" + request.getPageSize() +
					"&clientId=" + request.getClientId() + 
					"&owner=tgandroid&plainTexts=" + enCodeStr;
		}catch (Exception e){
			e.printStackTrace();
		}
		return requestGETWebService(urlGetAlarmInfo, postContent);
	}
	
	/**
	 * warmIds is sent as alarmIds and signed with "tgandroid" appended; the raw POST reply is
	 * returned.
	 */
	public static String deleteAlarmInfo(String warmIds, String clientId){
		String postContent = null;
		try{
			postContent = "alarmIds=" + warmIds +
					"&clientId=" + clientId +
					"&owner=tgandroid&plainTexts=" + HttpUtil.HmacSHA1Encrypt(warmIds + "tgandroid");
		}catch (Exception e){
			e.printStackTrace();
		}
		return requestPOSTWebService(urlDeleteAlarm, postContent);
	}
	
	/**
	 * The leading "" forces text joining, so type 2 and shareType 3 sign "23" rather than their
	 * sum.
	 */
	public static String getOperaShareVideo(OpreaShareVideoRequest request){
		String postContent = null;
		try {
			String content = "" + request.getType() + request.getShareType();
			String plainText = HttpUtil.HmacSHA1Encrypt(content);
			postContent = "type=" + request.getType() +
					"&shareType=" + request.getShareType() +
					"&shareId=" + request.getShareId() +
					"&accountId=" + request.getAccountId() +
					"&clientId=" + request.getClientId() +
					"&owner=tgandroid" +
					"&plainTexts=" + plainText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestPOSTWebService(urlOperaShareVideo, postContent);
	}
	
	/**
	 * GET query for a device's users, signed over deviceId followed by accId.
	 */
	public static String queryDeviceUsers(DeviceUsersRequest request){
		String postContent = null;
		try {
			postContent = "deviceId=" + request.getDeviceId() +
					"&accId=" + request.getAccId() +
					"&orderBy=" + request.getOrderBy() +
					"&pageNum=" + request.getPageNum() +
					"&pageSize=" + request.getPageSize() +
					"&clientId=" + request.getClientId() +
					"&owner=tgandroid" +
					"&plainTexts=" + HttpUtil.HmacSHA1Encrypt(request.getDeviceId() + request.getAccId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestGETWebService(urlQueryDeviceUsers, postContent);
	}
	
	/**
	 * Sends deviceId under the deviceIds key together with both accId and accountId. The body is
	 * built exactly as in bindDevice, so only the endpoint decides whether a device is unbound or
	 * bound.
	 */
	public static String deleteBindDevice(DeviceUsersRequest request){
		String postContent = null;
		try {
			postContent = "accId=" + request.getAccId() +
					"&accountId=" + request.getAccountId() +
					"&deviceIds=" + request.getDeviceId() +
					"&clientId=" + request.getClientId() +
					"&owner=tgandroid" +
					"&plainTexts=" + HttpUtil.HmacSHA1Encrypt(request.getAccId() + request.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestPOSTWebService(urlDeleteBindDevice, postContent);
	}
	
	/**
	 * Same body and signature as deleteBindDevice; only the URL differs.
	 */
	public static String bindDevice(DeviceUsersRequest request){
		String postContent = null;
		try {
			postContent = "accId=" + request.getAccId() +
					"&accountId=" + request.getAccountId() +
					"&deviceIds=" + request.getDeviceId() +
					"&clientId=" + request.getClientId() +
					"&owner=tgandroid" +
					"&plainTexts=" + HttpUtil.HmacSHA1Encrypt(request.getAccId() + request.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestPOSTWebService(urlBindDevice, postContent);
	}
	
	/**
	 * GET for device status, signed over deviceNum followed by type.
	 */
	public static String getDeviceStatus(DeviceStatusRequest request){
		String postContent = null;
		try {
			postContent = "deviceNum=" + request.getDeviceNum() +
					"&type=" + request.getType() +
					"&clientId=" + request.getClientId() +
					"&owner=tgandroid&plainTexts=" + HttpUtil.HmacSHA1Encrypt(request.getDeviceNum() + request.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestGETWebService(urlGetDeviceStatus, postContent);
	}
	
	/**
	 * The current and the new password are both MD5-hashed before sending, and code travels under
	 * the key "key". The signature is accName followed by type; "user1" and 2 give "user12".
	 * Returns "" if anything throws.
	 */
	public static String findOrUpdatePSW(String accName, int type, String acc, String accNew, String code, String imei){
		String res = "";
		try {
			String postContent = "accName=" + accName + 
					"&type=" + type +
					"&accPwd=" + MD5Util.getMD5String(acc) +
					"&accPwdNew=" + MD5Util.getMD5String(accNew) +
					"&key=" + code +
					"&clientId=" + imei +
					"&owner=tgandroid" +
					"&plainTexts=" + HmacSHA1Encrypt(accName + type);
			res = requestPOSTWebService(urlUpdateOrForgetPwd, postContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 
	 * @param DeviceID 设备ID
	 * @param camID 摄像头ID
	 * @param taskList 任务列表
	 * @return
	 */
	public static String modifyTask(String DeviceID, String camID, JSONArray taskList){
		// Wraps the device id, camera id and task list in one JSON object. Its text goes into
		// taskdata unchanged and is also signed with "tgandroid" in front. If building it throws,
		// postContent stays null and the POST to the cloud-storage ModifyTask path is still made.
		String postContent = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("DeviceID", DeviceID);
			obj.put("CamID", camID);
			obj.put("tasklist", taskList);
			String content = BaseHttpUtil.HmacSHA1Encrypt("" + "tgandroid" + obj.toString());
			postContent = "owner=tgandroid" + "&taskdata=" + obj.toString() + "&plainTexts=" + content;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestPOSTWebService(cloudStorageUrl + "/ModifyTask", postContent);
	}
	
}
