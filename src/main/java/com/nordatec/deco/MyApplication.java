/*
 * Process-wide state: the constructor stores the instance in a static, so getInstance returns it
 * once the platform has created the application. It keeps a first-run flag and an in-memory copy
 * of the bookmark list. isBookmark checks only that copy, so it reflects stored changes only after
 * setBookmark reloads it through WYUtil.getBookmarks.
 */
package com.nordatec.deco;

import android.app.Application;

import java.util.ArrayList;

public class MyApplication extends Application {

	private static String TAG_CLASS = "MyApplication::";
	
	private static MyApplication myApp = null;
	public MyApplication() {
		// Runs before onCreate, so getInstance is non-null before any component starts.
		myApp = this;
	}
	public static MyApplication getInstance() {
		return myApp;
	}

	public Boolean m_bIsFirst;
	public ArrayList<String> 	m_arrBookmark;
	
	@Override
	public void onCreate() {
		WYUtil.log(0, TAG_CLASS + "onCreate");
		super.onCreate();
		
		// Defaults reset each process start; nothing here persists them.
		m_bIsFirst = true;
		m_arrBookmark = new ArrayList<String>();
	}

	@Override
	public void onTerminate() {
		WYUtil.log(0, TAG_CLASS + "onTerminate");
		super.onTerminate();
		
	}

	public void setFirst(Boolean bIsFirst) {
		this.m_bIsFirst = bIsFirst;
	}
	
	public Boolean getFirst() {
		return this.m_bIsFirst;
	}
	
	public void setBookmark() {
		
		m_arrBookmark.clear();
		// Replaces the list object, so any caller holding the old reference keeps a cleared list.
		m_arrBookmark = WYUtil.getBookmarks(getApplicationContext());
	}
	
	public boolean isBookmark(String strBookmark) {
		boolean bRet = false;
		if(m_arrBookmark.contains(strBookmark)){
			WYUtil.log(0, TAG_CLASS + "isBookmark - is Exists Bookmark");
			bRet = true;
		}
		return bRet;
	}

	/******************************************************************************
	 * Terminates the app, either via System.exit or by killing the process.
	 ******************************************************************************/
	public static void killApp(boolean killSafely) {
 
	    // true exits through System.exit(0); false kills this process by its own pid at once.
	    if (killSafely) {
	        System.runFinalizersOnExit(true);
	        System.exit(0);
	    } else {
	        android.os.Process.killProcess(android.os.Process.myPid());
	    }
	}	
}
