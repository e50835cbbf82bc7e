/*
 * Robolectric test of the questionnaire. It seeds an account and token, opens SurveyActivity,
 * answers by clicking the ExpandableListView's flat positions and commits. A commit that leaves a
 * question unanswered must store nothing. A complete commit must store the answers under the
 * userid in the service's questionnaires table, open MainActivity, finish the survey and set the
 * survey preference.
 */
package com.cymedex.smartaquariumpro.user;

import static com.cymedex.smartaquariumpro.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendorservice.VendorService;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    @Test
    public void answerTheQuestionnaireThenMain() throws Exception {
        VendorService service = LocalService.start();
        String userid = LocalService.addAccount("13911110004", "secret4").get("userid").getAsString();
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", service.newToken(userid));
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_id", userid);

        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        // Idle so the questions fetched from the service are in the list before its children are
        // read.
        LocalService.idle();
        ExpandableListView list = survey.findViewById(R.id.list_view);
        // Child 0 is the first question's header and child 1 its first answer row.
        assertEquals("1.您饲养的是哪类鱼？（单选）", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("淡水鱼", ((TextView) list.getChildAt(1).findViewById(R.id.tv2)).getText().toString());

        // Flat positions: question 1 at 0 (answers 1-3), question 2 at 4 (5-7), question 3 at 8 (9-12).
        list.performItemClick(null, 1, 0);
        // Positions 1 and 6 answer question 1 with A and question 2 with B. Question 3 is left
        // blank, so this commit must store nothing.
        list.performItemClick(null, 6, 0);
        survey.findViewById(R.id.commit_tv).performClick();
        LocalService.idle();
        assertFalse(service.store().table("questionnaires").containsKey(userid));

        list.performItemClick(null, 3, 0);   // single choice: C replaces A
        list.performItemClick(null, 9, 0);   // multiple choice: A and D
        list.performItemClick(null, 12, 0);
        survey.findViewById(R.id.commit_tv).performClick();
        LocalService.idle();

        JsonObject stored = service.store().table("questionnaires").get(userid);
        assertEquals("1", stored.get("topicId").getAsString());
        // Position 3 is question 1's third answer, C; position 6 was question 2's second, B;
        // positions 9 and 12 are question 3's first and fourth, A and D, kept in click order.
        assertEquals("[{\"questionId\":\"1\",\"answerIds\":[\"C\"]},{\"questionId\":\"2\",\"answerIds\":[\"B\"]},"
                + "{\"questionId\":\"3\",\"answerIds\":[\"A\",\"D\"]}]", stored.get("answers").toString());
        next(MainActivity.class);
        assertTrue(survey.isFinishing());
        assertTrue(ShareUtils.getBoolean(survey, "survey", false));
    }
}
