/*
 * Acts as the home screen of a study app: it starts the question screen, passes its score to a
 * result screen, and restarts the questions when the result screen asks for a retry. The screens
 * form a loop driven by onActivityResult: LaunchMainActivity uses REQUEST_CODE_EXAM, the returned
 * data goes to LaunchResultActivity under REQUEST_CODE_RESULT, and a RESULT_CODE_RETRY reply
 * starts the questions again. On a retry, an interstitial ad is shown first if one is loaded, and
 * its close listener then starts the questions. The screen also shows a bottom banner and image
 * buttons that open related apps, or their store pages when they are not installed.
 */
package jp.gr.java_conf.mysoft.android.simplestudy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class TopActivity extends Activity implements View.OnClickListener{

	// 画面遷移のための定数
	public static final int REQUEST_CODE_EXAM = 1;
	/**
	 * Request code for the result screen; only a reply with RESULT_CODE_RETRY is acted on.
	 */
	public static final int REQUEST_CODE_RESULT = 2;
	/**
	 * Result code the result screen must send back to restart the questions.
	 */
	public static final int RESULT_CODE_RETRY = 100;

	LinearLayout layoutBottom;
	LinearLayout layoutTop;

    /**
     * Created and first loaded in onCreate; displayInterstitial must not be called before that.
     */
    private InterstitialAd interstitial;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A question screen closed without result data, such as by the back key, leaves the user
		// here instead of opening the result screen.
		switch (requestCode) {
			case REQUEST_CODE_EXAM:
				if (data == null)
					break;

				LaunchResultActivity(data);
				break;
			case REQUEST_CODE_RESULT:
                switch (resultCode) {
                    case RESULT_CODE_RETRY:
                        // When the ad is shown, the question screen is started later by
                        // onAdClosed, so it is started here only when no ad was ready; this keeps
                        // it from being started twice.
                        if (!displayInterstitial())
    						LaunchMainActivity();
                        break;
                }
                break;
		}
        return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_top);

		// AdMobビュー作成
		AdManager.prepareAdView(this);

		// 下部のLinearLayoutに広告ビューを追加
		layoutBottom = (LinearLayout)findViewById(R.id.adLayoutBottom);
		// prepareAdView must run before this line, because the bottom banner is taken from
		// AdManager here.
		layoutBottom.addView(AdManager.getAdViewBottom());


		Button btnStart = (Button)findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LaunchMainActivity();
			}
		});

        // インタースティシャル広告の表示準備
        interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		// The ad is shown only from the retry path, so closing it carries on that retry.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
                // 次の広告を表示するための準備をする
				interstitial.loadAd(new AdRequest.Builder().build());

                // 結果画面からの遷移のため、広告終了後に問題画面へ遷移させる。
                LaunchMainActivity();
			}
		});
        // AdMobの広告リクエストを実行(インタースティシャル)
        interstitial.loadAd(new AdRequest.Builder().build());

		ImageButton imageButtonAdd = (ImageButton)findViewById(R.id.imageButtonAdd);
		ImageButton imageButtonSub = (ImageButton)findViewById(R.id.imageButtonSub);
		ImageButton imageButtonSentence = (ImageButton)findViewById(R.id.imageButtonSentence);
		ImageButton imageButtonTime = (ImageButton)findViewById(R.id.imageButtonTime);
		ImageButton imageButtonKuku = (ImageButton)findViewById(R.id.imageButtonKuku);
		ImageButton imageButtonKukuHole = (ImageButton)findViewById(R.id.imageButtonKukuHole);
		ImageButton imageButtonWaterCal1 = (ImageButton)findViewById(R.id.imageButtonWaterCal1);
		ImageButton imageButtonClock = (ImageButton)findViewById(R.id.imageButtonClock);
		ImageButton imageButtonAgariKuku = (ImageButton)findViewById(R.id.imageButtonAgariKuku);
		ImageButton imageButtonSagariKuku = (ImageButton)findViewById(R.id.imageButtonSagariKuku);
		ImageButton imageButtonHissan = (ImageButton)findViewById(R.id.imageButtonHissan);
		
		// All eleven image buttons share this activity's onClick, which tells them apart by view
		// id.
		imageButtonAdd.setOnClickListener(this);
		imageButtonSub.setOnClickListener(this);
		imageButtonSentence.setOnClickListener(this);
		imageButtonTime.setOnClickListener(this);
		imageButtonKuku.setOnClickListener(this);
		imageButtonKukuHole.setOnClickListener(this);
		imageButtonWaterCal1.setOnClickListener(this);
		imageButtonClock.setOnClickListener(this);
		imageButtonAgariKuku.setOnClickListener(this);
		imageButtonSagariKuku.setOnClickListener(this);
		imageButtonHissan.setOnClickListener(this);

		// 自分自身のアプリのボタンは非表示にする
		if ( getPackageName().equals("jp.gr.java_conf.mysoft.android.simplestudy") )
			imageButtonAdd.setVisibility(View.GONE);
		else if ( getPackageName().equals("jp.gr.java_conf.mysoft.android.simplestudy.ps1_2digit_sub") )
			imageButtonSub.setVisibility(View.GONE);
		else if ( getPackageName().equals("jp.gr.java_conf.mysoft.android.simplestudy.ps2_cal_sentence") )
			imageButtonSentence.setVisibility(View.GONE);
		else if ( getPackageName().equals("jp.gr.java_conf.mysoft.android.simplestudy.hourmin") )
			imageButtonTime.setVisibility(View.GONE);
		else if ( getPackageName().equals("jp.gr.java_conf.mysoft.android.simplestudy.ps2_kuku") )
			imageButtonKuku.setVisibility(View.GONE);
		else if ( getPackageName().equals("jp.gr.java_conf.mysoft.android.simplestudy.ps2_mul_hole") )
			imageButtonKukuHole.setVisibility(View.GONE);
		else if ( getPackageName().equals("jp.gr.java_conf.mysoft.android.simplestudy.ps2_water_cal1") )
			imageButtonWaterCal1.setVisibility(View.GONE);
		else if ( getPackageName().equals("jp.gr.java_conf.mysoft.android.simplestudy.ps2_clock") )
			imageButtonClock.setVisibility(View.GONE);
		
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ){
	    // Passes every key, including back, straight to the default handling.
	    return super.onKeyDown( keyCode, event );
	}

	// インタースティシャルを表示 (表示できた場合はtrue）
	public boolean displayInterstitial() {
		  // 広告がロードされている場合は表示します。
		  if (interstitial.isLoaded()) {
		    // Returns true once the ad is on screen, not when it closes; what follows the ad is
		    // left to onAdClosed.
		    interstitial.show();
		    return true;
		  }
		  else
			return false;
	}
	
	private void LaunchResultActivity(Intent data) {

		// 結果画面に遷移させる
		Intent in = new Intent(getApplicationContext(), ResultActivity.class);
		// MARU and QUESTION are copied from the question screen's reply, and a missing value
		// becomes 0.
		in.putExtra("MARU", data.getIntExtra("MARU", 0));
		in.putExtra("QUESTION", data.getIntExtra("QUESTION", 0));
		startActivityForResult(in, REQUEST_CODE_RESULT);
	}
	
	private void LaunchMainActivity(){
		// 問題画面に遷移させる
		Intent in2 = new Intent(getApplicationContext(), MainActivity.class);
		// Started for a result so the reply returns to onActivityResult under REQUEST_CODE_EXAM.
		startActivityForResult(in2, REQUEST_CODE_EXAM);
	}

	private void LaunchApps(String packageName){
		// アプリを起動する（未インストールならGoogle Playを表示する）
		try {
			// Used only as an install check: an app that is not installed throws
			// NameNotFoundException and sends control to the store branch below.
			getPackageManager().getApplicationInfo(packageName, 0);
			
			Intent intent = new Intent();
			intent.setPackage(packageName);
			// Opens the target app by an explicit class name, so this works only if that package
			// has a TopActivity at this same fully qualified name.
			intent.setClassName(packageName,
					"jp.gr.java_conf.mysoft.android.simplestudy.TopActivity");
			startActivity(intent);
			// This screen is closed only after the other app has been started; on the store path
			// it stays open.
			finish();
		} catch (PackageManager.NameNotFoundException e) {
			Uri uri = Uri.parse( "market://details?id=" + packageName );
			Intent intent = new Intent( Intent.ACTION_VIEW, uri );
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// The view ids map to the package names of the related apps; an id that is not listed does
		// nothing.
		switch (v.getId()) {
			case R.id.imageButtonAdd:
				LaunchApps( "jp.gr.java_conf.mysoft.android.simplestudy" );
				break;
			case R.id.imageButtonSub:
				LaunchApps( "jp.gr.java_conf.mysoft.android.simplestudy.ps1_2digit_sub" );
				break;
			case R.id.imageButtonKuku:
				LaunchApps( "jp.gr.java_conf.mysoft.android.simplestudy.ps2_kuku" );
				break;
			case R.id.imageButtonKukuHole:
				LaunchApps( "jp.gr.java_conf.mysoft.android.simplestudy.ps2_mul_hole" );
				break;
			case R.id.imageButtonSentence:
				LaunchApps( "jp.gr.java_conf.mysoft.android.simplestudy.ps2_cal_sentence" );
				break;
			case R.id.imageButtonTime:
				LaunchApps( "jp.gr.java_conf.mysoft.android.simplestudy.hourmin" );
				break;
			case R.id.imageButtonWaterCal1:
				LaunchApps( "jp.gr.java_conf.mysoft.android.simplestudy.ps2_water_cal1" );
				break;
			case R.id.imageButtonClock:
				LaunchApps( "jp.gr.java_conf.mysoft.android.simplestudy.ps2_clock" );
				break;
			case R.id.imageButtonAgariKuku:
				LaunchApps( "jp.gr.java_conf.mysoft.android.ps2_kuku_agari" );
				break;
			case R.id.imageButtonSagariKuku:
				LaunchApps( "jp.gr.java_conf.mysoft.android.ps2_kuku_sagari" );
				break;
			case R.id.imageButtonHissan:
				LaunchApps( "jp.gr.java_conf.mysoft.android.simplestudy.hissan.grade2" );
				break;
		}
	}

	public void onClickRecommend( View v ){
		// 開発者アプリを検索する
		Uri uri = Uri.parse( "market://search?q=pub:mysoft.developer" );
		Intent intent = new Intent( Intent.ACTION_VIEW, uri );
		startActivity(intent);
	}
	
	public void onClickTotal( View v ){
		// Google Playを起動（アプリの詳細を表示する）
		Uri uri = Uri.parse( "market://details?id=jp.gr.java_conf.mysoft.android.ps2_total" );
		Intent intent = new Intent( Intent.ACTION_VIEW, uri );
		startActivity(intent);
	}
	
	public void onClickClock2( View v ){
		// Google Playを起動（アプリの詳細を表示する）
		Uri uri = Uri.parse( "market://details?id=jp.gr.java_conf.mysoft.android.simplestudy.ps2_clock2" );
		Intent intent = new Intent( Intent.ACTION_VIEW, uri );
		startActivity(intent);
	}

}
