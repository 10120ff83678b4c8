/*
 * Bridges game commands, passed as JSONObject values, to HC and turns HCCallback events back into
 * JSON that is sent through Helper.SendMessage2Unity under "NativeCallback". Login, Recharge and
 * SwitchAccount store the incoming command in a field. The matching callback later writes a "res"
 * code into that same object and sends it, so each field holds the last pending command of its
 * kind. onCreate must be called first with the activity, because the callbacks and most HC calls
 * use the stored activity. Lifecycle methods forward to HC, and onDestroy drops the singleton.
 */
package com.dravonia.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.game.natives.helper.Helper;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.i.HC;
import com.ixtano.hc.m.RoleModel;

import java.util.HashMap;

import org.json.JSONObject;

public class SdkAgent {
			
	/**
	 * Lazily created singleton without any locking; onDestroy resets it to null, so the next
	 * GetInstance builds a fresh agent whose command fields are empty.
	 */
	protected static SdkAgent _sdkAgent = null;
	public Activity activity = null;

	/**
	 * Pending command objects that the matching callback fills in and sends back; null means no
	 * command of that kind is waiting.
	 */
	JSONObject loginCMD;
	JSONObject switchAccountCMD;
	JSONObject rechargeCMD;
	private String[] grantPermission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	public static SdkAgent GetInstance() {

		if (_sdkAgent == null)
			_sdkAgent = new SdkAgent();
		return _sdkAgent;
	}

	public void onCreate(Activity act)
	{	
		activity = act;
		Log.e( "12","onCreate");
		//呼叫初始化
		HC.getInstance().init(activity,grantPermission,new HCCallback() {
			@Override
			public void loginSuccess(HashMap<String, Object> resMaps) {
				// 登陆成功
				Log.e( "12","loginSuccess");
				// The result map is expected to hold sign, openid and timestamp; a missing key
				// makes toString throw a NullPointerException here.
				String sign = resMaps.get("sign").toString();
				String openId = resMaps.get("openid").toString();
				String timestamp = resMaps.get("timestamp").toString();
				if(loginCMD != null)
				{
					// res "0" marks success; token is sent empty and the channel fields carry the
					// map values, so openid "u1" arrives as "channelUserID":"u1".
					JsonAddValue(loginCMD,"res","0");
					JsonAddValue(loginCMD,"channelToken", sign);
					JsonAddValue(loginCMD,"token","");
					JsonAddValue(loginCMD,"channelUserID", openId);
					JsonAddValue(loginCMD,"channelTimestamp", timestamp);
					NativeCallback(loginCMD);
				}
				else
				{
					Toast.makeText(activity, "loginSuccess()", Toast.LENGTH_SHORT).show();				
				}
				// 显示游戏悬浮按钮
				HC.getInstance().showBallMenu(activity, 104);
			}

			@Override
			public void loginFailure(String errorMsg) {
				// 登陆失败
				Log.e( "12","loginFailure");
				if(loginCMD != null)
				{
					// res "1" marks failure; with no pending login command the failure is only
					// logged.
					JsonAddValue(loginCMD,"res","1");
					NativeCallback(loginCMD);
				}
			}

			@Override
			public void queryH5Success(String logInfo) {
				// ignored
			}

			@Override
			public void queryH5Failure() {
				// ignored
			}

			@Override
			public void switchAccount() {
				// 切换账号
				Log.e( "12","changeAccount");
				// switchAccountCMD is set only by SwitchAccount; while it is null, JsonAddValue
				// and NativeCallback log the thrown exception and nothing is sent.
				JsonAddValue(switchAccountCMD,"res","0");
				HC.getInstance().hideBallMenu();
				NativeCallback(switchAccountCMD);
			}

			@Override
			public void exit() {
				//该方法将在点击确认退出的游戏的时候触发
				Log.e( "12","exit");
				// Tells the game to quit before finishing the activity, the same two steps
				// QuitGame takes.
				Helper.SendMessage2Unity("NativeQuit","");
				activity.finish();
			}

			@Override
			public void paySuccess() {
				// 支付成功
				Log.e( "12","paySuccess");
				if(rechargeCMD != null) {
					// Payment results share rechargeCMD, with codes 0 for success, 1 for cancel
					// and 2 for failure; the field stays set until the next Recharge replaces it.
					JsonAddValue(rechargeCMD, "res", "0");
					NativeCallback(rechargeCMD);
				}
				else
				{
					Toast.makeText(activity, "paySuccess()", Toast.LENGTH_LONG).show();
				}			
			}

			@Override
			public void payCancel() {
				// 支付取消
				Log.e( "12","payCancel");
				if(rechargeCMD != null) {
					JsonAddValue(rechargeCMD, "res", "1");
					NativeCallback(rechargeCMD);
				}
				else
				{
					Toast.makeText(activity, "payCancel()", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void payFailure(String errMsg) {
				// 支付失败
				Log.e( "12","payFailure");
				if(rechargeCMD != null) {
					JsonAddValue(rechargeCMD,"res","2");
					NativeCallback(rechargeCMD);
				}
				else {
					Toast.makeText(activity, "payFailure("+errMsg+")", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void shareSuccess(String platform) {
				// 分享完成
				Log.e( "12","shareSuccess");
				// Share results only appear as toasts; nothing is sent back to the game.
				Toast.makeText(activity, platform  + "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void shareCancel() {
				// 取消分享
				Log.e( "12","shareCancel");
				Toast.makeText(activity, "shareCancel()", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void shareFailure(String errorMsg) {
				// 分享失败
				Log.e( "12","shareFailure");
				Toast.makeText(activity, "shareFailure("+errorMsg+")", Toast.LENGTH_SHORT).show();
			}
		});
		//透传activity的生命周期
		HC.getInstance().onCreate(activity, activity.getIntent());
	}

	private void SdkAgent(){
		
	}

	public String GetSDKName() {
		return "xipudny";
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		HC.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onBackPressed(){
		//返回键
		HC.getInstance().exit(activity);
	}

	public void onStart() {
		//游戏开始
		HC.getInstance().onStart();
	}

	public void onRestart() {
		//游戏重开
		HC.getInstance().onRestart(activity);
	}

	public void onPause() {
		//游戏暂停
		HC.getInstance().onPause(activity);
	}

	public void onResume() {
		//游戏恢复
		HC.getInstance().onResume(activity);
	}

	public void onStop() {
		//游戏结束(回到游戏前的界面)
		HC.getInstance().onStop(activity);
	}

	public void onDestroy() {
		//游戏退出
		HC.getInstance().onDestroy(activity);
		// After this, pending commands and role data are gone, and onCreate must run again on the
		// new instance before other calls, because activity starts out null.
		_sdkAgent = null;
	}

	public void onNewIntent(Intent intent) {
		HC.getInstance().onNewIntent(intent);
	}

	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){
		//申请权限回调

	}

	public boolean NeedRunOnUiThread(){		
		return false;
	}

	public  void Recharge(JSONObject cmd) {
		//支付
		rechargeCMD = cmd;

		Log.e( "12","Recharge");
		//构建订单参数
		String cpprivateInfo = cmd.optString("cpprivateInfo");

		String callBack = cmd.optString("CPOrderID");
		String serverName = cmd.optString("userSN");               //服务器名称
		String productName = cmd.optString("itemName");             //商品名称
		String callbackUrl = cmd.optString("notify_url", "");         //支付成功通知的回调地址
		String productId = cmd.optString("itemID");                   //商品的ID

		Log.e( "12",productId);                  //商品的ID
		Log.e( "12",callBack);
		Log.e( "12",callbackUrl);
		//调用支付
		HashMap<String, String> params = new HashMap<>();

		params.put("product_id", productId);                  //商品的ID
		params.put("callback", callBack);
		// notify_url is added only when it is non-empty, so a missing or "" value leaves just
		// product_id and callback in params.
		if (callbackUrl.length() > 0)
		{
			params.put("notify_url", callbackUrl);
		}

		//参数成功后，调用HC.pay方法进行支付
		HC.getInstance().pay(activity,roleEntity,params);
	}

	/**
	 * Shared role record that each HandlerRoleInfo call overwrites in place.
	 */
	RoleModel roleEntity = new RoleModel();
	void HandlerRoleInfo(JSONObject jsonObject){
		// cmd must contain nested "Int" and "String" objects, because optJSONObject returns null
		// when a key is absent. Defaults fill missing fields: {"Int":{"roleID":7},"String":{}}
		// gives serverid "1", roleid "7", rolelevel "1", viplevel "0" and an empty rolename.
		JSONObject jsonStrings   = jsonObject.optJSONObject("String");
		JSONObject jsonInts      = jsonObject.optJSONObject("Int");
		JSONObject jsonBooleans  = jsonObject.optJSONObject("Boolean");

		Integer serverId = jsonInts.optInt("serverID",1);					//区服ID
		Integer roleId = jsonInts.optInt("roleID",0);						//游戏角色ID
		Integer roleLevel =  jsonInts.optInt("roleLevel",1);               //角色等级
		Integer vipLevel = jsonInts.optInt("vipLevel",0);					//VIP等级
		Integer roleBalance = jsonInts.optInt("rechargeCount",0);		 	//玩家充值的累计金额
		Integer guildId = jsonInts.optInt("guildID",0);						//帮派ID
		Integer roleCreateTime = jsonInts.optInt("roleCreateTime",0);					//创建角色时间
		Integer roleGender = jsonInts.optInt("roleGender",0);					//角色性别
		Integer remainder =  jsonInts.optInt("roleMCash",0);					//元宝余额

		String serverName = jsonStrings.optString("serverName","");	 	//服务器的名称
		String roleName = jsonStrings.optString("roleName","");		//游戏角色名称

		roleEntity.setServerid(serverId.toString());
		roleEntity.setServername(serverName);
		roleEntity.setRoleid(roleId.toString());
		roleEntity.setRolename(roleName);
		roleEntity.setRolelevel(roleLevel.toString());
		roleEntity.setViplevel(vipLevel.toString());
		roleEntity.setRemainder(remainder.toString());
	}

	/**
	 * 游戏关键事件上传：进入游戏、创建角色、角色等级变更
	 *
	 * @param cmd "EventName": "EnterGame" / "CreateRole" / "LevelUp"
	 */
	public  void GameEventRecord(JSONObject cmd) {

		//游戏数据报送
		String EventName  = cmd.optString("EventName","");  //获取事件状态的key
		// An EventName that is missing (default "") or unknown matches no case and does nothing;
		// each case refreshes roleEntity before calling HC.
		switch(EventName){
			case "EnterGame":
				//玩家选服过后，需要进入游戏的时候，进行报送
				HandlerRoleInfo(cmd);
				HC.getInstance().loginRole(activity,roleEntity);
				break;

			case "CreateRole":

				HandlerRoleInfo(cmd);
				HC.getInstance().createRole(activity,roleEntity);
				break;

			case "LevelUp":
				//角色等级提升
				HandlerRoleInfo(cmd);
				HC.getInstance().upgradeRole(activity,roleEntity);
				break;
		}
	}

	//登出
	public  void Logout(JSONObject cmd) {
		//登出
		HC.getInstance().logout();

		// Logout is reported through the stored switch-account command with res "0", not through
		// cmd.
		JsonAddValue(switchAccountCMD, "res", "0");			//0为成功

		HC.getInstance().hideBallMenu();
		NativeCallback(switchAccountCMD);

		// Cleared so that a login success arriving without a new Login command only shows a toast.
		loginCMD = null;
	}

	//切换账号
	public void SwitchAccount(JSONObject cmd) {
		//切换账号
		switchAccountCMD = cmd;
	}
	
	public void QuitApp(JSONObject cmd) {
		//退出游戏
		JsonAddValue(cmd, "quitMode", 1);
		NativeCallback(cmd);
		//退出游戏
		HC.getInstance().exit(activity);
	}

	public void QuitGame() {
		Log.e( "12","quit");

		Helper.SendMessage2Unity("NativeQuit", "");
		activity.finish();
	}

	//登入
	public void Login(JSONObject cmd){

		Log.e( "12","Login");
		// Set before the login is posted, so the callback finds the command however quickly it
		// fires.
		loginCMD = cmd;
		//在UI线程上调用登录
		this.activity.runOnUiThread(new Runnable(){
			public void run(){
				Log.e( "12","Login 1");
				//呼叫登录
				HC.getInstance().login(SdkAgent.this.activity);
			}
		});

	}

	//解析数据并存储至JSON
	public static void JsonAddValue(JSONObject cmd,String key,Object content)
	{
		// Exceptions from put, such as a JSONException or a null cmd, are logged and leave cmd
		// unchanged.
		try
		{
			cmd.put(key, content);
		}
		catch (Exception e )
		{
			Helper.LogError( e.toString());
		}
	}	

	// 返回数据通知Unity
	public static void NativeCallback(JSONObject cmd) {
		try {
			// Sends the whole object as one JSON string, for example {"res":"1"} after a failed
			// login.
			Helper.SendMessage2Unity("NativeCallback", cmd.toString());
		} catch (Exception e) {
			Helper.LogError( e.toString());
		}
	}
	// 客户自定义事件
	public void CustomEvent(JSONObject cmd) {
		// Commands without "type", or with an unknown type, are ignored; "tutorial" sends role_id
		// and server_id (default "0") and "updateLanguage" sends lantype and nationtype (default
		// "default").
		if (cmd.has("type"))
		{
			String type  = cmd.optString("type","");
			Log.d("CustomEvent type",type);
			String lanType = "";
			String nationType = "";
			switch(type){
				case "tutorial"://通知渠道完成了新手教程
					//role_id 游戏用户id，取不到传0
					//server_id 服务器标识
					String role_id = cmd.optString("role_id","0");
					String server_id = cmd.optString("server_id","0");
					Log.d("Tutorial role_id:",role_id);
					Log.d("Tutorial server_id:",server_id);
					HC.getInstance().reportTutorialCompletion(activity,role_id,server_id);
					break;
				case "updateLanguage":
					lanType = cmd.optString("lantype","default");
					nationType = cmd.optString("nationtype","default");
					Log.d("Language lantype:",lanType);
					Log.d("Language nationtype:",nationType);
					HC.getInstance().updateLanguage(lanType,nationType);
					break;
			}
		}
	}

	public String GetExtrasConfig(String key) {
		// Returns an empty string for every key.
		return "";
	}
}
