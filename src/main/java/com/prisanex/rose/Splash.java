/*
 * Shows a splash layout, starts the ad SDKs and requests storage permissions, then opens
 * MainActivity. onResume posts splashRunnable with a 3000 ms delay. When it runs, startNext opens
 * MainActivity if ApplicationClass.permissionsGranted is set; otherwise it re-posts itself and
 * checks again every 3000 ms until the permission result sets the flag. onPause removes the
 * pending runnable, so nothing fires while the screen is hidden.
 */
package com.prisanex.rose;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.image.rose.wallpaper.R;
import com.prisanex.rose.util.AdManager;

public class Splash extends Activity {



	Runnable splashRunnable;
	
	/**
	 * Milliseconds, used both for the first post in onResume and for each re-post in startNext.
	 */
	long delayMillis = 3000; 
			
	Handler handler = new Handler(); 
		
	private void startNext(){

		if (ApplicationClass.permissionsGranted) {
			openMain();
		}else{
			handler.postDelayed(splashRunnable, delayMillis);
		}

	}

	/**
	 * finish drops the splash, so Back from MainActivity does not return here.
	 */
	private void openMain(){
		Intent n = new Intent(Splash.this, MainActivity.class);
		startActivity(n);
		finish();
	}

	/**
	 * Below API 23 there are no runtime permissions, so it returns true. Otherwise, if any of the
	 * three permissions is missing, it requests all three with request code 1 and returns false;
	 * the answer arrives later in onRequestPermissionsResult.
	 */
	public boolean checkPermissions() { // this is permissions check and define here permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(
					this,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(
							this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				String[] permissions = new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.MANAGE_EXTERNAL_STORAGE,
						};
				ActivityCompat.requestPermissions(
						this,
						permissions, 1);
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}




	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobileAds.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		AdManager adManager = AdManager.getInstance();
		adManager.init(getApplicationContext());
		ApplicationClass.permissionsGranted = checkPermissions();
		// Assigned in onCreate, which runs before onResume, so the null check there passes and the
		// first post happens.
		splashRunnable = () -> startNext();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (splashRunnable!=null)
			handler.removeCallbacks(splashRunnable);
	}
	
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& grantResults.length > 0) {
			// The screen closes only when the first two results are both
			// denied; any other result counts as granted. The length check above skips an empty
			// result.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED
					&& grantResults[1] != PackageManager.PERMISSION_GRANTED){
				ApplicationClass.permissionsGranted=false;
				finish();
			}else{
				// Setting the flag lets the next startNext run open MainActivity.
				ApplicationClass.permissionsGranted=true;
			}
		}
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		if (splashRunnable!=null)
		handler.postDelayed(splashRunnable, delayMillis);
	}
}
