/*
 * Sends one position report to a fleet server for each start intent. onStartCommand hands the
 * intent to a new LocationUploader thread, so the HTTP POST runs off the calling thread, and
 * returns START_STICKY either way. The thread reads coordinates from the intent extras and builds
 * a JSON body with the device id, latitude and longitude. It posts that body and disconnects the
 * connection in a finally block.
 */
package com.evritro.common.fleet;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.base.util.HttpConnection;

import com.evritro.interfaces.NativeSerialCodes;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FleetService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding yields no interface, so work arrives only through onStartCommand.
		return null;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId)
	{
        String message = "onStartCommand: Received start id " + startId + ": " + intent;
        
        // Let it continue running until it is stopped
        
        if(intent == null)
        {
        	// A sticky service restarted by the system gets a null intent, and then there is
        	// nothing to upload.
        	return START_STICKY;
        }
        
        // Each start creates its own thread and keeps no reference to it, so several uploads can
        // be in flight at once.
        LocationUploader locationUploader = new LocationUploader(intent);
        locationUploader.start();
                
        return START_STICKY;
    }
	
	public class LocationUploader extends Thread
	{
		public Intent intent = null;
		
		public LocationUploader(Intent incomingIntent)
		{
			this.intent = incomingIntent;
		}
		
		@Override
		public void run()
		{
			if(intent == null)
			{
				return;
			}
			
			double longitude = 0;
	        double latitude = 0;
	        float speed = 0;
	        float heading = 0;
	        long timestamp = 0;
	        boolean sourceIsGPS = false;

	        
			if (intent != null)
	        {
	            // Missing extras default to 0, so a report without coordinates goes out as
	            // latitude 0, longitude 0.
	            longitude = intent.getDoubleExtra("longitude", 0);
	            latitude = intent.getDoubleExtra("latitude", 0);
	            speed = intent.getFloatExtra("speed", 0);
	            heading = intent.getFloatExtra("heading", 0);
	            timestamp = intent.getLongExtra("timestamp", 0);
	            sourceIsGPS = intent.getBooleanExtra("direction", false); 
            }
			
			// Make JSON object and send it.
			
			JSONObject jSON = new JSONObject();
			
			try 
			{
				// A JSONException from any put is swallowed, and whatever fields were already
				// added are still sent.
				jSON.put("Username", NativeSerialCodes.deviceId);
				jSON.put("HardwareId", NativeSerialCodes.deviceId);
				jSON.put("PlatformType", "2");
				jSON.put("Latitude", latitude);
				jSON.put("Longitude", longitude);
			} 
			catch (JSONException e) 
			{
			}
			
			URL url;
			HttpConnection connection = null;
			try 
			{
				url = new URL("https://account2.example/FleetServer/json/reply/ClientUpdate");
				
				connection = new HttpConnection(FleetService.this.getApplicationContext(), url, "POST");
			    
				// The body is the JSON text encoded as UTF-8, and the returned value is treated as
				// the HTTP status.
				final int response = connection.send("application/json", jSON.toString().getBytes("UTF-8"));
			    
			    String responseCodeMessage = "Response code: " + response;
			    
			    if(response != 200)
			    {
			    	String responseMessage = "Response: " + connection.readResponse();
			    }
			}
			catch(IOException e)
			{
			}
			finally
			{
				// connection stays null if the URL or the HttpConnection constructor throws, so
				// disconnect runs only on a connection that was created.
				if(connection != null)
				{
					connection.disconnect();
				}
			}
		}
	}
}
