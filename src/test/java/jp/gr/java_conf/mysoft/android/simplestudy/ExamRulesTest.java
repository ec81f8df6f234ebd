/*
 * Unit checks of two MainActivity helpers: the Exam answer shuffle must keep the index on the
 * right answer, and readStream must return every byte across several buffer fills.
 */
package jp.gr.java_conf.mysoft.android.simplestudy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the exam rests on. */
@RunWith(RobolectricTestRunner.class)
public class ExamRulesTest {
    @Test
    public void shuffleKeepsTheAnswerIndexOnTheRightAnswer() {
        // Created with new rather than through Robolectric; it only serves as the outer instance
        // for the inner Exam.
        MainActivity activity = new MainActivity();
        for (int right = 0; right < 4; right++) {
            // The shuffle is random, so 200 runs for each right position cover many orders.
            for (int i = 0; i < 200; i++) {
                String[] answers = {"a", "b", "c", "d"};
                answers[right] = "right";
                MainActivity.Exam exam = activity.new Exam("q", answers, right, 0);
                assertEquals("right", exam.getAnswers()[exam.getAnsIndex()]);
            }
        }
    }

    @Test
    public void readStreamReturnsAStreamLongerThanItsBuffer() throws IOException {
        // 20000 bytes is more than two 8192-byte buffers, so readStream must loop and join chunks.
        // The cast wraps, so the pattern repeats every 256 bytes.
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        assertArrayEquals(bytes, MainActivity.readStream(new ByteArrayInputStream(bytes), 8192));
    }
}
