/*
 * Keeps in-app screens in sync through broadcasts. onCreate registers one receiver for the actions
 * returned by getActionList, and onDestroy unregisters it. Each matching broadcast's action string
 * is handed to updateByBroadcast, which subclasses override to refresh their data. Registration
 * runs inside super.onCreate, so an overridden getActionList runs before the subclass's own
 * onCreate body and cannot use fields that body sets.
 */
package com.zenmenia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 该广播主要用于程序内部的数据同步
 *
 */
public class ActivityBaseBroadcast extends BaseActionBarActivity
{
    private MyReciver myReceive;

    public final static String All_Refresh_Action = "All_Refresh_Action";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        registMyBR();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregistMyBR();
    }

    //接收到通知后的操作--子类重写
    protected void updateByBroadcast(String action)
    {
    }

    /**
     * Subclasses can override this to listen for more actions; keeping All_Refresh_Action in the
     * list lets one broadcast of that string reach the screen.
     */
    protected List<String> getActionList()
    {
        List<String> actionList = new ArrayList<String>();
        actionList.add(All_Refresh_Action);
        return actionList;
    }

    /** 注册广播接收器 **/
    private void registMyBR()
    {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : getActionList())
        {
            intentFilter.addAction(action);
        }
        myReceive = new MyReciver();
        registerReceiver(myReceive, intentFilter);
    }

    /** 注销广播接收器 **/

    private void unregistMyBR()
    {
        this.unregisterReceiver(myReceive);
    }

    private class MyReciver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String action = intent.getAction();
                updateByBroadcast(action);
            }
            catch (Exception ex)
            {
                // An exception thrown by a subclass's updateByBroadcast is printed and swallowed
                // here, so it does not escape onReceive.
                CommonMethod.printException(ex);
            }
        }
    }
}
