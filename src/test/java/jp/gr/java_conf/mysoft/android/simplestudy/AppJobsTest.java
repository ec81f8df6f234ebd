/*
 * Robolectric tests that walk the app's screens end to end. Robolectric does not start activities
 * by itself, so the helpers click a button, take the intent the top screen started from its
 * shadow, and build the next activity from that intent. launchTop builds the top screen. startExam
 * and openResult move forward, and handBack returns a finished screen's result to the top. Each
 * getNext... call removes the intent it returns, so a later null assert shows that nothing more
 * was started.
 */
package jp.gr.java_conf.mysoft.android.simplestudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The jobs of the app, each run from the top screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * These are indexed by an Exam's answer index, 0 to 3, in this order.
     */
    private static final int[] ANSWER_BUTTONS = {R.id.button, R.id.button2, R.id.button3, R.id.button4};

    /**
     * The launch intent comes from the package manager, so the top screen gets what a launcher
     * sends. setup() runs it through to resumed and visible.
     */
    private static TopActivity launchTop() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return Robolectric.buildActivity(TopActivity.class, launch).setup().get();
    }

    /** Starts the exam from the top screen and returns the intent that started it. */
    private static Intent startExam(TopActivity top) {
        top.findViewById(R.id.btnStart).performClick();
        // This takes the latest activity the top started for a result and checks that it used the
        // exam request code.
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(TopActivity.REQUEST_CODE_EXAM, started.requestCode);
        return started.intent;
    }

    /** Hands a finished screen's result back to the top screen that started it, as Android does. */
    private static void handBack(TopActivity top, Activity finished) {
        // The screen must have called finish before its result is read.
        assertTrue(finished.isFinishing());
        ShadowActivity shadow = shadowOf(finished);
        // Passing the finished screen's starting intent lets Robolectric find the request code the
        // top started it under.
        shadowOf(top).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Hands the top screen an exam result of 15 of 20 and opens the result screen it starts. */
    private static ResultActivity openResult(TopActivity top) {
        Intent examIntent = startExam(top);
        // Even with RESULT_CANCELED, the top is expected to start the result screen when these
        // score extras are present.
        Intent score = new Intent().putExtra("MARU", 15).putExtra("QUESTION", 20);
        shadowOf(top).receiveResult(examIntent, Activity.RESULT_CANCELED, score);
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(TopActivity.REQUEST_CODE_RESULT, started.requestCode);
        // The result screen is built from the intent the top sent, so it sees the 15 of 20.
        return Robolectric.buildActivity(ResultActivity.class, started.intent).setup().get();
    }

    @Test
    public void topScreenShowsSiblingAppsButItsOwnAndTheBanner() {
        TopActivity top = launchTop();
        // Checks that there is no title bar, the time button is gone, the other four sibling
        // buttons show, and the bottom layout starts with an AdView.
        assertTrue(top.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(View.GONE, top.findViewById(R.id.imageButtonTime).getVisibility());
        for (int id : new int[] {R.id.imageButtonAdd, R.id.imageButtonSub, R.id.imageButtonClock,
                R.id.imageButtonHissan}) {
            assertEquals(View.VISIBLE, top.findViewById(id).getVisibility());
        }
        LinearLayout bottom = top.findViewById(R.id.adLayoutBottom);
        assertTrue(bottom.getChildAt(0) instanceof AdView);
    }

    @Test
    public void startButtonOpensTheExam() {
        Intent exam = startExam(launchTop());
        // The start button must open MainActivity by explicit component.
        assertEquals(MainActivity.class.getName(), exam.getComponent().getClassName());
    }

    @Test
    public void examAsksTwentyClockQuestionsAndHandsBackTheScore() {
        TopActivity top = launchTop();
        MainActivity exam = Robolectric.buildActivity(MainActivity.class, startExam(top)).setup().get();
        ClockView clock = exam.findViewById(R.id.layoutClock);
        ImageView mark = exam.findViewById(R.id.resultImage);
        assertEquals(View.VISIBLE, clock.getVisibility());
        // The caption pins the count to 20. Both placeholders take q + 1, so q = 0 gives
        // "第1問（1/20）".
        for (int q = 0; q < MainActivity.EXAM_MAX; q++) {
            MainActivity.Exam question = exam.data[q];
            assertEquals(String.format("第%d問（%d/20）", q + 1, q + 1),
                    ((TextView) exam.findViewById(R.id.tvCaption)).getText().toString());
            assertEquals(question.getQuestion(), ((TextView) exam.findViewById(R.id.tvQuestion)).getText());
            // The clock's package-visible minute count must match the question's clock time.
            assertEquals(question.getClockTime(), clock.mMinutes);
            for (int id : ANSWER_BUTTONS) {
                // Each choice must read as hours, or hours then a space and minutes, such as "7時"
                // or "7時 30分".
                assertTrue(((TextView) exam.findViewById(id)).getText().toString().matches("\\d+時( \\d+分)?"));
            }
            // Right on even questions, wrong on odd ones; the one-second pause keeps the screen
            // live, and a second tap during it is ignored.
            int right = question.getAnsIndex();
            // On odd questions, (right + 1) % 4 picks another button; right = 3 gives button 0.
            exam.findViewById(ANSWER_BUTTONS[q % 2 == 0 ? right : (right + 1) % 4]).performClick();
            // This runs only tasks that are due now, so the one-second step stays pending.
            shadowOf(Looper.getMainLooper()).idle();
            // This tap falls inside the pause. The mark checked next must still reflect the first
            // tap.
            exam.findViewById(ANSWER_BUTTONS[right]).performClick();
            assertEquals(View.VISIBLE, mark.getVisibility());
            // The drawable's resource id shows which mark appeared: maru for a right answer, batsu
            // for a wrong one.
            assertEquals(q % 2 == 0 ? R.drawable.maru : R.drawable.batsu,
                    shadowOf(mark.getDrawable()).getCreatedFromResId());
            // Moving the looper clock one second runs the delayed step to the next question, or to
            // finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(exam.isFinishing());
        Intent result = shadowOf(exam).getResultIntent();
        // The 10 even questions, 0 to 18, were answered right.
        assertEquals(10, result.getIntExtra("MARU", -1));
        assertEquals(20, result.getIntExtra("QUESTION", -1));
    }

    @Test
    public void resultScreenCountsUpToTheScore() throws InterruptedException {
        ResultActivity result = openResult(launchTop());
        TextView details = result.findViewById(R.id.tvDetails);
        // Waits in real time, up to 100 rounds of 50 ms, running the main looper each round, and
        // stops as soon as the details text is set.
        for (int i = 0; i < 100 && details.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 15 right of 20 is 15 * 100 / 20 = 75 points, and the bar shows the same 75.
        assertEquals("75 点", ((TextView) result.findViewById(R.id.tvScore)).getText().toString());
        assertEquals(75, ((ProgressBar) result.findViewById(R.id.progressBar)).getProgress());
        assertEquals("(正解 15 問/20 問中)", details.getText().toString());
        assertTrue(((LinearLayout) result.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void examClosedWithoutScoreLeavesTopInFront() {
        TopActivity top = launchTop();
        MainActivity exam = Robolectric.buildActivity(MainActivity.class, startExam(top)).setup().get();
        // Back ends the exam without the score extras. After the hand-back, the top must start
        // nothing and stay open.
        exam.onBackPressed();
        handBack(top, exam);
        assertNull(shadowOf(top).getNextStartedActivityForResult());
        assertFalse(top.isFinishing());
    }

    @Test
    public void topButtonReturnsToTheTopScreen() {
        TopActivity top = launchTop();
        ResultActivity result = openResult(top);
        // The top button finishes the result screen. The top screen then starts nothing further
        // and stays open.
        result.findViewById(R.id.btnTop).performClick();
        handBack(top, result);
        assertNull(shadowOf(top).getNextStartedActivityForResult());
        assertFalse(top.isFinishing());
    }

    @Test
    public void retryShowsTheAdAndStartsTheExamOnce() {
        TopActivity top = launchTop();
        ResultActivity result = openResult(top);
        // With the stub interstitial, which closes as soon as it is shown, the ad's close path
        // runs inside this click.
        result.findViewById(R.id.btnRetry).performClick();
        handBack(top, result);
        ShadowActivity.IntentForResult exam = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), exam.intent.getComponent().getClassName());
        assertEquals(TopActivity.REQUEST_CODE_EXAM, exam.requestCode);
        // A second queued start would fail here, so retry starts the exam exactly once.
        assertNull(shadowOf(top).getNextStartedActivityForResult());
    }

    @Test
    public void siblingAppButtonStartsTheAppOrItsStorePage() {
        // Only kuku is registered as installed; the subtraction app stays uninstalled.
        String kuku = "jp.gr.java_conf.mysoft.android.simplestudy.ps2_kuku";
        PackageInfo installed = new PackageInfo();
        installed.packageName = kuku;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = kuku;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        TopActivity top = launchTop();
        top.findViewById(R.id.imageButtonSub).performClick();
        // An app that is not installed opens its store details page, and the top stays open.
        assertEquals("market://details?id=jp.gr.java_conf.mysoft.android.simplestudy.ps1_2digit_sub",
                shadowOf(top).getNextStartedActivity().getDataString());
        assertFalse(top.isFinishing());

        top.findViewById(R.id.imageButtonKuku).performClick();
        Intent app = shadowOf(top).getNextStartedActivity();
        assertEquals(kuku, app.getComponent().getPackageName());
        // An installed app is started at the TopActivity class name inside its own package, and
        // the top screen finishes.
        assertEquals(TopActivity.class.getName(), app.getComponent().getClassName());
        assertTrue(top.isFinishing());
    }

    @Test
    public void storeButtonsOpenTheirPages() {
        TopActivity top = launchTop();
        // Each pair is a button text and the store URI it must open.
        String[][] links = {
                {"おすすめアプリ", "market://search?q=pub:mysoft.developer"},
                {"まとめもんだい", "market://details?id=jp.gr.java_conf.mysoft.android.ps2_total"},
                {"とけい２", "market://details?id=jp.gr.java_conf.mysoft.android.simplestudy.ps2_clock2"}};
        for (String[] link : links) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case.
            // The first match is clicked.
            top.getWindow().getDecorView().findViewsWithText(found, link[0], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            Intent store = shadowOf(top).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(link[1], store.getDataString());
        }
    }
}
