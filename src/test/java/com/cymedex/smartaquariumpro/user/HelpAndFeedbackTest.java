/*
 * Covers the help and feedback screens. QuestionActivity links to a help page shown in a WebView
 * and to the AddQuestionActivity form, whose send button posts feedback that TuyaCloudStandIn
 * records. setUp resets those records and stores an account number in ShareUtils, which the form
 * uses when no contact is typed. The helpers read a screen's title and the URL last loaded into
 * the WebView that web_container holds first.
 */
package com.cymedex.smartaquariumpro.user;

import static com.cymedex.smartaquariumpro.Screens.next;
import static com.cymedex.smartaquariumpro.Screens.open;
import static com.cymedex.smartaquariumpro.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The reset in setUp means the feedbacks list read at index 0 holds only this test's message.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackTest {

    @Before
    public void setUp() {
        TuyaCloudStandIn.reset();
        ShareUtils.put(RuntimeEnvironment.getApplication(), "account", "13911114001");
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /**
     * The WebView must be the first child of web_container; Robolectric's shadow reports the URL
     * last loaded into it.
     */
    private static String page(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.web_container);
        return shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * Common problems opens the help page under 常见问题 at configHelper.html, and add question passes
     * dark on to the form. Sending records the content, the contact, hdId OTHER_HDID and hdType 7,
     * then finishes the form.
     */
    @Test
    public void questionsOpenTheirHelpPageAndTheFeedbackFormSends() {
        // From the my tab, which passes "dark".
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class,
                new Intent().putExtra("dark", true)).setup().get();
        assertEquals("意见反馈", title(questions));

        questions.findViewById(R.id.common_problem_tv).performClick();
        QuestionHelperActivity help = open(QuestionHelperActivity.class);
        assertEquals("常见问题", title(help));
        assertEquals("http://help.example/configHelper.html", page(help));

        questions.findViewById(R.id.add_question_tv).performClick();
        Intent intent = next(AddQuestionActivity.class);
        assertTrue(intent.getBooleanExtra("dark", false));
        AddQuestionActivity form = Robolectric.buildActivity(AddQuestionActivity.class, intent).setup().get();
        type(form.getWindow().getDecorView(), R.id.question_et, "水泵不转");
        // 水泵不转 is four characters, so the counter reads 4 out of 200.
        assertEquals("4/200", ((TextView) form.findViewById(R.id.length_tv)).getText().toString());
        type(form.getWindow().getDecorView(), R.id.contact_et, "me@example.com");
        form.findViewById(R.id.send_tv).performClick();
        ShadowLooper.idleMainLooper();

        FeedbackMsgBean sent = TuyaCloudStandIn.feedbacks().get(0);
        assertEquals("水泵不转", sent.content);
        assertEquals("me@example.com", sent.contact);
        assertEquals("OTHER_HDID", sent.hdId);
        assertEquals(7, sent.hdType);
        assertTrue(form.isFinishing());
    }

    /**
     * With no extras the help page titles itself 帮助 yet loads the same configHelper.html.
     * HelperActivity's title is 查看帮助.
     */
    @Test
    public void helpPageWithoutExtrasIsTheCommonQuestions() {
        // The my tab's help row passes nothing.
        QuestionHelperActivity help = Robolectric.buildActivity(QuestionHelperActivity.class).setup().get();
        assertEquals("帮助", title(help));
        assertEquals("http://help.example/configHelper.html", page(help));

        assertEquals("查看帮助", title(Robolectric.buildActivity(HelperActivity.class).setup().get()));
    }

    /**
     * An id extra of 12 with no contact typed gives the contact 13911114001-12: the stored
     * account, a hyphen, then the id.
     */
    @Test
    public void anIdTagsTheAccount() {
        AddQuestionActivity form = Robolectric.buildActivity(AddQuestionActivity.class,
                new Intent().putExtra("id", "12")).setup().get();

        // No contact typed: the stored account stands in, tagged with the id.
        type(form.getWindow().getDecorView(), R.id.question_et, "灯不亮");
        form.findViewById(R.id.send_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("13911114001-12", TuyaCloudStandIn.feedbacks().get(0).contact);
        assertTrue(form.isFinishing());
    }
}
