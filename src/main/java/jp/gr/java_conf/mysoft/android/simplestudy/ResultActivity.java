/*
 * Shows the round's score as a count-up with a progress bar, next to a shared rectangle ad.
 * onCreate reads MARU and QUESTION from the starting intent, works out a score from 0 to 100 and
 * starts a daemon Timer that ticks every 100 ms. Each tick posts to the main-thread handler, which
 * raises nPos until it reaches the score, then shows the detail line and cancels its task. The Top
 * button closes the screen, and Retry closes it with TopActivity.RESULT_CODE_RETRY.
 */
package jp.gr.java_conf.mysoft.android.simplestudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class ResultActivity extends Activity {
    int nScore, nMaru;
    int question;
    TextView tvDetails, tvScore;
    ProgressBar pb;
    MyTimerTask timerTask = null;
    Timer mTimer = null;
    Handler mHandler = new Handler();
    int nPos = 0;
    private LinearLayout layout;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        layout =
                (LinearLayout) findViewById(R.id.adLayout);
        // The ad view is one shared instance from AdManager; a view can have only one parent, so
        // onPause detaches it to let it be attached again later.
        layout.addView(AdManager.getAdView());

        ((Button) findViewById(R.id.btnTop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((Button) findViewById(R.id.btnRetry)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 再挑戦
                setResult(TopActivity.RESULT_CODE_RETRY);
                finish();
            }
        });

        tvScore = (TextView) findViewById(R.id.tvScore);
        tvScore.setText(nScore + "計算中・・・");
        pb = (ProgressBar) findViewById(R.id.progressBar);
        pb.setProgress(0);
        tvDetails = (TextView) findViewById(R.id.tvDetails);
        tvDetails.setText("");

        // 事前処理（渡されたデータから結果を表示する）
        Intent in = this.getIntent();
        nMaru = in.getIntExtra("MARU", 0);
        question = in.getIntExtra("QUESTION", 0);

        // The score is an integer percentage rounded down: 7 right out of 20 gives 700 / 20 = 35.
        // question is the divisor, so it must not be 0.
        nScore = (nMaru * 100) / question;

        // TimerTaskを作成する
        timerTask = new MyTimerTask();
        // Timerを作成する
        mTimer = new Timer(true);
        // スケジュールを設定する(100ミリ秒後にスケジュールを開始し、100ミリ秒おきにTimerTaskを実行する)
        mTimer.schedule(timerTask, 100, 100);
    }

    @Override
    public void onPause() {
        if (layout != null) {
            layout.removeAllViews();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause detached the ad view, so it is added again when the screen comes back.
        if (layout != null && layout.getChildCount() == 0) {
            layout.addView(AdManager.getAdView());
        }
    }

    @Override
    public void onDestroy() {
        mTimer.cancel();
        super.onDestroy();
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // The TimerTask runs on the timer's thread, so view updates are posted to the handler
            // created on the main thread.
            mHandler.post(new Runnable() {
                public void run() {
                    tvScore = (TextView) findViewById(R.id.tvScore);
                    // Steps by about a twentieth of the score, at least 1. For 35 the step is 55 /
                    // 20 = 2, so after 17 ticks nPos is 34 and the 18th clamps 36 to 35. A score
                    // of 0 finishes on the first tick.
                    nPos += (nScore + 20) / 20;
                    if (nPos >= nScore) {
                        nPos = nScore;
                    }
                    tvScore.setText(nPos + " 点");
                    pb.setProgress(nPos);
                    if (nPos >= nScore) {
                        ((TextView) findViewById(R.id.tvDetails))
                                .setText(String.format("(正解 %d 問/%d 問中)", nMaru, question));
                        // This cancels the enclosing MyTimerTask, stopping further ticks. The
                        // Timer itself runs until onDestroy cancels it.
                        cancel();
                    }
                }
            });
        }
    }

}
