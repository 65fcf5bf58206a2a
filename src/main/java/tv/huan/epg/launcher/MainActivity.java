/*
 * Runs the home screen: a horizontally paging row of app tiles filled by MediaAppTask, a foldable
 * Panel anchored under it, and a top bar with clock, weather, region, IP, network icon and pushed
 * messages. onCreate starts three Timers that fire at once and then repeat: the app row every 30
 * minutes, weather every 2 hours, and the clock every 10 seconds. Timer threads never touch views
 * directly; they go through runOnUiThread or mHandler. onStart registers two receivers, which
 * onStop removes, frees memory, and reloads the row when the live program has ended, an install
 * has just returned or the shared "packagechange" flag is set. Row clicks start the live player,
 * play a video by broadcast, launch a package, or download an APK; the download is installed
 * through startActivityForResult with code 10 and handled in onActivityResult. The flags
 * apkInstallFlag, networkFlag, networkTurnToAvailable and mIsInstallAPK coordinate these
 * asynchronous paths.
 */
package tv.huan.epg.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import tv.huan.epg.dao.live.impl.response.Aparams;
import tv.huan.epg.dao.live.impl.response.App;
import tv.huan.epg.dao.live.impl.response.DataBean;
import tv.huan.epg.dao.live.impl.response.Forecast;
import tv.huan.epg.dao.live.impl.response.IPAddr;
import tv.huan.epg.dao.live.impl.response.Program;
import tv.huan.epg.dao.live.impl.response.Weather;
import tv.huan.epg.dao.weather.WeatherCodeUtil;
import tv.huan.epg.launcher.adapter.VideoAppCache;
import tv.huan.epg.launcher.adapter.ViewAppAdapter;
import tv.huan.epg.launcher.util.DateUtil;
import tv.huan.epg.launcher.util.LauncherEPGAPI;
import tv.huan.epg.launcher.util.LauncherFileUtils;
import tv.huan.epg.launcher.util.NetworkUtil;
import tv.huan.epg.launcher.util.ShowToast;
import tv.wan8.launcher.R;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, HListView.MovePageListener, Animation.AnimationListener, View.OnFocusChangeListener {
    /**
     * Log tag for every message here, including from the static getDeviceInfo.
     */
    private static String tag = "MainActivity";
    /**
     * 连接变化广播
     */
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private HListView mHorizontalListView;
    private Resources res;
    private TextView launcherTopPushMessage;
    /**
     * Snapshot of running processes, taken by CleanProcessTask.onPreExecute on the UI thread and
     * read by its doInBackground.
     */
    private List<ActivityManager.RunningAppProcessInfo> mRunAppList;
    /**
     * Fold-up panel below the row; its grid view is the focus target when the user presses down
     * from the row.
     */
    private Panel mPanel;
    private ServicePushReceiver pushMessageReceiver;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Message code that GetCurrentTimeTask sends and mHandler handles to refresh topTime.
     */
    private static final int GETTIME = 0X01;
    private MyTimerTask timerTask;
    /**
     * 在首页，从二级页面开到二级页面又返回到首页的时候在selection里面有用
     */
    private int mSelectedPosition = 0;

    /**
     * 是否要更新，当弹出更新窗口后就不再弹出
     */
    private boolean showUpdate = true;
    /**
     * Non-null only while an update dialog is showing; onPause closes it and the dismiss listener
     * sets it back to null.
     */
    private UpdateView updateApplication;
    private ViewAppAdapter appAdapter;
    /**
     * Action of the live player started by row position 0; isIntentAvailable checks it before any
     * start is tried.
     */
    private static String liveIntentAction = "tv.huan.epg.live.ui.HuanPlayerActivity";
    private TextView topTime;
    private TextView topWeather;
    private TextView topIP;
    private TextView topRegion;
    /**
     * True while the row holds focus and false once the panel grid gains it; onKeyUp uses it to
     * clear the grid selection on DPAD up.
     */
    private boolean mHlistHaveFocus = false;
    /**
     * Full-screen, bottom-centred, translucent window parameters built in onCreate and only handed
     * out here through getLayoutParams.
     */
    private WindowManager.LayoutParams mParams;
    private ActivityManager mActManager;
    private ImageView topNetwordInfo;
    private SharedPreferences mShare;
    /**
     * End time of the current live program, set by MediaAppTask; onStart reloads the row once the
     * clock passes it. Stays null until a program has been loaded.
     */
    private Date mLiveUpateStandard;

    /**
     * All three timers run their tasks on their own threads and are cancelled together in
     * onDestroy.
     */
    private Timer timer;
    private Timer getTimeTimer;
    private Timer getMediaTimer;
    private GetWeatherTask getWeatherTask;
    private MediaAppTask myMediaTask;
    private GetMediatimerTask mediaTimerTask;
    private GetCurrentTimeTask getCurrentTask;

    private CleanProcessTask mCleanMemoryTask;
    /**
     * Version string from the last update response that reported an update.
     */
    String new_version;
    int version_code;
    /**
     * Private files directory with a trailing slash; prefix for the weather cache, the app-list
     * cache and downloaded APKs.
     */
    private String systemAppPath;
    /**
     * Written by DownloadApkTask.doInBackground and read in its onPostExecute to build the install
     * Uri.
     */
    private String apkStorePath;
    /**
     * Downloaded APK; onActivityResult deletes it once the installer returns.
     */
    private File apkfile;
    private ImageView leftShadow;
    private ImageView rightshadow;

    /**
     * Connectivity state last seen by NetworkChangeReceiver. It stays false until the first
     * broadcast arrives, and until then download clicks only show a toast.
     */
    private boolean networkFlag = false;
    /**
     * Set just after a reconnection so the next MediaAppTask ignores its hour-based caches once.
     * Cleared when the live program fetch goes to the network, or when the network is lost.
     */
    private boolean networkTurnToAvailable = false;
    /**
     * Last status code handed to the update listener.
     */
    int checkUpdateStatus;
    /**
     * Two-digit weather code to description, reloaded from assets before every weather fetch.
     */
    private HashMap<Integer, String> weatherMap;
    /**
     * Allows one download at a time: false from the click until the download fails or the
     * installer returns.
     */
    private boolean apkInstallFlag = true;
    /**
     * True between an install returning and the next MediaAppTask finishing; while set, that task
     * keeps the adapter's live program instead of fetching it again.
     */
    private boolean mIsInstallAPK = false;
    /**
     * Row position of the tile whose APK is being downloaded; passed as the MediaAppTask argument
     * after the install.
     */
    private int clickedDownloadNumber = 0;
    public boolean updateFlag = true;

    /**
     * Builds the views and panel, creates the receivers and tasks, starts the three repeating
     * timers, and slides the row in. Receivers are registered only later, in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slideview);
        Apps.printMessage(tag, "=========== in oncreate");
        res = getResources();
        mHorizontalListView = (HListView) findViewById(R.id.slide_horizontalListView);
        mHorizontalListView.setOnItemClickListener(this);
        mHorizontalListView.setOnItemSelectedListener(this);
        // Move mode 3 with a 500 ms duration sets up HListView paging; page moves are reported to
        // onMoveStart and onMoveEnd through the listener set next.
        mHorizontalListView.setMoveMode(3);
        mHorizontalListView.setMoveModeDuration(500);
        mHorizontalListView.setMovePageListener(this);
        mHorizontalListView.setOnFocusChangeListener(this);
        mHorizontalListView.setMovePageContainFullDividerWidth(false);
        launcherTopPushMessage = (TextView) findViewById(R.id.launcher_top_message);
        topTime = (TextView) findViewById(R.id.launcher_top_time);
        topNetwordInfo = (ImageView) findViewById(R.id.launcher_top_networkinfo);
        topWeather = (TextView) findViewById(R.id.launcher_top_weather);
        topRegion = (TextView) findViewById(R.id.launcher_top_city);
        topIP = (TextView) findViewById(R.id.launcher_top_ip);


        // Laid out here but never added to a window by this class.
        mParams = new WindowManager.LayoutParams();
        int x = 0;
        int y = 0;
        mParams.width = WindowManager.LayoutParams.FILL_PARENT;
        mParams.height = WindowManager.LayoutParams.FILL_PARENT;
        mParams.x = x;
        mParams.y = y;
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mParams.format = PixelFormat.TRANSLUCENT;
        // 系统级的类型
        mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        FrameLayout mainBack = (FrameLayout) findViewById(R.id.main_1);
        int unfoldheight = res.getDimensionPixelOffset(R.dimen.launcher_panel_height);
        int foldHeight = res.getDimensionPixelSize(R.dimen.launcher_panel_height_small);
        // Screen height in pixels decides where the folded panel starts.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        mActManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The panel is unfoldheight tall, but its top margin leaves only foldHeight on screen.
        // Example: screen 720, unfolded 400, folded 100 gives a top at 620, so 300 px sit below
        // the screen edge until the panel unfolds.
        mPanel = new Panel(this, screenHeight, unfoldheight, foldHeight);
        mPanel.getGridView().setOnFocusChangeListener(this);
        FrameLayout.LayoutParams framParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                unfoldheight);
        framParams.setMargins(0, screenHeight - foldHeight, 0, 0);
        mainBack.addView(mPanel, framParams);
        leftShadow = (ImageView) findViewById(R.id.app_icon_left_shadow);
        rightshadow = (ImageView) findViewById(R.id.app_icon_right_shadow);
        // Shared preferences holding the "packagechange" and "pkgdeletepkg" flags read below.
        mShare = Apps.getSharedPreferences();
        systemAppPath = getFilesDir().getPath() + "/";
        appAdapter = new ViewAppAdapter(this);
        pushMessageReceiver = new ServicePushReceiver();
        networkChangeReceiver = new NetworkChangeReceiver();
        weatherMap = new HashMap<Integer, String>();
        mCleanMemoryTask = new CleanProcessTask();

        // Each timer's first run is at the current time, so the first app-row load and weather
        // fetch start right away from the timer threads.
        Date currentTime = new Date();
        // 1000 * 60 * 30 = 1,800,000 ms, i.e. a media refresh every 30 minutes.
        long mediaInterval = 1000 * 60 * 30;
        getMediaTimer = new Timer();
        mediaTimerTask = new GetMediatimerTask();
        getMediaTimer.schedule(mediaTimerTask, currentTime, mediaInterval);
        // 1000 * 60 * 60 * 2 = 7,200,000 ms, i.e. a weather refresh every 2 hours.
        long period = 1000 * 60 * 60 * 2;
        timerTask = new MyTimerTask();
        timer = new Timer();
        timer.schedule(timerTask, currentTime, period);
        // 10,000 ms between clock updates.
        long timeInterval = 1000 * 10;
        getCurrentTask = new GetCurrentTimeTask();
        getTimeTimer = new Timer();
        getTimeTimer.schedule(getCurrentTask, currentTime, timeInterval);
        // 开机的时候桌面从右侧滑进屏幕
        TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(this,
                R.anim.horizontal_translate_right_to_left);
        // onAnimationEnd shows the right edge shadow once the slide-in finishes.
        animation.setAnimationListener(this);
        mHorizontalListView.startAnimation(animation);
        // Asks the analytics library to refresh its online parameters.
        MobclickAgent.updateOnlineConfig(this);
    }

    @SuppressLint("NewApi")
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            Apps.printMessage(tag, "***********&&&&&&&&&&& id " + device_id);
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            // Example: a box with no telephony ID but MAC "aa:bb:…" reports that MAC twice, once
            // as "mac" and once as "device_id".
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 手动设置天气
     */
    private void getWeatherType() {
        AssetManager assets = getAssets();
        try {
            InputStream is = assets.open("weatherkey_code.txt");
            if (is != null) {
                weatherMap = WeatherCodeUtil.getWeatherTypeValue(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给天气控件的汉字设置成加粗。
     *
     * @param textView
     */
    private void setChineseBold(TextView textView) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
    }

    /**
     * 网络不可用时清除网络恢复标记。
     */
    private void setNetworkInfo() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            networkTurnToAvailable = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Apps.printMessage(tag, "** in on start");

        // Read before any task can clear it, so a package change made while stopped is still
        // noticed.
        boolean mPackageModify = mShare.getBoolean("packagechange", false);

        // Both registrations are undone in onStop, keeping each receiver registered once per
        // start.
        registerServicePushMessageBroadcast();
        registerNetworkChangeBroadcast();

        // Starts a fresh cleanup unless one is still running; a finished AsyncTask cannot be
        // executed again.
        if ((mCleanMemoryTask == null) || (mCleanMemoryTask.getStatus() != AsyncTask.Status.RUNNING)) {
            mCleanMemoryTask = new CleanProcessTask();
            mCleanMemoryTask.execute();
        }
        setNetworkInfo();
        Date currentDate = new Date();
        boolean flag = false;
        // Example: if the live program ended at 20:00 and the screen returns at 20:05, flag
        // becomes true and the row reloads to show the next program.
        if ((mLiveUpateStandard != null) && (currentDate.getTime() > mLiveUpateStandard.getTime())) {
            flag = true;
        }
        Apps.printMessage(tag, " pacakge b&&&&&&&&    " + mPackageModify);
        if (flag || mIsInstallAPK || mPackageModify) {
            // The flag is cleared before reloading, so the next start does not reload again for
            // the same change.
            if (mPackageModify) {
                SharedPreferences.Editor editor = mShare.edit();
                editor.putBoolean("packagechange", false);
                editor.commit();
            }
            runMediatask();
        }
        // The update check runs only when a network is available at start time.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Apps.printMessage(tag, "********  ren +will test uptate");
            uUpdateApp();
        } else {
            Apps.printMessage(tag, "********** ren the net work isn't ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Closing the dialog fires its dismiss listener, which clears updateApplication and
        // re-allows the next dialog.
        super.onPause();
        if (updateApplication != null) {
            updateApplication.closeDialog();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registrations in onStart; networkFlag then keeps its last value while the
        // screen is stopped.
        unregisterReceiver(pushMessageReceiver);
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled Timer cannot be reused; only onCreate makes new ones.
        timer.cancel();
        getTimeTimer.cancel();
        getMediaTimer.cancel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Apps.printMessage(tag, "*****************IN ON NEW INTENT");
        super.onNewIntent(intent);
        runWeatherTask();
        SharedPreferences share = Apps.getSharedPreferences();
        if (share.getBoolean("packagechange", false)) {
            SharedPreferences.Editor editor = share.edit();
            editor.putBoolean("packagechange", false);
            editor.commit();
        }
        runMediatask();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on both down and up, so this screen cannot be left with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Moving up from the row clears the panel's focus and its grid's selected item, so the
        // grid shows no stale highlight.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && mHlistHaveFocus) {
            if (mPanel != null) {
                mPanel.clearFocus();
                GridView gv = mPanel.getGridView();
                if (gv != null) {
                    View view = gv.getSelectedView();
                    if (view != null) {
                        view.setSelected(false);
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 注册服务推送消息广播
     */
    private void registerServicePushMessageBroadcast() {
        // Receives broadcasts with this action; ServicePushReceiver shows their "title" extra.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tv.wan8.launcher.Message");
        registerReceiver(pushMessageReceiver, intentFilter);
    }

    /***
     * 注册网络变化广播
     */
    private void registerNetworkChangeBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // Priority only orders delivery among receivers of ordered broadcasts.
        filter.setPriority(1000);
        registerReceiver(networkChangeReceiver, filter);
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return mParams;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mSelectedPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * 友盟进行升级的代码
     */
    private void uUpdateApp() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setDeltaUpdate(false);// 关闭增量更新
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                if (updateInfo != null) {
                    Log.e(tag, "onUpdateReturned updateStatus =" + updateStatus
                            + " updateInfo version =" + updateInfo.version + "-----"
                            + updateInfo.origin);
                }
                // Status codes other than 0, 2 and 3 are stored and logged but produce no UI.
                checkUpdateStatus = updateStatus;
                Apps.printMessage(tag, "the ren  update status i s " + checkUpdateStatus);
                switch (updateStatus) {
                    case 0: // has update
                        new_version = updateInfo.version;
                        Apps.printMessage(tag, "huai *ren*****\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5" + showUpdate);
                        // showUpdate keeps repeated checks from stacking dialogs; it comes back
                        // only through the dismiss listener.
                        if (showUpdate) {
                            showUpdate = false;
                            updateApplication = new UpdateView();
                            updateApplication.showUpdateDialog(MainActivity.this,
                                    updateInfo, new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            updateApplication = null;
                                            showUpdate = true;
                                        }
                                    });
                        }
                        break;
                    case 2: // none wifi
                        Toast.makeText(MainActivity.this, R.string.update_only_wifi, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 3: // time out
                        Toast.makeText(MainActivity.this, R.string.relate_timeout, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10 == requestCode) {
            // 当安装下载应用的时候，重新获取系统应用
            mIsInstallAPK = true;
            mPanel.startTask();
            resetAppChangeFlg();
            MediaAppTask mmyMediaTask = new MediaAppTask();
            mmyMediaTask.execute(clickedDownloadNumber);
            // Re-enables downloads for the next click.
            apkInstallFlag = true;
            // 当下载完应用的时候，删除缓存的apk
            if ((apkfile != null) && apkfile.exists()) {
                apkfile.delete();
            }
        }
    }

    /**
     * 重置包改变的标记。
     */
    private void resetAppChangeFlg() {
        SharedPreferences msPreferences = Apps.getSharedPreferences();
        boolean flg = msPreferences.getBoolean("packagechange", false);
        if (flg) {
            SharedPreferences.Editor editor = msPreferences.edit();
            Apps.printMessage(tag, "IIIIIIIIIIIIIIII IIII the packagemodify will false");
            editor.putBoolean("packagechange", false);
            editor.commit();
        }
    }

    /**
     * Sends a play request as a broadcast carrying the JSON from getDetailsJsondata under
     * "playInfo". FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in packages that were never started
     * or were force-stopped still get it.
     */
    public void sendVideoBroadcast(String alid, String vrs_album_id, String vrs_tv_id, String vrs_chn_id) throws JSONException {
        Intent i = new Intent("com.qiyi.video.action.ACTION_PLAYVIDEO");
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        Bundle mBundle = new Bundle();
        String jsondata = getDetailsJsondata(alid, vrs_album_id, vrs_tv_id, vrs_chn_id);
        Log.e(tag, "huai ****** the json data is: " + jsondata);
        mBundle.putString("playInfo", jsondata);
        i.putExtras(mBundle);
        sendBroadcast(i);
    }

    /**
     * Builds the play JSON from the four ids, plus fixed values for playType, history, customer
     * and device.
     */
    private String getDetailsJsondata(String alid, String vrs_album_id, String vrs_tv_id, String vrs_chn_id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("playType", "history");
        jsonObject.put("vrsAlbumId", vrs_album_id);
        jsonObject.put("vrsTvId", vrs_tv_id);
        jsonObject.put("vrsChnId", vrs_chn_id);
        jsonObject.put("albumId", alid);
        jsonObject.put("history", "0");
        jsonObject.put("customer", "xiaomi");
        jsonObject.put("device", "Mi_2");

        return jsonObject.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // Starts the live player on the fixed channel code when an activity handles the
            // action; otherwise downloads its APK once.
            if (this.isIntentAvailable(this, liveIntentAction)) {
                try {
                    Intent intent = new Intent(liveIntentAction);
                    intent.putExtra("channelCode", "cctv6");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    MobclickAgent.onEvent(this, "start_wan_8tv");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (apkInstallFlag) {
                    apkInstallFlag = false;
                    // Only the URL is passed, so DownloadApkTask saves the file under its default
                    // name.
                    DownloadApkTask loadCCTV6 = new DownloadApkTask();
                    loadCCTV6.execute("http://update.launcher.example/chepg/launcher/app/wan8tv.apk");
                }
            }
        } else {
            VideoAppCache vac = (VideoAppCache) view.getTag();
            Aparams aps = vac.getApar();
            // A visible recommend image marks a tile whose app is offered for download. If a
            // download is already running, the click falls through to the branches below instead.
            if ((vac.getRecommendImg().getVisibility() == View.VISIBLE) && (apkInstallFlag)) {
                // networkFlag reflects only the receiver's last broadcast, not a fresh
                // connectivity check.
                if (!networkFlag) {
                    Toast.makeText(this,
                            getResources().getString(R.string.launcher_should_not_download),
                            Toast.LENGTH_LONG).show();
                } else {
                    clickedDownloadNumber = position;
                    apkInstallFlag = false;
                    String appUrl = vac.getAppurl();
                    String apkName = vac.getPackageName();
                    String[] parm = new String[]{
                            appUrl,
                            apkName
                    };
                    DownloadApkTask apkTask = new DownloadApkTask();
                    apkTask.execute(parm);
                }
            } else if (aps != null) {
                try {
                    sendVideoBroadcast(aps.getAlbumId(), aps.getVrsAlbumId(), aps.getVrsTvId(), aps.getVrsChnId());
                } catch (JSONException e) {
                    Apps.printMessage(tag, "had error ");
                    e.printStackTrace();
                }
            } else {
                try {
                    String packageName = vac.getPackageName();
                    Intent intent = getPackageManager()
                            .getLaunchIntentForPackage(packageName);
                    // A null launch intent, for example when the package is not installed, does
                    // nothing and logs no event.
                    if (intent != null) {
                        startActivity(intent);
                        Map<String, String> appInfo = new HashMap<String, String>();
                        appInfo.put("app_name", vac.getAppName());
                        appInfo.put("app_package_name", packageName);
                        Date date = new Date();
                        String startTime = DateUtil.formatDateTime(date);
                        appInfo.put("app_start_time", startTime);
                        MobclickAgent.onEvent(this, "sta_recommend_app", appInfo);
                    }
                } catch (Exception e) {
                    // Any failure to start the package shows a start-failure toast.
                    Toast.makeText(
                            this,
                            this.getResources().getString(R.string.setup_start_failure),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Skips the work while a MediaAppTask is running; otherwise restarts the panel's task and a
     * new MediaAppTask with argument 0. Must be called on the UI thread, which is why the timer
     * task hops there.
     */
    private void runMediatask() {
        if ((myMediaTask == null) || (myMediaTask.getStatus() != AsyncTask.Status.RUNNING)) {
            if (mPanel != null) {
                Apps.printMessage(tag, "IIIIIIII\u3000will start get system app");
                mPanel.startTask();
            }
            myMediaTask = new MediaAppTask();
            myMediaTask.execute(0);
        }
    }

    /**
     * Starts a new weather task unless one is still running; must be called on the UI thread.
     */
    private void runWeatherTask() {
        if ((getWeatherTask == null) || (getWeatherTask.getStatus() != AsyncTask.Status.RUNNING)) {
            getWeatherTask = new GetWeatherTask();
            getWeatherTask.execute();
        }
    }

    /**
     * True when at least one activity matches the action with the default category.
     */
    public boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onMoveStart(AdapterView<?> parent, int firstPosition, int lastPosition) {
        Apps.printMessage(tag, "********** on move start");
    }

    @Override
    public void onMoveEnd(AdapterView<?> parent, int firstPosition, int lastPosition) {
        Apps.printMessage(tag, "**************huai   in the on move end");
        int frist = mHorizontalListView.getFirstVisiblePosition();
        int last = mHorizontalListView.getLastVisiblePosition();
        int listWidth = mHorizontalListView.getWidth();
        int width = getResources().getDimensionPixelOffset(R.dimen.launcher_hlist_item_width);
        // Example: item width 200 px gives standWidth 160.
        int standWidth = (int) (width * 0.8);
        if (leftShadow != null) {
            leftShadow = (ImageView) findViewById(R.id.app_icon_left_shadow);
        }
        if (rightshadow == null) {
            rightshadow = (ImageView) findViewById(R.id.app_icon_right_shadow);
        }
        if (frist != 0) {
            View view = parent.getChildAt(0);
            if (view != null) {
                int x = view.getLeft();
                // The left shadow shows when the first child's left edge is between -160 and 0 px,
                // both excluded; otherwise it keeps its previous visibility while the list is not
                // at the start.
                if ((x > -standWidth) && x < 0) {
                    if (leftShadow.getVisibility() == View.INVISIBLE) {
                        leftShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            leftShadow.setVisibility(View.INVISIBLE);
        }

        // getChildAt is relative to the first visible item, so last - frist indexes the last
        // visible child.
        View lastVisbleView = parent.getChildAt(last - frist);
        if (lastVisbleView != null) {
            int rightViewEdge = lastVisbleView.getRight();
            // Example: list width 1280 and last child right at 1400 gives a gap of 120 ≤ 160, so
            // the shadow shows; a right edge at 1500 gives 220, so it hides.
            int edgeGap = rightViewEdge - listWidth;
            if ((lastVisbleView != null) && (edgeGap > 0) && (edgeGap <= standWidth)) {
                rightshadow.setVisibility(View.VISIBLE);
            } else {
                rightshadow.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (rightshadow == null) {
            rightshadow = (ImageView) findViewById(R.id.app_icon_right_shadow);
        }
        rightshadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Fetches today's weather type and the region, then shows them. Region is written in the
     * background and read in onPostExecute, which AsyncTask orders after it.
     */
    public class GetWeatherTask extends AsyncTask<Void, Void, String> {
        String region = null;
        private String weatherFilePath;
        private String weatherFileName = "weather";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            weatherFilePath = systemAppPath + weatherFileName;
            getWeatherType();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            // 如果有IP，用IP的接口，获得不到的话，传"北京"的城市中文名。
            Weather weather = LauncherEPGAPI.getInstance().getWeather("epg", null, null, weatherFilePath);
            if ((weather != null) && weather.isSuccess()) {
                Date date = new Date();
                // 当天的日期
                String weathertype = "";
                String current = DateUtil.getCurrentDate(date);
                int size = weather.getForecast().size();
                // If several forecasts carry today's date, the last one wins.
                for (int i = 0; i < size; i++) {
                    Forecast forecast = weather.getForecast().get(i);
                    if (forecast.getDate().equals(current)) {
                        weathertype = forecast.getWeathertype();
                    }
                }
                result = weathertype;
                // Region comes from the first entry of the IP-address lookup.
                List<IPAddr> iplist = LauncherEPGAPI.getInstance().getIpAddrs(1, null);
                if (iplist != null) {
                    IPAddr ipa = iplist.get(0);
                    if (ipa != null) {
                        region = ipa.getAdd();
                    }
                }
            } else {
                Weather onceWeather = LauncherEPGAPI.getInstance().getWeather("epg", "北京", "0101",
                        weatherFilePath);
                if ((onceWeather != null) && (onceWeather.isSuccess())) {
                    Date date = new Date();
                    // 当天的日期
                    String weathertype = "";
                    String current = DateUtil.getCurrentDate(date);
                    int size = onceWeather.getForecast().size();
                    for (int i = 0; i < size; i++) {
                        Forecast forecast = onceWeather.getForecast().get(i);
                        if (forecast.getDate().equals(current)) {
                            weathertype = forecast.getWeathertype();
                        }
                    }
                    result = weathertype;
                    // 获得地区信息。
                    List<IPAddr> iplist = LauncherEPGAPI.getInstance().getIpAddrs(1, null);
                    if (iplist != null) {
                        IPAddr ipa = iplist.get(0);
                        if (ipa != null) {
                            region = ipa.getAdd();
                        } else {
                            Apps.printMessage(tag, "huai **** the ipa is null");
                        }
                    } else {
                        Apps.printMessage(tag, "huai ***** the lplist is null");
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // 设置地区和天气。
            if (region != null) {
                topRegion.setText(region);
            }

            // The string resource zhuan joins two descriptions when the day's two codes differ.
            String zhuan = res.getString(R.string.zhuan);
            // 设置天气
            if (!"".equals(result)) {
                // The result is read as two two-digit codes. Example: "0307" looks up 3 and 7 and
                // shows map(3)+zhuan+map(7), while "0303" shows map(3) alone.
                String first = result.substring(0,2);
                String two = result.substring(2,4);
                String weatherDes ;
                if(first.equals(two)){
                    weatherDes = weatherMap.get(Integer.parseInt(first));
                }else{
                    String wea1 = weatherMap.get(Integer.parseInt(first));
                    String wea2 = weatherMap.get(Integer.parseInt(two));
                    weatherDes = wea1+zhuan+wea2;
                }
                topWeather.setText(weatherDes);
            }
        }
    }

    /**
     * 下载应用的AsyncTask
     *
     */
    public class DownloadApkTask extends AsyncTask<String, Void, Void> {
        /**
         * 下载的文件名。
         */
        private String downloadApkName;
        /**
         * 下载地址不可用（响应码不是200，或下载失败）的标记。
         */
        private boolean mNetworkAddressFlag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String message = res.getString(R.string.begin_download);
            mNetworkAddressFlag = false;
            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
        }

        /**
         * params[0] is the URL and params[1] an optional file name, defaulting to "test". Any
         * non-200 response, bad URL or I/O error sets mNetworkAddressFlag and returns early.
         */
        @Override
        protected Void doInBackground(String... params) {
            if ((params.length > 1) && (params[1] != null)) {
                downloadApkName = params[1];
            } else {
                downloadApkName = "test";
            }
            apkStorePath = systemAppPath + downloadApkName;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Only the connect phase has a 10 s timeout; reading the body has none set here.
                connection.setConnectTimeout(10000);
                connection.connect();
                Apps.printMessage(tag, "the url is: " + url.toString() + "  code is:"
                        + connection.getResponseCode());
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    apkfile = new File(apkStorePath);
                    // An existing file at the same path is reused and overwritten by the stream
                    // below.
                    apkfile.createNewFile();
                    InputStream inputStream = connection.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkfile);
                    try {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        inputStream.close();
                        fos.close();
                    }
                } else {
                    mNetworkAddressFlag = true;
                    return null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mNetworkAddressFlag = true;
                return null;
            } catch (IOException e) {
                // No whole file to install: shown as an unusable download address.
                e.printStackTrace();
                mNetworkAddressFlag = true;
                return null;
            }

            // Same path as apkStorePath, since systemAppPath is the files directory plus "/".
            File tempFile = new File(MainActivity.this.getFilesDir().getPath(), downloadApkName);
            try {
                // Makes the file world-readable so the package installer, running as another
                // process, can open it. exec returns without waiting for the command to finish.
                Runtime.getRuntime().exec("chmod 644 " + tempFile.getCanonicalPath());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // A copy also goes to /tmp with the same mode; the install intent below still points
            // at apkStorePath.
            String toFile = File.separator + "tmp" + File.separator + tempFile.getName();
            try {
                Runtime.getRuntime().exec("cp " + tempFile.getCanonicalPath() + " " + toFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                Runtime.getRuntime().exec("chmod 644 " + toFile);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mNetworkAddressFlag) {
                Toast.makeText(Apps.getContext(),
                        R.string.launcher_live_can_not_download_display,
                        Toast.LENGTH_LONG).show();
                apkInstallFlag = true;
            } else {

                String message = res.getString(R.string.end_download);
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                try {
                    Intent apkintent = new Intent(Intent.ACTION_VIEW);
                    apkintent.setDataAndType(Uri.fromFile(new File(apkStorePath)),
                            "application/vnd.android.package-archive");
                    startActivityForResult(apkintent, 10); // 安装apk
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 每隔30分钟获取媒体应用
     *
     */
    public class GetMediatimerTask extends TimerTask {
        @Override
        public void run() {
            // The timer has its own thread: the panel and the task are started on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runMediatask();
                }
            });
        }
    }

    /**
     * 获取媒体推荐的icon
     *
     */
    private class MediaAppTask extends AsyncTask<Integer, Void, List<App>> {
        /**
         * Task state is reset in onPreExecute because each run uses a new instance.
         */
        private List<Program> programs;
        private int selectedPosition;
        Program programCurrent;
        private String filePath;
        private String idString = "cctv6";
        private String fileName = "viewapp";
        List<App> viewAppList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Apps.printMessage("ad", "*****************in media task");
            filePath = systemAppPath + fileName;
            selectedPosition = 0;
            programCurrent = null;
        }

        @Override
        protected List<App> doInBackground(Integer... params) {
            Apps.printMessage(tag, "********** in the background");
            // afterHourFile(filePath, 1) with no pending reconnection selects the cached list;
            // otherwise the network fetch is also given filePath.
            boolean luanch = LauncherFileUtils.afterHourFile(filePath, 1);
            DataBean db;
            if (luanch && !networkTurnToAvailable) {
                db = LauncherEPGAPI.getInstance().getLocalLauncherApps(filePath);
            } else {
                Apps.printMessage(tag, "before get appp");
                db = LauncherEPGAPI.getInstance().getLauncherApps(filePath);
                Apps.printMessage(tag, "****** in the get local");
            }
            // Starts as an empty list so a null DataBean still yields an empty row.
            viewAppList = new ArrayList<App>();
            if (db != null) {
                viewAppList = db.getApps();
            }
            // The live tile is blanked with an empty Program until the fetch below sets the real
            // one.
            if (!mIsInstallAPK) {
                Program programtemp = new Program();
                appAdapter.setmProgram(programtemp);
            } else {
                Apps.printMessage(tag, "install falg is false");
            }
            // Lets onProgressUpdate show the app list on the UI thread before the slower program
            // fetch.
            publishProgress();
            // ==============获取运营的直播节目===============//

            if (!mIsInstallAPK) {
                Apps.printMessage(tag, "IIIIIIII" + "　" + "wll get ");
                Date nowDate = new Date();
                String savePath = LauncherFileUtils.getCacheFile(MainActivity.this,
                        "program");
                // Program cache files from an earlier day are cleared, so each day starts a fresh
                // cache.
                boolean theSameDay = LauncherFileUtils.theSameDayFile(savePath);
                if (!theSameDay) {
                    LauncherFileUtils.clearFile(savePath);
                }
                String loadDate = DateUtil.formatDate(nowDate);
                // One cache file per day and channel, named by the formatted date and the channel
                // id.
                savePath = LauncherFileUtils.getCacheFile(MainActivity.this,
                        "program/" + loadDate + "_" + idString);
                boolean theAfter = LauncherFileUtils.afterHourFile(savePath, 1);

                Apps.printMessage(tag, "the after is:　" + theAfter + "  turn to " + networkTurnToAvailable);
                DataBean dataBean;
                if (theAfter && !networkTurnToAvailable) {
                    Apps.printMessage(tag, "********* in the after ");
                    dataBean = LauncherEPGAPI.getInstance().getLocalProgramsByChannel(savePath);
                } else {
                    // The reconnection flag is used up by this network fetch.
                    networkTurnToAvailable = false;
                    String startTime = DateUtil.getCurrentTimeYMDHMS(nowDate);
                    // Asks for programs from now until the end of today.
                    String endTime = loadDate + " 23:59:59";
                    Apps.printMessage(tag, "###############%%%%wiil get in the get network");
                    dataBean = LauncherEPGAPI.getInstance().getProgramsByChannel(
                            idString,
                            startTime,
                            endTime,
                            "",
                            "",
                            savePath);
                    Apps.printMessage(tag, "had get zhibo result");
                }
                Apps.printMessage(tag, "**************** had get databean ");
                if (dataBean != null) {
                    programs = dataBean.getPrograms();
                    Apps.printMessage(tag, "********** the program isn't null");
                    if ((programs != null) && !programs.isEmpty()) {
                        // Keeps only programs with parseable start and end times that end after
                        // now; targetStrDate is never null here. The initial capacity is half the
                        // list size.
                        Vector<Program> cachePrograms = new Vector<Program>(
                                programs.size() / 2);
                        Date targetStrDate = new Date();
                        for (int i = 0; i < programs.size(); i++) {
                            Program program = programs.get(i);
                            String proStrTime = program.getStart_time();
                            String proEndTime = program.getEnd_time();
                            Date startDate = DateUtil.parseDateTime2(proStrTime);
                            Date endDate = DateUtil.parseDateTime2(proEndTime);
                            if ((startDate != null)
                                    && (endDate != null)
                                    && ((targetStrDate == null) || (targetStrDate.getTime() < endDate.getTime()))) {
                                cachePrograms.add(program);
                            }
                        }
                        programs.clear();
                        programs = cachePrograms;
                    } else {
                        programs = null;
                    }
                } else {
                    Apps.printMessage(tag, "*******　the databean is null");
                }

                if (programs != null && !programs.isEmpty()) {
                    // selectedPosition is 0, so the first remaining program, the one running now
                    // or next, becomes current.
                    programCurrent = programs.get(selectedPosition);
                    if (programCurrent != null) {
                        String programeName = programCurrent.getName();
                        if (programeName != null) {
                            String name = res.getString(R.string.moive_channel) + " " + programeName;
                            programCurrent.setName(name);
                        }

                        Apps.printMessage(tag, "@@@@@@@@@@@@@@@@will set progarm current");
                        appAdapter.setmProgram(programCurrent);
                        // onStart reloads the row once the clock passes this end time.
                        mLiveUpateStandard = DateUtil.parseDateTime2(programCurrent
                                .getEnd_time());
                        Apps.printMessage(tag,
                                "the standard is: "
                                        + DateUtil.formatDateTime(mLiveUpateStandard));
                    } else {
                        Apps.printMessage(tag, "********** the current program is null");
                    }
                } else {
                    Apps.printMessage(tag, "huai ***** the program is null");
                }
            }
            return viewAppList;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate();
            appAdapter.setApplist(viewAppList);
            appAdapter.getStateApp();
            mHorizontalListView.setAdapter(appAdapter);
            mHorizontalListView.setNextFocusDownId(mPanel.getGridView().getId());
            if (mPanel.getFoldStatus() == Panel.FoldStatus.fold) {
                mHorizontalListView.requestFocus();
            }

            boolean flagPkgChange = mShare.getBoolean("pkgdeletepkg", false);
            Apps.printMessage(tag, "******" + "the flag is: " + flagPkgChange
                    + " position" + mPanel.getClickedPosition());
            // After a package deletion started from panel position 2, both the position and the
            // flag are reset instead of restoring the row's selection.
            if ((mPanel.getClickedPosition() == 2) && flagPkgChange) {
                mPanel.setClickedPosition(0);
                SharedPreferences.Editor edit = mShare.edit();
                edit.putBoolean("pkgdeletepkg", false);
                edit.commit();
            } else {
                mHorizontalListView.setSelection(mSelectedPosition);
            }
        }

        @Override
        protected void onPostExecute(List<App> templist) {
            Apps.printMessage(tag, "will update adapter");
            mIsInstallAPK = false;
            appAdapter.notifyDataSetChanged();
            if (focusView != null) {
                focusView.requestFocus();
            }
        }
    }

    /**
     * Kills the packages of all less important processes and toasts how many MB became available.
     */
    public class CleanProcessTask extends AsyncTask<Void, Void, Void> {
        private int mProcessSize;
        private long lastMemory;
        private long beforeCleanMemory;

        @Override
        protected void onPreExecute() {
            mRunAppList = null;
            mRunAppList = mActManager.getRunningAppProcesses();
            beforeCleanMemory = getAvailMemory();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mRunAppList != null) {
                mProcessSize = mRunAppList.size();
                for (int i = 0; i < mProcessSize; i++) {
                    ActivityManager.RunningAppProcessInfo info = mRunAppList.get(i);
                    // Larger importance values mean less important processes, so everything below
                    // visible is killed; visible and foreground processes are kept.
                    if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        String[] pkgList = info.pkgList;
                        if (pkgList != null) {
                            int pkgSize = pkgList.length;
                            for (int j = 0; j < pkgSize; j++) {
                                mActManager.killBackgroundProcesses(pkgList[j]);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            lastMemory = getAvailMemory();
            // Example: 200 MB free before and 350 MB after gives 150; the toast appears only when
            // the gain is positive.
            long availMemory = lastMemory - beforeCleanMemory;
            if (0 < availMemory) {
                ShowToast toast = new ShowToast(MainActivity.this);
                String clean1 = res.getString(R.string.clean_memory_1);
                String clean2 = res.getString(R.string.clean_momory_2);
                toast.setText(clean1 + " " + availMemory + "MB " + clean2);
            }
        }
    }

    /**
     * 获取现在可用的内存（MB）
     *
     * @return
     */
    private long getAvailMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mActManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / (1024 * 1024);
    }

    /*
    天气每两小时刷新一次
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // AsyncTasks are started on the UI thread, so the timer thread hands off there first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runWeatherTask();
                }
            });
        }
    }


    /**
     * 获取服务推送消息的广播接收者。
     *
     */
    public class ServicePushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle pushMes = intent.getExtras();
            String massage = pushMes.getString("title");
            launcherTopPushMessage.setText(massage);
        }
    }

    /**
     * 网络重连的接收者
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                // 显示设备的IP和网络状态。
                if (NetworkUtil.isWifi(MainActivity.this)) {
                    topNetwordInfo.setImageResource(R.drawable.icon_wifi);
                } else {
                    topNetwordInfo.setImageResource(R.drawable.icon_ethernet);
                }
                try {
                    // Shows the first non-loopback IPv4 address; nothing changes when there is
                    // none.
                    if (getLocalIPAddress() != null) {
                        topIP.setText("IP：" + getLocalIPAddress());
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

                // 网络重连现在的逻辑。
                if (!networkFlag) {
                    networkFlag = true;
                    networkTurnToAvailable = true;
                    // 以下是即时更新所有的应用。
                    runMediatask();
                    runWeatherTask();
                }
            } else {
                topNetwordInfo.setImageResource(R.drawable.icon_no_network);
                networkFlag = false;
                networkTurnToAvailable = false;
            }
        }
    }

    /**
     * @Description: 每10秒更新时间
     */
    public class GetCurrentTimeTask extends TimerTask {

        @Override
        public void run() {
            String time = DateUtil.getNowTimeHM();
            Message message = Message.obtain();
            message.what = GETTIME;
            Bundle bundle = new Bundle();
            bundle.putString("time", time);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Last view that gained focus among the row and the panel grid; MediaAppTask gives focus back
     * to it after redrawing.
     */
    View focusView = null;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            focusView = v;
        }
        switch (v.getId()) {
            case R.id.slide_horizontalListView:
                if (hasFocus) {
                    mHlistHaveFocus = true;
                    Apps.printMessage(tag, "hlist get focus");
                    // Clearing the grid's focus keeps only one of the two areas showing focus.
                    mPanel.getGridView().clearFocus();
                } else {
                    Apps.printMessage(tag, "hlist lost focus");
                }
                break;
            case R.id.testgridview:
                if (hasFocus) {
                    mHlistHaveFocus = false;
                    Apps.printMessage(tag, "the gridview get focus");
                } else {
                    Apps.printMessage(tag, "the gridview lost focus");
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case GETTIME:
                    Bundle bundle = msg.getData();
                    topTime.setText(bundle.getString("time"));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 获取本地IP
     */
    private String getLocalIPAddress() throws SocketException {

        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                .hasMoreElements(); ) {
            NetworkInterface intf = en.nextElement();
            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                    .hasMoreElements(); ) {
                InetAddress inetAddress = enumIpAddr.nextElement();

                if (!inetAddress.isLoopbackAddress()) {
                    if (inetAddress instanceof Inet4Address) {

                        return inetAddress.getHostAddress();

                    }
                }
            }
        }
        return null;
    }

}
