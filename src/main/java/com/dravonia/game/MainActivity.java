/*
 * Hosts the Unity player and relays Android lifecycle, back-key, new-intent, activity-result and
 * permission-result events to the SdkAgent singleton, sending activity and permission results to
 * Helper as well. onCreate must run first, because SdkAgent.onCreate stores this activity and
 * later SdkAgent calls use it. Login, QuitGame and ExecuteNativeFunction are public entry points
 * that hand work to SdkAgent or SDKHelper. getIMEI reads a device identifier through
 * TelephonyManager and never returns null.
 */
package com.dravonia.game;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.game.natives.helper.Helper;
import com.dravonia.sdk.SdkAgent;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Request code sent with the READ_PHONE_STATE request, which identifies that request when its
	 * result comes back.
	 */
	public static final int REQUEST_READ_PHONE_STATE = 99999;
	Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// Helper.GetInstance() is called before SdkAgent is initialised, and its return value is
		// not kept.
		Helper.GetInstance();

		// Gives SdkAgent this activity and starts its initialisation; every later SdkAgent call
		// from here relies on that stored activity.
		SdkAgent.GetInstance().onCreate(this);
	}

	private void RequestPermissions() {
		// checkSelfPermission and requestPermissions exist only from API 23 (M); on older versions
		// nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasReadPhonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if (hasReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
				this.requestPermissions(new String[] {Manifest.permission.READ_PHONE_STATE},REQUEST_READ_PHONE_STATE);
			}
		}
	}
	
	@Override
	protected String updateUnityCommandLineArguments(String cmdLine)
	{
		return cmdLine;
	}
	
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SdkAgent always sees the result before Helper does.
        SdkAgent.GetInstance().onActivityResult(requestCode, resultCode, data);  	
        if (Helper.GetInstance().onActivityResult(requestCode, resultCode, data)){
        	return;
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        SdkAgent.GetInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        Helper.GetInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
	@Override
	public  void onBackPressed(){		
		// super is not called, so the back key does not finish the activity directly; SdkAgent
		// routes it to its own exit handling instead.
		SdkAgent.GetInstance().onBackPressed();
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        SdkAgent.GetInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkAgent.GetInstance().onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        SdkAgent.GetInstance().onPause();
    }
  
    @Override
    public void onResume() {
        super.onResume();
        SdkAgent.GetInstance().onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        SdkAgent.GetInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkAgent.GetInstance().onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkAgent.GetInstance().onNewIntent(intent);
    }

	public void ExecuteNativeFunction(final String functionName) {
		SDKHelper.ExecuteNativeFunction(functionName);
	}

	// 登入
	public void Login() {
		// Passes null as the command, so after a successful login SdkAgent has no JSON to fill and
		// only shows a toast.
		SdkAgent.GetInstance().Login(null);
	}

	public static String getIMEI(Context context) {
		String imei = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// TelephonyManager实例化之前首先要添加权限：android.permission.READ_PHONE_STATE
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			{
				imei = telephonyManager.getDeviceId();
				Log.e("12", "getIMEI 1: " + imei);
			}
			else {
				Class<?> telephonyClass = telephonyManager.getClass();
				Method getImei = telephonyClass.getMethod("getImei");
				imei = (String) getImei.invoke(telephonyManager);
				Log.e("12", "getIMEI 2: " + imei);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both getters can return null, so null becomes an empty string and callers never receive
		// null.
		return imei == null ? "" : imei;
	}
	
	// 退出游戏
	public void QuitGame() {
		// Delegates to SdkAgent.QuitGame, which sends "NativeQuit" through Helper and finishes the
		// activity.
		SdkAgent.GetInstance().QuitGame();
	}
}
