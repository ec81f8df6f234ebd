/*
 * Runs one quiz round of four-choice questions. onCreate reads the clock_view flag from the app's
 * manifest meta-data, and loadExam draws EXAM_MAX questions at random from the grade1.json asset.
 * onClick scores each tap, shows a right or wrong mark and blocks further taps. One second later
 * it shows the next question, or after the last one it returns the correct count and the number
 * asked to the caller and closes. In clock mode, answers are minute counts shown as times, and a
 * ClockView draws the question's time.
 */
package jp.gr.java_conf.mysoft.android.simplestudy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    private static final String DEFAULT_ENCORDING = "UTF-8";
    private static final int DEFAULT_READ_LENGTH = 8192;
    static final int EXAM_MAX = 20;        // 出題問題数
    /**
     * Filled by loadExam in onCreate; curQuestion indexes into it and reaches data.length only
     * when the round is over.
     */
    Exam data[];
    Button b1, b2, b3, b4;
    ImageView imageResult;
    TextView tvCaption, tvQuestion;
    Handler handle = new Handler();
    boolean bShowResult = false;    // 結果表示中であるか否か
    int nMaru = 0;                     // 正解数
    /**
     * Set from the clock_view meta-data in onCreate; it switches answer labels to time text and
     * shows the clock view.
     */
    boolean m_bClockView = false;
    /**
     * 次に出題す問題ID
     */
    int curQuestion = 0;

    @Override
    public void onClick(View v) {
        // Taps during the one-second result display are ignored, so one question is never scored
        // twice.
        if (bShowResult) {
            return;
        }
        // 答えのチェック
        boolean bCorrect = false;
        // Buttons map to answer positions 0 to 3 in layout order; any other view id leaves
        // bCorrect false.
        switch (v.getId()) {
            case R.id.button:
                if (data[curQuestion].getAnsIndex() == 0) {
                    bCorrect = true;
                }
                break;
            case R.id.button2:
                if (data[curQuestion].getAnsIndex() == 1) {
                    bCorrect = true;
                }
                break;
            case R.id.button3:
                if (data[curQuestion].getAnsIndex() == 2) {
                    bCorrect = true;
                }
                break;
            case R.id.button4:
                if (data[curQuestion].getAnsIndex() == 3) {
                    bCorrect = true;
                }
                break;
        }
        // 結果の表示
        if (bCorrect) {
            imageResult.setImageResource(R.drawable.maru);
            nMaru++;
        } else {
            imageResult.setImageResource(R.drawable.batsu);
        }
        imageResult.setVisibility(View.VISIBLE);
        bShowResult = true;

        // 1秒待ってから次の問題を表示
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageResult.setVisibility(View.GONE);
                curQuestion++;
                // After the last question curQuestion equals data.length, so QUESTION carries the
                // number asked, e.g. 20, and MARU the correct count.
                if (curQuestion >= data.length) {
                    // 事後処理
                    Intent data = new Intent();
                    data.putExtra("MARU", nMaru);
                    data.putExtra("QUESTION", curQuestion);
                    setResult(RESULT_CANCELED, data);
                    finish();
                } else {
                    // Captions count from one: after the first answer curQuestion is 1 and the
                    // caption reads 第2問（2/20）.
                    tvCaption.setText(String.format("第%d問（%d/%d）",
                            curQuestion + 1, curQuestion + 1, data.length));
                    String a[] = data[curQuestion].getAnswers();
                    if (m_bClockView) {
                        b1.setText(getTimeString(a[0]));
                        b2.setText(getTimeString(a[1]));
                        b3.setText(getTimeString(a[2]));
                        b4.setText(getTimeString(a[3]));
                    } else {
                        b1.setText(a[0]);
                        b2.setText(a[1]);
                        b3.setText(a[2]);
                        b4.setText(a[3]);
                    }
                    tvQuestion.setText(data[curQuestion].getQuestion());
                    if (m_bClockView) {
                        ClockView cv = (ClockView) findViewById(R.id.layoutClock);
                        cv.setTime(data[curQuestion].getClockTime());
                        cv.invalidate();
                    }
                    bShowResult = false;
                }
            }
        }, 1000);
    }

    /**
     * Copies the whole stream into memory, with length serving as both the buffer size and the
     * per-read limit, until read returns -1. The buffered wrapper is closed in finally, which also
     * closes the given stream, and errors on close are swallowed.
     */
    public static final byte[] readStream(InputStream stream, int length) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
        byte[] bytes = new byte[length];
        BufferedInputStream bis = new BufferedInputStream(stream, length);
        try {
            int size;
            while ((size = bis.read(bytes, 0, length)) > 0) {
                baos.write(bytes, 0, size);
            }
            return baos.toByteArray();
        } finally {
            try {
                baos.reset();
                bis.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * ストリームから文字列を読み取ります.
     */
    public static final String loadText(InputStream stream, String encoding)
            throws IOException, UnsupportedEncodingException {
        // Decodes all bytes at once, so a multi-byte character split across read chunks still
        // decodes correctly.
        return new String(readStream(stream, DEFAULT_READ_LENGTH), encoding);
    }

    /**
     * 外部ファイルから文字列を読み取ります.
     */
    public static final String loadTextLocal(String path)
            throws IOException, FileNotFoundException {
        return loadText(new FileInputStream(path), DEFAULT_ENCORDING);
    }

    /**
     * Picks with replacement, so a round can repeat a question, and each pick's answers are
     * shuffled by the Exam constructor. On an IOException or JSONException the trace is printed
     * and the method returns. data is then null if the failure came before it was allocated, or
     * holds null entries from the failing pick on.
     */
    private void loadExam() {
        AssetManager assetManager = getAssets();
        String strContent = "";

        try {
            String filename = "grade1.json";
            InputStream is = assetManager.open(filename);
            strContent = loadText(is, DEFAULT_ENCORDING);
            JSONObject jObject = new JSONObject(strContent);
            JSONArray jArray = jObject.getJSONArray("exam");
            data = new Exam[EXAM_MAX];

            for (int i = 0; i < EXAM_MAX; i++) {
                // Math.random is below 1, so the index is at most length - 1; an empty exam array
                // gives -1 here and getJSONObject throws a JSONException.
                int nIndex = (int) (Math.random() * jArray.length());
                if (nIndex >= jArray.length()) {
                    nIndex = jArray.length() - 1;
                }
                JSONObject obj = jArray.getJSONObject(nIndex);

                String strQuestion = obj.getString("question");
                // clock_time is optional: getInt throws when it is missing or not numeric, and the
                // question keeps 0 minutes.
                int nClockTime = 0;
                try {
                    nClockTime = obj.getInt("clock_time");
                } catch (Exception e) {
                    // 無視
                }
                // ansindex names the correct entry in answer before shuffling.
                String strAnsIndex = obj.getString("ansindex");
                JSONArray jAnswers = obj.getJSONArray("answer");
                String strAnswer[] = new String[jAnswers.length()];
                for (int j = 0; j < jAnswers.length(); j++) {
                    strAnswer[j] = jAnswers.getString(j);
                }
                data[i] = new Exam(strQuestion, strAnswer, Integer.parseInt(strAnsIndex), nClockTime);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        {
            // If the package lookup fails, the flag stays false.
            PackageManager packageManager = getPackageManager();
            m_bClockView = false;
            try {
                ApplicationInfo appInfo =
                        packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

                m_bClockView = appInfo.metaData.getBoolean("clock_view", false);
            } catch (PackageManager.NameNotFoundException e1) {
            }
        }

        loadExam();
        b1 = (Button) findViewById(R.id.button);
        b2 = (Button) findViewById(R.id.button2);
        b3 = (Button) findViewById(R.id.button3);
        b4 = (Button) findViewById(R.id.button4);
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        // Only the first four answers are shown, so every question needs at least four entries in
        // its answer array.
        String a[] = data[curQuestion].getAnswers();
        if (m_bClockView) {
            b1.setText(getTimeString(a[0]));
            b2.setText(getTimeString(a[1]));
            b3.setText(getTimeString(a[2]));
            b4.setText(getTimeString(a[3]));
        } else {
            b1.setText(a[0]);
            b2.setText(a[1]);
            b3.setText(a[2]);
            b4.setText(a[3]);
        }
        tvQuestion.setText(data[curQuestion].getQuestion());
        if (m_bClockView) {
            tvQuestion.setTextSize(24);
        }
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        imageResult = (ImageView) findViewById(R.id.resultImage);
        imageResult.setVisibility(View.GONE);

        tvCaption = (TextView) findViewById(R.id.tvCaption);
        tvCaption.setText(String.format("第%d問（%d/%d）", curQuestion + 1, curQuestion + 1, data.length));

        // The clock view exists in both modes; it is shown, and given the first question's time,
        // only in clock mode.
        ClockView cv = (ClockView) findViewById(R.id.layoutClock);
        if (m_bClockView) {
            cv.setVisibility(View.VISIBLE);
            cv.setTime(data[curQuestion].getClockTime());
        } else {
            cv.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a minute count into an hour and minute label on a 24-hour clock. Values under 60 are
     * moved into the 12 o'clock hour, and results wrap every 1440 minutes. For example, "30"
     * becomes 750 and reads 12時 30分, "0" gives 12時, "780" gives 13時, and "1500" wraps to 60 and
     * gives 1時.
     */
    private String getTimeString(String strMinutes) {
        int nMinutes = Integer.parseInt(strMinutes);
        if (nMinutes < 60) {
            nMinutes += 60 * 12;
        }
        nMinutes %= 60 * 24;

        int nHour = nMinutes / 60;
        nMinutes %= 60;

        if (nMinutes == 0) {
            return String.format("%d時", nHour);
        } else {
            return String.format("%d時 %d分", nHour, nMinutes);
        }
    }

    private void LaunchNextActivity() {
        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
        startActivity(intent);
    }

    /**
     * Holds one question, its answer texts and the position of the correct answer after shuffling.
     */
    class Exam {
        public String mStrQuestion;
        public String mStrAnswer[];
        public int mIntAnswerIndex;        // 回答の番号
        public int mClockMinutes;    // 時計の場合は時間を分で算出したもの

        /**
         * Shuffles the given array in place, since mStrAnswer is that same array. It makes five
         * swaps per answer, each between slot 0 and a random slot, and tracks where the correct
         * answer moves. Starting from [A,B,C,D] with A correct: nIndex 2 gives [C,B,A,D] and index
         * 2, nIndex 1 gives [B,C,A,D] with index still 2, and nIndex 2 gives [A,C,B,D] with index
         * 0.
         */
        public Exam(String strQuestion, String strAnswer[], int nAnsIndex, int nClockMinutes) {
            mStrQuestion = strQuestion;
            mStrAnswer = strAnswer;
            mClockMinutes = nClockMinutes;
            // 複数程度入れ替えながら、回答アイテムをシャッフルします
            for (int i = 0; i < strAnswer.length * 5; i++) {
                int nIndex = (int) (Math.random() * strAnswer.length);
                if (nIndex >= strAnswer.length) {
                    nIndex = strAnswer.length - 1;
                }
                String tmp = mStrAnswer[nIndex];
                mStrAnswer[nIndex] = mStrAnswer[0];
                mStrAnswer[0] = tmp;
                if (nAnsIndex == 0) {
                    // 最初が正解である場合を想定しているので、正解で無いアイテムと入れ替わった場合には正解位置も変更する
                    nAnsIndex = nIndex;
                } else if (nAnsIndex == nIndex) {
                    // 正解の場合は必ず0番になるようにする
                    nAnsIndex = 0;
                }
            }
            mIntAnswerIndex = nAnsIndex;
        }

        public String getQuestion() {
            return mStrQuestion;
        }

        public String[] getAnswers() {
            return mStrAnswer;
        }

        public int getAnsIndex() {
            return mIntAnswerIndex;
        }

        public int getClockTime() {
            return mClockMinutes;
        }
    }
}
