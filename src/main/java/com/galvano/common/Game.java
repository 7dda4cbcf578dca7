/*
 * Main cocos2d-x activity whose static methods act as a bridge that native game code calls for a
 * web view overlay, Play Games, push registration, local alarms, JoypleManager account calls,
 * security checks, clipboard, device and network information. onCreate builds the shared static
 * managers and sets actInstance, which most static methods read, so those methods depend on
 * onCreate having run. Work that touches views or SDKs is posted with runOnUiThread, and lifecycle
 * callbacks are forwarded to PGSManager, GalvanoCPI and JoypleActivityHelper. The web view methods
 * share three fields: displayWebView creates the views, updateURL loads into them and
 * removeWebView tears them down, so they must be called in that order.
 */
package com.galvano.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galvano.alarm.AlarmConstValue;
import com.galvano.alarm.GameAlarmManager;
import com.galvano.cpi.GalvanoCPI;
import com.galvano.gcm.GcmManager;
import com.galvano.joyple.JoypleManager;
import com.galvano.pgs.PGSManager;
import com.galvano.platform.account.api.ui.Application;
import com.galvano.platform.account.core.GameLanguageType;
import com.galvano.platform.account.core.JoypleActivityHelper;
import com.galvano.security.AndroidSecurity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Game extends Cocos2dxActivity
{
    static final String TAG = Game.class.getSimpleName();
    
    // GalvanoCPI
    protected static GalvanoCPI galvano_cpi_;
    // GalvanoSecurity
    protected static AndroidSecurity security_;
    // GCM
    protected static GcmManager gcm_mananger ;
    // service platform
    protected static String service_platform_ = new String();
    
    /**
     * Replaced on each displayWebView call and read by updateURL and removeWebView. It stays null
     * until the first displayWebView task runs.
     */
    private WebView m_webView;
    /**
     * Created together with m_webView. Its click removes both views.
     */
    private ImageButton m_closeButton;
    /**
     * Created once in onCreate as a full-size layout added alongside the activity's existing
     * content. Every web view and close button goes into it.
     */
    private RelativeLayout m_webLayout;
    
    // game alarm
    protected static GameAlarmManager game_alarm_manager_ = null;
    // joyple login
    protected static JoypleManager joyple_manager_ = null;
    
    // activity instance
    public static Activity actInstance;
    
    /**
     * The static initializer loads the native "game" library when the class initializes. Native
     * methods such as GalvanoGlobal.handleResponse can resolve only after this load.
     */
    static
    {
        System.loadLibrary("game");
    }
    /**
     * Protected methods
     */
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The platform is read before the managers are built. GetServicePlatformName returns this
        // value to native code.
        service_platform_ = LoadServicePlatformInfo();
        
        // Static fields hold the managers so that static bridge methods can reach them. Each
        // onCreate replaces them with instances bound to the new activity.
        galvano_cpi_ = new GalvanoCPI( this);
        security_ = new AndroidSecurity(this);
        gcm_mananger = new GcmManager( this);
        game_alarm_manager_ = new GameAlarmManager(getApplicationContext());
        joyple_manager_ = new JoypleManager( this);
        joyple_manager_.configureJoypleSDK(getApplicationContext());
        
        // actInstance is assigned after the managers are built. getJavaActivity, the null guards
        // and the layout below all use it.
        actInstance = this;
        m_webLayout = new RelativeLayout(actInstance);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // addContentView adds this layout next to the content already set, and it fills the
        // parent.
        actInstance.addContentView( m_webLayout, params);
        // The first getInstance call builds the singleton with this activity. The lifecycle
        // forwarding and the PGS methods below reuse it.
        PGSManager.getInstance(actInstance); // PlayGameService Instance 생성
    }
    
    /**
     * Returned as Object for native callers. GalvanoGlobal casts it back to Cocos2dxActivity.
     */
    public static Object getJavaActivity()
    {
        return actInstance;
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // Play Games start and stop follow the activity's own onStart and onStop.
        PGSManager.getInstance(actInstance).onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        PGSManager.getInstance(actInstance).onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // GalvanoCPI receives the activity on resume and is told of each pause, matching the
        // activity lifecycle.
        galvano_cpi_.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        galvano_cpi_.onPause();
        JoypleActivityHelper.getInstance().onPause();
    }
    
    @Override
    protected  void onActivityResult( int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // PGSManager and JoypleActivityHelper each get the same requestCode, resultCode and data,
        // so each must ignore results it did not request.
        PGSManager.getInstance(actInstance).onActivityResult(requestCode, resultCode, data);
        JoypleActivityHelper.getInstance().onActivityResult(requestCode, resultCode, data );
    }
    
    public void displayWebView( final int x, final int y, final int width, final int height, final float scaleRatio )
    {
        // Views must be built on the UI thread, and callers may be on another thread. Each call
        // adds a new WebView and button and repoints the fields to them, while removeWebView
        // removes only the views the fields point to.
        runOnUiThread( new Runnable() {   @Override   public void run()
        {
            m_webView = new WebView( actInstance);
            m_webLayout.addView( m_webView);
            m_closeButton = new ImageButton( actInstance);
            m_webLayout.addView( m_closeButton);
            
            // MATCH_PARENT is overridden just below by explicit pixel width and height, and the
            // margins put the top-left corner at (x, y).
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            
            params.leftMargin = x;
            params.topMargin = y;
            
            params.width = width;
            params.height = height;
            
            m_webView.setLayoutParams( params);
            m_webView.setBackgroundColor(0xFF00FFFF);
            // LOAD_NO_CACHE makes each load bypass cached copies.
            m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            
            m_webView.setWebViewClient( new WebViewClient()
            {
                // Returning false lets this WebView load every link itself instead of handing it
                // to another app.
                public boolean shouldOverrideUrlLoading( WebView view, String url)
                {
                    return false;
                }
            });
            
            Bitmap originBitmap = BitmapFactory.decodeResource( actInstance.getResources(), com.galvano.WINGGL.R.drawable.webview_close_btn);
            // Both sides are scaled and truncated to int. For example, a 64 px image at scaleRatio
            // 1.5 becomes 96 px, and at 0.5 becomes 32 px.
            Bitmap bitmap = Bitmap.createScaledBitmap( originBitmap, (int)(originBitmap.getWidth() * scaleRatio), (int)(originBitmap.getHeight() * scaleRatio), true);
            
            params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The left margin uses the scaled bitmap width, so the button ends at the web view's
            // right edge. For example, x=100, width=600 and a 96 px scaled bitmap give 604.
            params.leftMargin = x + width - bitmap.getWidth();
            params.topMargin = y;
            m_closeButton.setLayoutParams( params);
            m_closeButton.setBackgroundDrawable( new BitmapDrawable( bitmap));
            
            m_closeButton.setOnClickListener( new android.view.View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The click handler runs on the UI thread, and removeWebView posts one more UI
                    // task to remove the views.
                    removeWebView();
                }
            });
        }});
    }
    
    public void updateURL( final String url)
    {
        Log.i( "ikalos", "in Game.java - updateURL - " + url );
        
        runOnUiThread( new Runnable() {   @Override   public void run()
        {
            // m_webView must already exist. Both methods post to the UI thread in call order, so a
            // call made right after displayWebView runs after the view is created.
            m_webView.loadUrl( url);
        }});
    }
    
    public void removeWebView()
    {
        Log.i( "ikalos", "in Game.java - removeWebView" );
        
        runOnUiThread( new Runnable() {   @Override   public void run()
        {
            // Both views leave the layout before the WebView is destroyed. A later displayWebView
            // builds fresh views.
            m_webLayout.removeView( m_webView);
            m_webLayout.removeView( m_closeButton);
            m_webView.destroy();
        }});
    }
    
    /**
     * Forwards to the GalvanoCPI created in onCreate.
     */
    public static void KochavaCPICustomeEvent( String event_id )
    {
        galvano_cpi_.KochavaCustomEvent(event_id);
    }
    public static void KochavaCPIRevenueEvent( String revenue )
    {
        // The revenue string goes to GalvanoCPI unchanged. Like the event above, this needs
        // onCreate to have created galvano_cpi_.
        galvano_cpi_.KochavaRevenueEvent( revenue );
    }
    
    /*
     * 외부 웹브라우저로 URL을 오픈하게 해줌
     */
    
    public static void extenalBrowserOpenURL( String webpage )
    {
        // ACTION_VIEW lets the system pick an app for the URI. startActivity throws
        // ActivityNotFoundException when no app can handle it.
        Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( webpage ) );
        actInstance.startActivity( browserIntent );
    }
 
    public void PGSConnect(){
        // These PGS methods, unlike most here, are instance methods and need a Game object. Each
        // one delegates to the PGSManager singleton that onCreate created.
        PGSManager.getInstance(actInstance).Connect();
    }
    
    public void PGSDisconnect(){
        PGSManager.getInstance(actInstance).Disconnect();
    }
    
    public  boolean PGSIsSignedIn(){
        return PGSManager.getInstance(actInstance).isSignedIn();
    }
    
    public void ShowAchievement(){
        PGSManager.getInstance(actInstance).ShowAchievement();
    }
    
    public void ShowLeaderboard(){
        PGSManager.getInstance(actInstance).ShowLeaderboard();
    }

    public void AchievementUnlock(String achivement_id) {
        PGSManager.getInstance(actInstance).achievementUnlock(achivement_id);
    }
    
    public void SubmitScore(String leaderboard_id, int score) {
        PGSManager.getInstance(actInstance).SubmitScore(leaderboard_id, score);
    }

		// galvano security

		public static boolean checkCheatApp(String _cheat_app_name)
		{
			 // The security checks delegate to the AndroidSecurity built in onCreate and return
			 // its answer directly.
			 return security_.CheckCheatApp(_cheat_app_name);
		}

		public static boolean checkExcuteEmulator()
		{
			return security_.CheckExcuteEmulator();
		}

		public static boolean checkRootingDevice()
		{
			return security_.CheckRootingDevice();
		}

    // push token
    public static String GetGCMToken() {
        // GetRegID is called twice, once for the log and once for the returned value.
        Log.i( "ikalos", "in Game.java - push GetGCMToken " + gcm_mananger.GetRegID());
        return  gcm_mananger.GetRegID();
    }
    
    // regist push
    public static void registPush() {
        // Register and Unregister delegate to the GcmManager from onCreate and return nothing, so
        // native code reads the token later through GetGCMToken.
        gcm_mananger.Register();
    }
    
    // unregist push
    public static void unregistPush() {
        gcm_mananger.Unregister();
    }
    
    public static String GetVersionName()
    {
        PackageInfo packageInfo = null;
        try
        {
            Context context = actInstance.getApplicationContext();
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        // "1.0" is returned only when the package lookup throws. A package without a versionName
        // returns null.
        return packageInfo != null ? packageInfo.versionName : "1.0";
    }
    
    @SuppressLint("NewApi")
    public static void CopyToClipBoard(final String text)
    {
        // The local Runnable holds its own copy of the text reference, which it uses on the UI
        // thread.
        class CopyToClipboardUtil implements Runnable
        {
            String text;
            CopyToClipboardUtil(String text)
            {
                this.text = text;
            }
            
            @Override
            public void run()
            {
                try
                {
                    // Below Honeycomb only the older android.text.ClipboardManager exists.
                    // ClipData and setPrimaryClip need Honeycomb or later, which is why NewApi is
                    // suppressed.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    {
                        ClipboardManager clipboard = (android.text.ClipboardManager) actInstance.getApplicationContext().getSystemService(Activity.CLIPBOARD_SERVICE);
                        clipboard.setText(text);
                    }
                    else
                    {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) actInstance.getApplicationContext().getSystemService(Activity.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", text);
                        clipboard.setPrimaryClip(clip);
                    }
                }
                catch (Exception E)
                {
                }
            }
        };
        
        // Posting returns at once, so the copy happens later on the UI thread, and any exception
        // there is swallowed.
        actInstance.runOnUiThread(new CopyToClipboardUtil(text));
    }

    public static String DeviceModel() {
        return Build.MODEL;
    }

    public static String DeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * Same lookup as ConstValue.getActivityClass. The result is "google_play" if the lookup
     * throws, otherwise the meta-data string (null when there is none).
     */
    private String LoadServicePlatformInfo() {
        String service_platform = ConstValue.GOOGLE_PLAY.get();
        try
        {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo( this.getPackageName(), PackageManager.GET_META_DATA);
            if ( ai != null )
            {
                service_platform = ai.metaData == null ? null : ai.metaData.getString(ConstValue.SERVICE_PLATFORM.get());
            }
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();
        }
        
        return service_platform;
        
    }
    public static String GetServicePlatformName() {
        // Before onCreate this is the empty initial string. After onCreate it is the meta-data
        // value, which can be null.
        return service_platform_;
    }
    
    public static void SetGameAlarmNotificationImagePath( final String image_path )
    {
        // Before onCreate there is no activity to post to, so the request is dropped silently.
        if ( actInstance == null )
        {
            return;
        }
        actInstance.runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                // The path is handed to GameAlarmManager unchanged, on the UI thread.
                game_alarm_manager_.setNotificationImagePath( image_path );
            }

        } );
    }
    
    public static void SetGameAlarmState( final boolean enable )
    {
        if ( actInstance == null )
        {
            return;
        }

        actInstance.runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                // The flag is passed unchanged to GameAlarmManager.setAlarmEnable.
                game_alarm_manager_.setAlarmEnable( enable );
            }

        } );
    }
    
    // 알람 등록
    public static void RegisterAlarm( final String key, 
                                           final String notification_title, 
                                           final String notification_message, 
                                           final int notifcation_seonds )
    {
        if ( actInstance == null )
        {
            return;
        }

        actInstance.runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                // The null check runs inside the UI task, so a missing manager is logged instead
                // of throwing.
                if ( game_alarm_manager_ == null)
                {
                    Log.e( AlarmConstValue.DEBUG_TAG.get(), "GameAlarmManager instance is not created");
                }
                else
                {
                    // The key, title, message and seconds are passed as received. The key is what
                    // UnregisterAlarm uses.
                    game_alarm_manager_.registAlarm( key, notification_title, notification_message, notifcation_seonds );
                }
                
            }

        } );
    }

    public static void UnregisterAlarm( final String key )
    {
        if ( actInstance == null )
        {
            return;
        }
        actInstance.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                if ( game_alarm_manager_ == null)
                {
                    Log.e( AlarmConstValue.DEBUG_TAG.get(), "GameAlarmManager instance is not created");
                }
                else
                {
                    // Removes the alarm registered under the same key.
                    game_alarm_manager_.unregistAlarm(key);
                }
            }
        } );
    }
    
    public static String JoypleGetGameCode()
    {
        // This reads a static value and needs no activity. String.valueOf turns it into text for
        // native code.
        return String.valueOf( JoypleManager.GetGameCode() );
    }
    
    public static String JoypleGetDeviceID()
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            // Before onCreate, each JoypleGet getter returns an empty string instead of calling
            // the manager.
            return "";
        }
        
        return joyple_manager_.GetDeviceID();
    }
    
    public static String JoypleGetMCC()
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            return "";
        }
        
        return joyple_manager_.GetMCC();
    }
    
    public static String JoypleGetLanguage()
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            return "";
        }
        
        return joyple_manager_.GetLanguage();
    }
    
    public static String JoypleGetCountryISO()
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            return "";
        }
        
        return joyple_manager_.GetCountryISO();
    }
    
    public static String JoypleGetAccessToken()
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            return "";
        }
        
        return joyple_manager_.GetAccessToken();
    }
    
    public static boolean JoypleIsBeforeSuccessfulLogin()
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            // With no activity or manager, the answer is false rather than an exception.
            return false;
        }
        
        return joyple_manager_.IsBeforeSuccessfulLogin();
    }
    
    public static void ShowGalvanoMainUI()
    {
        // Application.main runs on the UI thread with the current activity, which must already be
        // set.
        actInstance.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                Application.main( actInstance );
            }
        });        
    }
    
    public static void JoypleRequestBranchGetZone( final int tag_id, final String message_dialog )
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            return;
        }
        
        // The Joyple request methods post to the UI thread and pass tag_id and the dialog text
        // unchanged. They do nothing before onCreate.
        actInstance.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                joyple_manager_.requestBranchGetZone( tag_id, message_dialog );
            }
        } );
    }
    
    public static void JoypleLogin()
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            return;
        }
        
        actInstance.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                // Login, logout and withdraw each call the manager with no arguments and return
                // before the work finishes.
                joyple_manager_.JoypleLogin();
            }
        } );        
    }
    
    public static void JoypleLogout()
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            return;
        }
        
        actInstance.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                joyple_manager_.JoypleLogout();
            }
        } );        
    }
    
    public static void JoypleWithDraw()
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            return;
        }
        
        actInstance.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                joyple_manager_.JoypleWithDraw();
            }
        } );        
    }
    
    public static void JoypleRequestProfile( final int tag_id )
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            return;
        }
        
        actInstance.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                // tag_id is passed unchanged into requestProfile and requestFriends.
                joyple_manager_.requestProfile( tag_id );
            }
        } );
    }
    
    public static void JoypleRequestFriends( final int tag_id )
    {
        if ( actInstance == null || joyple_manager_ == null )
        {
            return;
        }
        
        actInstance.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                joyple_manager_.requestFriends( tag_id );
            }
        } );
    }
    
    public static void SetLanguage( int language_id )
    {
        // Ids 1 to 4 map to English, Korean, Japanese and Simplified Chinese. Any other id, such
        // as 0 or 7, keeps the English default.
        GameLanguageType language_option = GameLanguageType.GameLanguageEnglish;
        
        switch(language_id)
        {
        case 1:  language_option = GameLanguageType.GameLanguageEnglish; break;
        case 2:  language_option = GameLanguageType.GameLanguageKorean; break;
        case 3:  language_option = GameLanguageType.GameLanguageJapanese; break;
        case 4:  language_option = GameLanguageType.GameLanguageSimplifiedChinese; break;
        }
        // Needs onCreate to have created joyple_manager_, because this method has no null guard.
        joyple_manager_.SetLanguage( language_option );
    }

    public static boolean IsWifiConnected()
    {
        boolean is_wifi_connected = false;        
        
        if(actInstance != null)
        {
            ConnectivityManager conn_manager = (ConnectivityManager)actInstance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns this network type's state whether or not it is the active
            // network.
            NetworkInfo network_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
            // devices without this network type return null
            if(network_info != null && network_info.isAvailable() && network_info.isConnected())
            {
                // Both available and connected must hold. A network that is available but not
                // connected gives false.
                is_wifi_connected = true;
            }
        }
        
        return is_wifi_connected;
    }
    
    public static boolean IsMobileConnected()
    {
        boolean is_mobile_conneted = false;
        
        if(actInstance != null)
        {
            ConnectivityManager conn_manager = (ConnectivityManager)actInstance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Same test as IsWifiConnected, but for the mobile network type.
            NetworkInfo network_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            
            // devices without this network type return null
            if(network_info != null && network_info.isAvailable() && network_info.isConnected())
            {
                is_mobile_conneted = true;
            }
        }
        // Also false when there is no activity.
        return is_mobile_conneted;
    } 
}
