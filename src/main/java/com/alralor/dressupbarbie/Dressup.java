/*
 * Hosts the cocos2d-x game view and exposes static helpers for ads, store links, saving to the
 * gallery and sharing a picture. onCreate sets up the StartApp ad, the plugin wrapper, the shared
 * activity reference acty and the RevMob session. Every static helper works through acty, revmob
 * or startAppAd, so none of them may run before onCreate has finished. Ad requests go to StartApp
 * until it has thrown twice, then to RevMob. Store links are chosen from GetCurrChannel, and most
 * fall back to a web URL when the app-store intent throws.
 */
package com.alralor.dressupbarbie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.revmob.RevMob;
import com.revmob.ads.fullscreen.RevMobFullscreen;
import com.revmob.ads.popup.RevMobPopup;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;

public class Dressup extends Cocos2dxActivity {
	
	@Override
	public void onResume() {
		super.onResume();
		// Passes the activity's pause and resume to the StartApp ad object, which is created in
		// onCreate.
		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
    static {
        // Runs once when the class loads, so the native game library is present before any
        // activity instance exists.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * Assigned in onCreate; the static helpers launch their intents and ads through it.
     */
    static Activity acty;

    /**
     * "Amazon" and "Samsung" select those stores in RateGame, MoreGame and ShareImage; any other
     * value uses Google Play links.
     */
    static String GetCurrChannel = "GooglePlay";
	
	private static StartAppAd startAppAd;

    private static String StartApp_DevID = "YOUR_STARTAPP_DEV_ID";
    private static String StartApp_AppID = "YOUR_STARTAPP_APP_ID";

    private static String NextApp_MorePlaceId = "YOUR_NEXTAPP_MORE_PLACE_ID";
    private static String NextApp_LaunchPlaceId = "YOUR_NEXTAPP_LAUNCH_PLACE_ID";
    private static String NextApp_ExitPlaceId = "YOUR_NEXTAPP_EXIT_PLACE_ID";
    private static String NextApp_ItemPlaceId = "YOUR_NEXTAPP_ITEM_PLACE_ID";
    private static String NextApp_ButtonsPlaceId = "YOUR_NEXTAPP_BUTTONS_PLACE_ID";

    static RevMobPopup popup;
    static RevMobFullscreen fullscreen;
    /**
     * Never reset, so once StartApp has thrown twice, every later full-screen ad goes to RevMob
     * for the rest of the process.
     */
    private static int startAppFailures = 0;
    
    // StartApp is used until it has failed twice, then RevMob takes over
    public static void ShowFullAd() {
    	// The try/catch is the whole if-body, so the else pairs with this if. Trace: a count of 0
    	// that throws becomes 1, and 1 that throws becomes 2, after which the else branch is
    	// taken.
    	if (startAppFailures < 2)
    	try
    	{
        	startAppAd.showAd();
        	// Loads the next ad right after showing one, so a later call has an ad ready.
        	startAppAd.loadAd();
    	}
    	catch(Exception ex)
    	{
    		startAppFailures = startAppFailures + 1;
    	}
    	else
    	revmob.showFullscreen(acty);
    }

    public static void ShowMoreAd() {
   		// Always uses RevMob's popup format, ignoring the StartApp failure count.
   		revmob.showPopup(acty);
    }

    public static void ShowExitAd() {
    	// The exit, launch and item ads all share ShowFullAd and its failure counter.
    	ShowFullAd();
    }

    public static void ShowLaunchAd() {
    	ShowFullAd();
    }

    public static void ShowItemAd() {
    	ShowFullAd();
    }

    public static void ShowButtonsAd() {
    	// Goes straight to RevMob without trying StartApp first.
    	revmob.showFullscreen(acty);
    }

    static RevMob revmob;

	
    public static void runOnAnotherThread(Runnable r){
        // Creates a new, unpooled thread for each call; the runnable runs off the UI thread.
        Thread t = new Thread(r);
        t.start();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The ad object is created and StartAppAd.init is called before the first loadAd.
    	startAppAd = new StartAppAd(this);
    	StartAppAd.init(this, StartApp_DevID, StartApp_AppID);
        startAppAd.loadAd();
        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
        // Stored before RevMob.start, which receives this same activity.
        acty = this;

        revmob = RevMob.start(acty);
    }

    public static void AddGalleryPic(String dressPath)
    {
        try{
	        // Any failure here is swallowed, so the media-scan broadcast below still runs.
	        MediaStore.Images.Media.insertImage(acty.getContentResolver(), dressPath, "", "");
        }
        catch(Exception ex){}

        // Asks the media scanner to index the file at dressPath so it shows up in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(dressPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        acty.sendBroadcast(mediaScanIntent);   
    }

    public static void RateGame()
    {
	    String packageName = acty.getApplicationContext().getPackageName(); // 获得应用包名

        // Unlike the other two branches, this one has no fallback, so an exception from
        // startActivity reaches the caller.
        if(GetCurrChannel == "Amazon")
        {
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
	        String storeprefix = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
	        localIntent.setData(Uri.parse(storeprefix));
            acty.startActivity(localIntent);
        }else if (GetCurrChannel == "Samsung") {
            // Tries the Samsung store app's URI scheme first; if launching it throws, opens the
            // web page instead.
            try {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                storeIntent.setData(Uri.parse("samsungapps://ProductDetail/" + packageName));
                acty.startActivity(storeIntent);
            } catch (Exception ex)
            {   
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName));
                acty.startActivity(webIntent);
            }
        }
        else
        {
            // The market: scheme opens an installed store app; the catch falls back to the https
            // Play page.
            try{
                Intent localIntent = new Intent(Intent.ACTION_VIEW);
                localIntent.setData(Uri.parse("market://details?id="+packageName));
                acty.startActivity(localIntent);
            }catch(Exception ex){
                Intent localIntent = new Intent(Intent.ACTION_VIEW);
		        String storeprefix = "https://play.google.com/store/apps/details?id=";
                localIntent.setData(Uri.parse(storeprefix + packageName));
                acty.startActivity(localIntent);
            }
        }
    }

    public static void MoreGame()
    {
	    String packageName = acty.getApplicationContext().getPackageName(); // 获得应用包名

        if(GetCurrChannel == "Amazon")
        {
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
	        String storeprefix = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName + "&showAll=1";
            localIntent.setData(Uri.parse(storeprefix));
            acty.startActivity(localIntent);
        }else if (GetCurrChannel == "Samsung") {
            try {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the seller page rather than this app's product page.
                storeIntent.setData(Uri.parse("samsungapps://SellerDetail/" + "exampleseller"));
                acty.startActivity(storeIntent);
            } catch (Exception ex)
            {   
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("http://apps.samsung.com/venus/topApps/getSellerList.as?sellerId=" + "exampleseller"));
                acty.startActivity(webIntent);
            }
        }
        else
        {
            try {
	            Intent localIntent = new Intent(Intent.ACTION_VIEW);
                // Searches the store by publisher, not by this package.
                localIntent.setData(Uri.parse("market://search?q=pub:Example Games&c=apps"));
                acty.startActivity(localIntent);
            } catch (Exception ex) {
		        Intent localIntent = new Intent(Intent.ACTION_VIEW);
		        String storeprefix = "http://play.google.com/store/search?q=pub:Example+Games&c=apps";
                localIntent.setData(Uri.parse(storeprefix));
                acty.startActivity(localIntent);
            }
        }
    }

	//指定文件copy
	public static void copyFile(String oldPath, String newPath) { 
		try { 
			// Running total of bytes copied, printed after each chunk. For a 3000-byte file, the
			// reads return 1444, 1444 and 112, printing 1444, 2888 and 3000.
			int bytesum = 0; 
			int byteread = 0; 
			File oldfile = new File(oldPath); 
			File newfile = new File(newPath);
			// When the source is missing, nothing is created at newPath, but "copy ok" is still
			// printed.
			if (oldfile.exists()) { //文件存在时 
				InputStream inStream = new FileInputStream(oldPath); //读入原文件 
				FileOutputStream fs = new FileOutputStream(newPath); 
				byte[] buffer = new byte[1444]; 
				while ((byteread = inStream.read(buffer)) != -1) { 
					bytesum += byteread; //字节数 文件大小 
					System.out.println(bytesum); 
					fs.write(buffer, 0, byteread); 
				} 
				inStream.close(); 
				fs.close();
			} 
			newfile.setReadable(true);
			System.out.println("copy ok");
		}catch (Exception e) { 
			System.out.println("copy error"); 
			e.printStackTrace(); 
			// Deletes any partly written destination, so a failed copy leaves no truncated file
			// for the caller to find.
			new File(newPath).delete();
		} 
	}

    public static void ShareImage() {
        // The copy and the share run on a new thread, so the caller returns at once.
        new Thread(new Runnable(){
            @Override
            public void run()
            {
                String sdStatus = Environment.getExternalStorageState();            
	            // When external storage is not mounted, the thread ends without copying or
	            // sharing.
	            if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {  
	            }else {
		            File sdcardDir = Environment.getExternalStorageDirectory();  
		            String path = sdcardDir.getPath() + "/DressUp";  
		            File shareDir = new File(path);  
		            if (!shareDir.exists()) {  
			            //若不存在，创建目录，可以在应用启动的时候创建  
			            shareDir.mkdirs();  
		            } 	  

		            // Fixed source path under this package's internal files directory.
		            String dressPath = "/data/data/com.alralor.dressupbarbie/files/Dressup.jpg";

		            // The name has 14 digits, from year to second. Two shares within the same
		            // second reuse the name, and the second copy overwrites the first.
		            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
                    String date = sDateFormat.format(new Date());  

                    String newFileName = path + "/Dressup_" + date + ".jpg";
		            copyFile(dressPath, newFileName);
		            System.out.println(newFileName);  
		            File imageFileToShare = new File(newFileName);
		            // The file is absent when the copy failed and was deleted, or when the source
		            // never existed, so no share is offered.
		            if (!imageFileToShare.exists()) return;
		            String packageName = acty.getApplicationContext().getPackageName(); // 获得应用包名
					// Google Play link by default, replaced for the Amazon and Samsung channels.
					String storelink = "http://play.google.com/store/apps/details?id=" + packageName;
					if(GetCurrChannel == "Amazon"){
						storelink = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
					}
					else if (GetCurrChannel == "Samsung") {
						storelink = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName;
					}
					
		            Intent intent = new Intent(Intent.ACTION_SEND);
		            intent.setType("image/*");
		            intent.putExtra(Intent.EXTRA_SUBJECT, "I have a Image Share with you!");
		            intent.putExtra(Intent.EXTRA_TEXT, "Look at the Best dress up game for you!\nHere is a link in the App Store: " + storelink);
		            intent.putExtra(Intent.EXTRA_TITLE, "Look at the Best dress up game for you!\nHere is a link in the App Store: " + storelink);
		            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            // The chooser lets the user pick the receiving app for the image and text.
		            acty.startActivity(Intent.createChooser(intent, "Share"));
            	}
            }
        }).start();
    }
    

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Dressup should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
}
