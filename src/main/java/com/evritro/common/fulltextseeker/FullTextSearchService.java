package com.evritro.common.fulltextseeker;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import app.base.util.FullTextSearch.Query;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class FullTextSearchService extends Service
{
	public final Object queueLock = new Object();
	private volatile int lastStartId = 0;
	public volatile LinkedBlockingDeque<Query> queue = new LinkedBlockingDeque<Query>();
	
	@Override
    public IBinder onBind(Intent intent)
	{
        return null;
    }
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId)
	{
        String message = "onStartCommand: Received start id " + startId + ": " + intent;
        
        lastStartId = startId;
        
        // Let it continue running until it is stopped
        
        if(intent == null)
        {
        	return START_STICKY;
        }
        
        // The loop stops the service after a second of idle time, and that ends the thread. A
        // later start must then replace the thread, since a finished Thread cannot be started
        // again.
        if(searchThread.isAlive() == false)
        {
        	searchThread = new Thread(searchLoop);
        	searchThread.start();
        }
        
        // Get the query string to search for, if any
        
        receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
        
        Query query = intent.getParcelableExtra("query");
        
        if(query != null)
        {
	        // Put the query at the head of the queue
	        
	        synchronized(queueLock)
	        {
	        	// The newest query goes to the head. The loop takes the head and clears the rest,
	        	// so only the latest pending query is searched and older ones are dropped.
	        	queue.addFirst(query);
	        }
        }
        
        return START_STICKY;
    }
	
	public final void runSearch(Query query)
	{
        // Do the search
        
        TargetItem[] targetItems = NativeInterface.ftsSearch(query.text, query.scope, query.limit, query.mode.value, (query.position.isValid() == true) ? query.position : null, query.options);
        
        boolean interrupted = NativeInterface.ftsIsInterrupted();
        
        // Save the query in the bundle
        
        Bundle bundle = new Bundle();
        
        bundle.putParcelable("query", query);
        
        // Save the items found in the bundle
        
        if(targetItems != null)
        {
        	// When the native search returns null, the bundle has no "results" key, and receivers
        	// must allow for that.
        	bundle.putParcelableArrayList("results", new ArrayList<TargetItem>(Arrays.asList(targetItems)));
        }
        
        // Now pass these results back to the UI thread (1001: interrupted, 1000: completed)
        
        if(receiver != null)
        {
        	receiver.send(interrupted == true ? 1001 : 1000, bundle);
        }
	}
	
	/*!	\brief	The main search loop.
	 */
	
	public Runnable searchLoop = new Runnable()
	{
	    @Override
	    public void run()
	    {
	    	for(;;)
	        {
	    		Query query = null;
	    		
	    		try
	    		{
	    			// If nothing arrives within one second, the service stops itself unless a newer start has arrived.
	    			query = queue.pollFirst(1, TimeUnit.SECONDS);
	    			
	    			if(query == null)
	    			{
	    				if(FullTextSearchService.this.stopSelfResult(lastStartId) == true)
	    				{
	    					return;
	    				}
	    				continue;
	    			}
	    		}
	    		catch(InterruptedException e)
	    		{
	    			// onDestroy interrupts the thread, which ends the loop here.
	    			break;
	    		}
	    		
	    		synchronized(queueLock)
	    		{
	    			Query newest = queue.peekFirst();
	    			if(newest != null)
	    			{
	    				query = newest;
	    			}
	    			queue.clear();
	    		}
	    		
	    		String message = "Searching for: " + query.text;
	    		
	    		runSearch(query);
	        }
	    }
	};
	
	public Thread searchThread = new Thread(searchLoop);
	
	public ResultReceiver receiver = null;

	@Override
	public void onCreate()
	{
		searchThread.start();
	}
	
	@Override
	public void onDestroy()
	{
		searchThread.interrupt();
		
		super.onDestroy();
	}
}
