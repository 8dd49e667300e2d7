/*
 * Serves as the process-wide application object: it keeps a static reference to itself, wraps one
 * SharedPreferences store with typed get and set helpers, and tracks rewarded-ad and rewarded-page
 * state in that store. onCreate must run first, because it opens the preferences, picks the save
 * and pictures directories and copies them into ColoringWork. Only in the main process does it run
 * Initializer and bind PublishService, whose instance arrives later through onServiceConnected.
 * Other code reaches all of this through getInstance().
 */
package com.dradenex.coloring;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.support.a.c_2;
import android.support.v4.b.b_2;

import com.dradenex.coloring.init.Initializer;
import com.dradenex.coloring.util.IdeaImgItem;
import com.dradenex.coloring.work.ColoringWork;
import com.squareup.a.v;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.melretix.opt.api.e;

public class ColoringApplication extends c_2 implements ServiceConnection{
	private static final int MAX_AD_SHOWS = 3;
	/**
	 * 90 000 ms, that is 90 seconds: the smallest gap shouldShowRewardedAd accepts since the last
	 * recorded rewarded ad.
	 */
	private static final long AD_INTERVAL_MS = 3 * 30 * 1000L;
	/**
	 * Kept only in memory, so it restarts at zero in each new process; with MAX_AD_SHOWS it caps
	 * rewarded ads at three per process lifetime.
	 */
	private static int adShowCount;
	private SharedPreferences prefs;
	private List<IdeaImgItem> ideaImgItems;
	public static String saveDir;
	public static String picsDir;
	/**
	 * Assigned at the start of onCreate and null before that.
	 */
	private static ColoringApplication instance;
	/**
	 * Null until the bind started in onCreate connects, and stays null in processes other than the
	 * main one.
	 */
	private PublishService publishService;
	/**
	 * Its three worker threads are handed to the imageLoader builder in onCreate.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private v imageLoader;
	static {
		adShowCount = 0;
	}
	{
		prefs = null;
	}
	/**
	 * Scans the running processes for the given pid and returns that entry's name, or null when
	 * the list is null or no entry matches.
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps != null) {
			for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
				if (procInfo.pid == pid) {
					return procInfo.processName;
				}
			}
		}
		return null;
	}
	public static ColoringApplication getInstance(){
		return instance;
	}
 
	private void initSaveDir(){
		// Falls back to the internal files directory when the call with the write-storage
		// permission name returns nonzero or the ExternalStorage pref is false; storing false
		// there keeps every later launch on internal storage too.
		if (b_2.b(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0 || !getBooleanPref("ExternalStorage", true)) {
			saveDir = getFilesDir().getPath() + File.separator+"dradenex2017";
			setBooleanPref("ExternalStorage", false);
		}else{
			saveDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "dradenex2017";
			File file = new File(saveDir);
			file.mkdirs();
			// If mkdirs could not create the external directory, the internal path is used for
			// this run only; unlike the branch above, the pref is left unchanged, so external
			// storage is tried again next launch.
			if(file.isDirectory()){
				//do nothing
			}else{
				saveDir = getFilesDir().getPath() + File.separator+"dradenex2017";
			}
		}
		// Creates whichever directory was chosen, which covers both internal fallbacks.
		new File(saveDir).mkdirs();
	}
	private void initPicsDir(){
		// Always placed on external storage, whichever saveDir was chosen.
		picsDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "dradenex2017" + File.separator + "pics";
		new File(picsDir).mkdirs();
	}
	/**
	 * Every pref getter and setter dereferences prefs, so calling any of them before onCreate
	 * assigns it throws NullPointerException.
	 */
	public int getIntPref(String var, int defVal) {
		return prefs.getInt(var, defVal);
	}

	public long getLongPref(String var, long defVal) {
		return prefs.getLong(var, defVal);
	}

	public v getImageLoader(){
		return imageLoader;
	}

	public String getStringPref(String var, String defVal) {
		return prefs.getString(var, defVal);
	}

	public void setAccessToken(String token) {
		setStringPref("access_token", token);
	}

	public void setIdeaImgItems(List<IdeaImgItem> items){
		this.ideaImgItems = items;
	}

	public void setShowComment(boolean show) {
		setBooleanPref("show_comment", show);
	}

	public boolean getBooleanPref(String var, boolean defVal) {
		return prefs.getBoolean(var, defVal);
	}

	public String getStringPrefOrNull(String var) {
		return prefs.getString(var, null);
	}

	/**
	 * Each setter opens its own editor and commits one key synchronously, ignoring the boolean
	 * that commit returns.
	 */
	public void setIntPref(String var, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(var, value);
		editor.commit();
	}

	public void setLongPref(String var, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(var, value);
		editor.commit();
	}

	public void setStringPref(String var, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(var, value);
		editor.commit();
	}

	public void setBooleanPref(String var, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(var, value);
		editor.commit();
	}

	public void setShowLikeOnFb(boolean show) {
		setBooleanPref("show_like_on_fb", show);
	}

	public boolean isMainProcess(){
		String procName = getProcessName(this, android.os.Process.myPid());
        // Only the main process carries the package name as its process name; an unknown name
        // counts as not main.
        return procName != null ? procName.equals(getPackageName()) : false;
	}

	public int getIntPrefOrZero(String var) {
		return prefs.getInt(var, 0);
	}

	public void setShowColorTipView(boolean show) {
		setBooleanPref("show_color_tip_view", show);
	}

	public long getLongPrefOrZero(String var) {
		return prefs.getLong(var, 0L);
	}

	public String getAccessToken() {
		return getStringPrefOrNull("access_token");
	}

	public void setNeedShowRewardedAd(boolean need) {
		setBooleanPref("need_show_rewarded_ad", need);
	}

	public boolean isShowComment() {
		return getBooleanPref("show_comment", false);
	}

	public boolean getBooleanPrefOrFalse(String var) {
		return prefs.getBoolean(var, false);
	}

	/**
	 * Stores the current time under the page key, so the value is positive and isPageRewarded
	 * returns true, then also stamps the global ad time and raises the in-memory count.
	 */
	public void recordRewardedPage(String pageId) {
		setLongPref("rewarded_page_" + pageId, System.currentTimeMillis());
			recordRewardedAdTime();
		incrementAdShowCount();
	}

	public boolean isShowLikeOnFb() {
		return getBooleanPref("show_like_on_fb", false);
	}

	public void clearRewardedPage(String pageId) {
		// -1 marks a revoked reward: isPageRewardRevoked becomes true and isPageRewarded false,
		// while a page never recorded reads the default 0 and is neither.
		setLongPref("rewarded_page_" + pageId, -1l);
	}

	public boolean isShowColorTipView() {
		return getBooleanPref("show_color_tip_view", true);
	}

	public void recordRewardedAdTime() {
		setLongPref("last_show_rewarded_ad_time", System.currentTimeMillis());
	}

	public boolean isPageRewarded(String islandKey) {
		return getLongPref("rewarded_page_" + islandKey, 0l) > 0;
	}

	public long getLastRewardedAdTime() {
		return getLongPref("last_show_rewarded_ad_time", 0l);
	}

	public long getRewardedPageTime(String pageId) {
		return getLongPref("rewarded_page_" + pageId, 0l);
	}

	public void incrementAdShowCount() {
		adShowCount += 1;
	}

	public boolean isPageRewardRevoked(String islandKey) {
		return getLongPref("rewarded_page_" + islandKey, 0l) < 0;
	}

	public boolean shouldShowRewardedAd() {
		// If this call returns true no ad is shown; any exception it throws is swallowed and the
		// checks below decide.
		try {
			if(e.a().c())
				return false;
		}catch(Exception ex) {

		}
		// All three must hold. With the last ad at t=100 000 and now at t=150 000 the gap is 50
		// 000, not over 90 000, so the result is false; a never-recorded time of 0 passes at once.
		// need_show_rewarded_ad defaults to false.
		return (System.currentTimeMillis() - getLastRewardedAdTime() > AD_INTERVAL_MS)&&getBooleanPref("need_show_rewarded_ad",false)&&adShowCount<MAX_AD_SHOWS;
	}

	public PublishService getPublishService() {
		return publishService;
	}

	public List<IdeaImgItem> getIdeaImgItems() {
		return ideaImgItems;
	}

	@Override
	public void onCreate() {
		// Set before anything else so that getInstance works for code that runs during startup.
		instance = this;
		super.onCreate();
		// Must come before initSaveDir, which reads and writes prefs.
		prefs = getSharedPreferences(getPackageName(), Context.MODE_MULTI_PROCESS);
		initSaveDir();
		initPicsDir();
		// Hands the chosen directories to ColoringWork's static fields.
		ColoringWork.WORK_SAVE_DIR = saveDir;
		ColoringWork.SAVE_PNG_DIR = picsDir;
		// Other processes of the app skip initialization and the service bind.
		if(isMainProcess()) {
			Initializer.initialize(this);
			bindService(new Intent(this, PublishService.class), this, Context.BIND_AUTO_CREATE);
		}
		// Built in every process, using the three-thread executor.
		imageLoader = new v.a_2(this).a(executor).a();
		e.a().a(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder){
		// The cast holds because onBind in PublishService returns a PublishBinder and the service
		// runs in the same process.
		publishService = ((PublishService.PublishBinder)binder).getService();
	}
	@Override
	public void onServiceDisconnected(ComponentName name){
		
	}
}
