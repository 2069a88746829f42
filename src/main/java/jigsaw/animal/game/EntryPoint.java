/*
 * Single game activity: it runs Globals.SetUp first, creates the user info and database
 * singletons, then builds an ad manager and hands it to the GL view it shows. Pause, resume and
 * back-key events are forwarded to that view.
 */
package jigsaw.animal.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ad.AdManager;
import com.database.DataBaseParse;
import com.heyzap.sdk.ads.HeyzapAds;
import com.utils.Globals;
import com.utils.UserInfo;

public class EntryPoint extends Activity{
    MyView myView;
    AdManager adManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Globals.SetUp(this);
        
        UserInfo.GetInstance();
        DataBaseParse.GetInstance();
        adManager = new AdManager(this);
        myView = new MyView(this, adManager);
        setContentView(myView);
    }
    
    @Override
    protected void onStart() 
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        // Null checks guard lifecycle calls that could arrive before the view is built in
        // onCreate.
        if(myView!=null)
        	myView.onPause();
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        if(myView!=null)
        	myView.onResume();
    }
    
    @Override
    public void onBackPressed()
    {
    	// The ad SDK gets the back key first; the game sees it only when HeyzapAds.onBackPressed
    	// reports false.
    	if(HeyzapAds.onBackPressed() == false)
    	{
    		if(myView!=null)
            	myView.onBackPressed();
    	}
    }
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }
}
