/*
 * Runs the main menu: a three-column grid of nine entries, each opening another screen, most with
 * a methodName extra naming the service to load. At start a background thread asks the getsoftver
 * service for the latest version and hands the first record's id to Handler h on the main thread.
 * h compares its major.minor with the installed versionName. When the server is ahead, startUp
 * either installs at once or shows the update dialog, whose download runs in APKTask behind a
 * progress dialog before install checks the package signatures. Back must be pressed twice quickly
 * to leave.
 */
package org.quamelor.good_igo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.quamelor.data.AlertShow;
import org.quamelor.data.ConnWebService;
import org.quamelor.data.Storage;
import org.quamelor.hour.HourMain;
import org.quamelor.huiyuan.HuiyuanActivity;
import org.quamelor.traffic.TrafficActivity;
import org.quamelor.traffic.TrafficActivity01;
import org.quamelor.tuan_lu_men.ItemListActivity;
import org.quamelor.tuan_lu_men.ScenicAcivity;

/**
 * 主界面
 */
public class MainMenuActivity extends Activity{
	
	 /**
	  * Key of an int extra read by startUp. A value of 0 there means install the downloaded
	  * package and close.
	  */
	 public static final String COM_HYCH_MOBILE_USER_CLICK = "org.quamelor.goodigo";
	private GridView gridView = null;
	private RelativeLayout relat = null;
	private TextView bustitle = null;
	private Button back = null;
	private SimpleAdapter adapter = null;
	/**
	 * Back presses seen within the current window. onKeyDown raises it, and a delayed thread sets
	 * it back to 0.
	 */
	private int count = 0;
	private AlertShow alert = null;
	private ConnWebService service = null;
	
    private static final int DIALOG_SIMPLE = 2;
    /**
     * Last download percentage, from 0 to 100. doInBackground returns it as the task result.
     */
    private int _progress = 0;
    /**
     * Name of the saved file, taken from the text after the URL's last slash.
     */
    private String filename = null;
    /**
     * Bytes written so far. fileSize holds the length the server reported, which URLConnection
     * gives as -1 when unknown.
     */
    int downLoadFileSize;
    int fileSize;
    
    /**
     * Created by the update button after APKTask starts, and used by the task's callbacks on the
     * main thread.
     */
    ProgressDialog progressDialog;

	/**
	 * Order matters here. banding must look up the views before callPhone and the grid setup use
	 * them, and asny starts the version check without waiting for it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainmenu);
		banding();
		callPhone();
		asny();
		adapter = new SimpleAdapter(this, getData(), R.layout.menuitem, new String[]{"img", "name"}, new int[]{R.id.itemimg, R.id.itemname});
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ItemListener());
		alert = new AlertShow();
	}
	
	/**
	 * Finds the header views and the grid, sets the title bar background and hides the back button
	 * on this screen.
	 */
	private void banding(){
		relat = (RelativeLayout) findViewById(R.id.relat);
		back = (Button) findViewById(R.id.backmain);
		bustitle = (TextView) findViewById(R.id.bustitle);
		gridView = (GridView) findViewById(R.id.menuitem);
		relat.setBackgroundResource(R.drawable.title);
		back.setVisibility(View.GONE);
	}
	
	/**
	 * 电话
	 */
	private void callPhone(){
		// The number string is 12 characters long, so both spans cover it end to end. The tel:
		// URLSpan makes a tap open that URI, and LinkMovementMethod below is what lets the
		// TextView pass taps to the span.
		final SpannableString ss = new SpannableString("4000-123-456");  
		ss.setSpan(new URLSpan("tel:4000-123-456"), 0, 12,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 12,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		bustitle.setText(ss);
		bustitle.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * 获取到当前version
	 */
	public String getVersion(){
		String versionName = null;
		PackageManager packages = getPackageManager();
		try {
			PackageInfo packageInfo = packages.getPackageInfo(getPackageName(),
					0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Needs a local version of the form major.minor with integer parts. Example: local 1.3 against
	 * server 1.5 has equal majors and 3 < 5, so startUp runs; against server 2.0 the major alone
	 * decides; against 1.3 or 0.9 nothing happens. Without a dot, indexOf gives -1 and substring
	 * throws.
	 */
	private void upVersion(int major,int minor){
		String str = getVersion();
		int dot = str.indexOf(".");
		int localMajor = Integer.parseInt(str.substring(0,dot));
		int localMinor = Integer.parseInt(str.substring(dot + 1).trim());
		if (localMajor < major){
			startUp();
		}else if(localMajor == major && localMinor < minor){
			startUp();
		}
	}
	
	/**
	 * Built on the main thread along with the activity, so handleMessage runs there and may show
	 * dialogs. The worker thread in asny only sends it the version array.
	 */
	Handler h = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//取得服务器上的最新版本
			String[] str = msg.getData().getStringArray("id");
			// Only the first id is used, and it is parsed the same way as the local version. An
			// empty array from Storage throws here.
			String id = str[0];
			int dot = id.indexOf(".");
			int major = Integer.parseInt(id.substring(0,dot));
			int minor = Integer.parseInt(id.substring(dot + 1).trim());
			
			upVersion(major,minor);
		}
	};
	
	/**
	 * Decides what an available update does, based on the extras of the launch Intent.
	 */
	private void startUp(){
		Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
	    if(bundle != null){
	    	// getInt returns 0 when the key is absent, so any extras without this key also lead to
	    	// install and finish. A launch with no extras at all, as from the welcome screen, gets
	    	// the dialog instead.
	    	int type = bundle.getInt(COM_HYCH_MOBILE_USER_CLICK);
	    	if (type == 0){
	    		install();
	    		this.finish();
	    	}
	      }else{
	    	  showDialog(DIALOG_SIMPLE);
	      }
	}
	
	/**
	 * The network call runs off the main thread. A null reply sends no message, so no update check
	 * follows.
	 */
	private void asny(){
		service = new ConnWebService("getsoftver","android");
		new Thread(){
			public void run() {
				String[] SOFTVER = service.getData();
				Bundle b = new Bundle();
				if(SOFTVER != null){
					Storage st = new Storage(SOFTVER);
					// The id array travels in a Bundle under the key that handleMessage reads.
					b.putStringArray("id", st.id());
					Message msg = h.obtainMessage();
					msg.setData(b);
					msg.sendToTarget();
				}
			}
		}.start();
	}
		
	/**
	 * Managed dialog hook, reached through showDialog. It builds the update prompt for
	 * DIALOG_SIMPLE and returns null for any other id. The platform keeps a built dialog and
	 * reuses it on later showDialog calls with the same id.
	 */
	@Override  
    protected Dialog onCreateDialog(int id) {  
	    Dialog dialog = null;
	    switch(id) {  
	      case DIALOG_SIMPLE:
	        dialog = new AlertDialog.Builder(this)  
	             .setTitle("更新提示")  
	             .setIcon(R.drawable.mainicon)  
	             .setMessage("检测到新的版本是否立即更新")  
	             .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {  
	                  @Override  
                      public void onClick(DialogInterface dialog, int which) {
                      // The saved file name comes from this URL's last segment, GoodIGo.apk, which
                      // is the name install looks for.
                      String url="http://update.example/GoodIGo.apk";	
                      // The download runs in the background while a progress dialog that cannot be
                      // cancelled blocks the screen. onProgressUpdate dismisses it at 100, and
                      // onPostExecute in any case.
                      new APKTask().execute(url);

                  	  // Setting the field after execute is still in time. The task's progress and
                  	  // finish callbacks run on the main thread, which is busy with this click
                  	  // until it returns.
                  	  progressDialog = new ProgressDialog(MainMenuActivity.this);
                  	  progressDialog.setMax(100);
                  	  progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                  	  progressDialog.setTitle("正在下载");
                  	  progressDialog.setCancelable(false);
                  	  progressDialog.show();
                        }  
                    })  
                    .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {  
                		// No code is needed here, because the dialog's own button handling
                		// dismisses it.
                		@Override
                		public void onClick(DialogInterface dialog, int whichButton) {
                		}
                	    })
                    .create();  
                    break;
	      default:
	        break;
	      }
	      return dialog; 
	}
	
	/**
	 * 安装程序
	 */
	private void install(){
		// Looks in the same folder APKTask wrote to. That is the external storage root when
		// mounted; otherwise it is the parent of the files directory joined with that directory's
		// name, which is the files directory itself.
		String APKPath;
		String apkdate = "/GoodIGo.apk";
	    String status = Environment.getExternalStorageState();
	    if (status.equals(Environment.MEDIA_MOUNTED)){//是否有SD卡
	    	APKPath = Environment.getExternalStorageDirectory()+apkdate;
	     }else{
	        File f = getFilesDir();
	        String packagedate = File.separator +f.getName()+apkdate;
	        APKPath = f.getParent()+packagedate; 
	      }
	        // The installer is opened only when the file parses, names this app's package and
	        // carries the same signatures. Otherwise a toast reports the failed check.
	        if (!isSameSigner(APKPath)){
	        	Toast.makeText(this, "安装包校验失败", Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        // ACTION_VIEW with the package-archive MIME type hands the file to the system
	        // installer.
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(new File(APKPath)),
	                            "application/vnd.android.package-archive");
	        startActivity(intent);
	}
	
	/**
	 * 校验安装包与当前程序的签名是否一致
	 */
	private boolean isSameSigner(String apkPath){
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)){
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Downloads the URL given to execute, reports percentages to progressDialog and ends with the
	 * last percentage as its result, which onPostExecute treats as success only at 100.
	 */
	class APKTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
        	
            String sdCardPath;
            File f = null;
            
            // The target folder matches the one install reads, with a trailing separator so
            // filename can be appended.
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)){//是否有SD卡
                f = Environment.getExternalStorageDirectory();
                sdCardPath = f.getPath()+File.separator;
            }else{
                f= getFilesDir();
                String packagedate = File.separator +f.getName()+File.separator;
                sdCardPath = f.getParent()+packagedate; 
             }
            //URL object
            try {
                String url = params[0];// APK地址
                filename = url.substring(url.lastIndexOf("/") + 1);
                URL myURL = new URL(url);

                //open connection
                URLConnection conn = myURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                //get file size
                fileSize = conn.getContentLength();
                //stream to the destination
                FileOutputStream fos = new FileOutputStream(sdCardPath+filename);
                //buffer for write data
                byte[] buf = new byte[1024*1024*1];
                downLoadFileSize = 0;
                while(true) {
                    int numread = is.read(buf);
                    if (numread == -1) {
                        break;
                    }
                    fos.write(buf, 0, numread);
                    downLoadFileSize = downLoadFileSize + numread;
                    //set progress, when the server gave the length
                    if (fileSize > 0) {
                        // The multiplication is done in long so large files do not overflow int.
                        // Example: 524288 bytes of 2097152 gives 52428800 / 2097152 = 25.
                        _progress = (int) (downLoadFileSize * 100L / fileSize);
                        publishProgress(_progress);
                    }
                }
                // The whole file has arrived, even when its length was not given.
                if (fileSize <= 0) {
                    _progress = 100;
                }
                //sleep 400ms for display
                Thread.sleep(400);
                is.close();
                fos.close();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.getMessage();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // After a caught exception this is the last value set, so a download stopped partway
            // returns below 100 and onPostExecute reports failure.
            return _progress;
        }
        /**
         * Runs on the main thread for each publishProgress. The bar is set and then moved one more
         * step, so it shows one ahead: a 99 becomes 100 and closes the dialog.
         */
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
            progressDialog.incrementProgressBy(1);
            if(progressDialog.getProgress() >= 100){
            	progressDialog.dismiss();
            }
            super.onProgressUpdate(progress);
        }
        protected void onPostExecute(final Integer result) {
            // Closes the progress dialog also when the download stopped short of 100.
            progressDialog.dismiss();
            // Below 100 shows the failure toast. Otherwise the user is asked, and only the install
            // button calls install, which still checks the signatures.
            if (result < 100) {
            	Toast.makeText(MainMenuActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            } else {//更新完成
            	AlertDialog.Builder dialog = new AlertDialog.Builder(MainMenuActivity.this)
                .setTitle("提示")
                .setMessage("下载完成，是否安装")
                .setPositiveButton("安装",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {  
                        	install();
                        }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
		                  @Override
		                  public void onClick(DialogInterface dialog,int which){
		                  dialog.dismiss();
                      }
                });
            	dialog.show();
            }

            super.onPostExecute(result);
        }
    }
	
	/**
	 * Entry order is the position the click listener switches on. The keys img and name match the
	 * from-array passed to SimpleAdapter in onCreate.
	 */
	private List<Map<String, Object>> getData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.m01);
		map.put("name", "特惠精选");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.m02);
		map.put("name", "温泉专区");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.m03);
		map.put("name", "门票预定");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.m04);
		map.put("name", "旅游服务");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.m05);
		map.put("name", "会员专区");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.m06);
		map.put("name", "线路预订");
		list.add(map);
		
		map = new HashMap<String, Object>();
		// m09 sits at position 6, ahead of m07 and m08, so each drawable follows its entry rather
		// than its numbering.
		map.put("img", R.drawable.m09);
		map.put("name", "汽车票查询");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.m07);
		map.put("name", "飞机票查询");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.m08);
		map.put("name", "火车票查询");
		list.add(map);
		
		return list;
	}
	
/**
 * One Intent is reused for every click. setClass replaces the target, but extras added by an
 * earlier click stay on it.
 */
private class ItemListener implements AdapterView.OnItemClickListener{
		
		Intent intent = new Intent();

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Example: position 6 opens TrafficActivity with methodName QCServiceInfo, while
			// positions 3 and 4 set only a target class.
			switch(position){
				case 0:
					intent.setClass(MainMenuActivity.this, ItemListActivity.class);
					intent.putExtra("methodName", "TGforScenicInfo");
					break;
				case 1:
					intent.setClass(MainMenuActivity.this, ItemListActivity.class);
					intent.putExtra("methodName", "WQZQInfo");
					break;
				case 2:
					intent.setClass(MainMenuActivity.this, ScenicAcivity.class);
					intent.putExtra("methodName", "JDforScenicInfo");
					break;
				case 3:
					intent.setClass(MainMenuActivity.this, HourMain.class);
					break;
				case 4:
					intent.setClass(MainMenuActivity.this, HuiyuanActivity.class);
					break;
				case 5:
					intent.setClass(MainMenuActivity.this, ItemListActivity.class);
					intent.putExtra("methodName", "XLforlineInfo");
					break;
				case 6:
					intent.setClass(MainMenuActivity.this, TrafficActivity.class);
					intent.putExtra("methodName", "QCServiceInfo");
					break;
				case 7:
					intent.setClass(MainMenuActivity.this, TrafficActivity01.class);
					intent.putExtra("methodName", "JPServiceInfo");
					break;
				case 8:
					intent.setClass(MainMenuActivity.this, TrafficActivity01.class);
					intent.putExtra("methodName", "HCServiceInfo");
					break;
				
			}
			// With CLEAR_TOP, if the target is already in the task, the activities above it are
			// closed and it comes to the front.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two Back presses within about 800 ms exit. Each press starts a thread that resets count
		// after the delay. Other keys keep their default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Toast.makeText(this, "再点击一次退出程序", Toast.LENGTH_SHORT).show();
			count += 1;
			// A second press within the window finishes the activity, and count is cleared so a
			// fresh press starts over.
			if(count == 2){
				this.finish();
				count = 0;
			}
			// Example: presses at 0 ms and 900 ms do not exit, because the first press's thread
			// cleared count at 800 ms.
			new Thread(new Runnable(){
				public void run() {
					try {
						Thread.sleep(800);
						count = 0;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			// Returning true consumes Back, so the default handling, which would finish the
			// activity on the first press, does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	 @Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
