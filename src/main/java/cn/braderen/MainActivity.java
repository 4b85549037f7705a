/*
 * Starts the app by loading the configured Cordova page, then checking for an APK update and
 * starting step counting, in that order inside onCreate.
 */
package cn.braderen;

import android.os.Bundle;

import cn.braderen.pedometer.StepInterface;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs first because the base onCreate reads the Cordova config that fills launchUrl.
        super.onCreate(savedInstanceState);
        
        //载入配置中的启动页面
        loadUrl(launchUrl);
        
        // 检查服务端APK更新
        UpdateManager updateManager = new UpdateManager(this);
  	updateManager.checkUpdate();
        
        /* 开始记步、累加步数 */
        StepInterface.startStep(this);
    }
}
