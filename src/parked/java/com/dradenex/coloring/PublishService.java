/*
 * Runs as a bound in-process service that the application reaches through PublishBinder, letting
 * callers post a notification about a share result. Tapping the notification opens the Facebook
 * page built by buildFacebookIntent, which prefers the Facebook app when it is installed and
 * otherwise uses a web address.
 */
package com.dradenex.coloring;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.b.am;

import com.dradenex.coloring.book.R;

public class PublishService extends Service{
	public static final String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
	public class PublishBinder extends Binder{
		public PublishService getService(){
			return PublishService.this;
		}
	}
	/**
	 * Picks the URI form by the installed Facebook app's versionCode: at or above 3002850 a
	 * facewebmodal link, below it a page link. If the package is missing, getPackageInfo throws
	 * and the catch returns a browser intent, so the result is never null.
	 */
	public Intent buildFacebookIntent(Context context){
		Intent intent = null;
		try{
			PackageInfo fbInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			if(fbInfo.versionCode>= 3002850){
				Uri uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/ExamplePage-"+FACEBOOK_PAGE_ID);
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}else{
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+FACEBOOK_PAGE_ID));
			}
		}catch(Exception e){
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage-"+FACEBOOK_PAGE_ID));
		}
		return intent;
	}
	@Override
	public IBinder onBind(Intent intent){
		return new PublishBinder();
	}
	public void showShareNotification(boolean result){
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		am.e builder = new am.e(this);
		// result chooses the success or the failure strings for both title and text.
		CharSequence title = result?getString(R.string.share_success):getString(R.string.share_fail);
		CharSequence content= result?getString(R.string.shared_to_dradenex):getString(R.string.share_to_dradenex_fail);
		builder.a(title).b(content);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
		}
		builder.a(R.mipmap.ic_launcher);
		// Built with the application context; starting an activity from a non-activity context
		// requires FLAG_ACTIVITY_NEW_TASK.
		Intent homeIntent = buildFacebookIntent(ColoringApplication.getInstance());
       	homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.a(PendingIntent.getActivity(ColoringApplication.getInstance(),0,homeIntent,0));
		builder.f(true);

		builder.c(3);

		// Uses the fixed id 0, so each new share result replaces the previous notification.
		nm.notify(0, builder.c());
	}
}
