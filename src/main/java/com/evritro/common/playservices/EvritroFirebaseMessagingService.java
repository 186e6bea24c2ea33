/*
 * Handles Firebase messaging callbacks for the app. a(b_2) picks a notification id from a
 * nextActivity entry and, when d() is non-null, shows its title and body through
 * NotificationHelper under that id. a(String) saves the token in the AppPrefs preferences, then
 * tries to hand it with device details to native code, ignoring the linkage errors that loading
 * native code or its classes can raise.
 */
package com.evritro.common.playservices;

import a.g.e.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.base.system.DeviceInfo;
import app.base.util.NotificationHelper;
import b.f.b.j.a_2;
import b.f.b.j.b_2;

import com.evritro.interfaces.NativeInterface;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Locale;

public class EvritroFirebaseMessagingService extends FirebaseMessagingService
{
	@Override
	public void a(b_2 remoteMessage)
	{
		final int ID_DOWNLOADABLE_CONTENT_ACTIVITY = 100;
		final int ID_INAPPPURCHASE_ACTIVITY = 101;

		int id = ID_INAPPPURCHASE_ACTIVITY;
		
		// A nextActivity value matching neither case falls through the switch, leaving the default
		// id 101.
		if(remoteMessage.c().size() > 0  &&
				remoteMessage.c().containsKey("nextActivity"))
		{
			switch((String)remoteMessage.c().get("nextActivity"))
			{
				case "com.evritro.activities.DownloadableContent":
			    	id = ID_DOWNLOADABLE_CONTENT_ACTIVITY;
			    	break;
			    
				case "com.evritro.activities.InAppPurchase":
			    	id = ID_INAPPPURCHASE_ACTIVITY;
			    	break;
			}
		}
		
	    // Check if message contains a notification payload.
	
	    if(remoteMessage.d() != null)
	    {
	        String title = remoteMessage.d().b;
	        String body = remoteMessage.d().a;
	        
	        // The id chosen above goes to both createBuilder and show, so the nextActivity entry
	        // decides both.
	        g builder = NotificationHelper.getInstance(getApplicationContext()).createBuilder(getApplicationContext(), id);
	        builder.b(body);
	        builder.a(title);
	        NotificationHelper.getInstance(getApplicationContext()).show(getApplicationContext(), builder, id);
	    }
	}
	
    public final void sendDeviceInfo(String token) 
    {
        String message = "token = " + token;
        
        String languageTag;
                
        Locale locale = Locale.getDefault();
        
        // Example: language en with country US gives en_US, and a locale with no country gives
        // just en.
        if(locale.getCountry().isEmpty() == true)
        {
        	languageTag = String.format("%s", locale.getLanguage());
        }
        else
        {
        	languageTag = String.format("%s_%s", locale.getLanguage(), locale.getCountry());
        }
                
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        
        // The advertising id falls back to an empty string if AppPrefs never stored one; the third
        // argument is always passed empty.
        NativeInterface.setDeviceInfo(DeviceInfo.getDeviceName(), Build.VERSION.RELEASE, "", token, sharedPreferences.getString("advertisingId", ""), languageTag);
    }

	@Override
	public void a(String token)
	{
        //SharedPreferences
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        // immediately store the token in the SharedPreferences
        editor.putString("firebaseIdToken", token);
        // The token is saved before the native call, so it is kept even if that call fails below.
        editor.apply();
        
        // if the application is running send the device info to native code too
        try 
        {
        	// UnsatisfiedLinkError, ExceptionInInitializerError and NoClassDefFoundError come from
        	// failed native linking or class loading; catching them lets the method finish.
        	sendDeviceInfo(token);
        } 
        catch(UnsatisfiedLinkError e) 
        {
        } 
        catch(ExceptionInInitializerError e) 
        {
        } 
        catch(NoClassDefFoundError e) 
        {
        }
		
		// This runs whether or not sendDeviceInfo threw one of the caught errors.
		a_2.a().a("trial_updates");
	}
	
	@Override
	public void a()
	{
	}
}
