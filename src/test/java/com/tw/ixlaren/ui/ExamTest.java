/*
 * Runs one exam from the "me" tab to its mark. The back office adds two questions in one category,
 * and the engineer walks from the exam records through the category list and instructions to the
 * paper. The first question is answered by touching an answer's words, the second by touching
 * another answer's box; the touched answers are the keyed ones, A and B. After submitting, the
 * marked result must start TestDetailsActivity with a score of 100, and the server's list of
 * papers must show the paper passed.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.backOffice;
import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.shown;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.touch;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.util.TWException;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Exams from the "me" tab (ExamTypeActivity, ExaminationListActivity, InstructionsActivity, TestActivity): a paper is made, taken and marked once. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    @Test
    public void engineerTakesAPaperOfTheChosenCategoryAndIsMarked() throws Exception {
        // Signs in the engineer so TWService's config carries the company and user ids that later
        // calls send.
        signIn("13900001171", "pw", "engineer", "35771");
        backOffice("question", "{\"companyid\":\"35771\",\"itemcatid\":\"7\",\"itemcatname\":\"燃气安全\",\"question\":\"发现漏气先做什么\",\"answertype\":\"1\",\"items\":[\"开窗通风\",\"开灯检查\"],\"answer\":\"A;\"}");
        backOffice("question", "{\"companyid\":\"35771\",\"itemcatid\":\"7\",\"itemcatname\":\"燃气安全\",\"question\":\"软管多久更换\",\"answertype\":\"1\",\"items\":[\"十年\",\"两年\"],\"answer\":\"B;\"}");

        SettingActivity me = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opening the records screen is done through its visible words, as a user would.
        tap(me.getWindow().getDecorView(), "考试记录");
        ExamTypeActivity exams = Robolectric.buildActivity(ExamTypeActivity.class, started(me)).setup().get();
        exams.findViewById(R.id.tv_other).performClick();
        ExaminationListActivity kinds = Robolectric.buildActivity(ExaminationListActivity.class, started(exams)).setup().get();
        ListView list = kinds.findViewById(R.id.country_lvcountry);
        // The list has header views, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter counts categories only, and both questions share category 7, giving one row.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("the categories", () -> rows.getCount() == 1);
        // nothing chosen: no paper
        try {
            // With no category in the request the server refuses to make a paper, which shows up
            // here as a TWException.
            call("newapp/order/createtestpaper.jhtml");
            fail("a paper of no category");
        } catch (TWException e) {
            assertEquals("请选择考试类型", e.getMessage());
        }
        // The list position is 1 because a header takes position 0, while the row view comes from
        // the wrapped adapter's position 0.
        list.performItemClick(rows.getView(0, null, list), 1, 1);
        kinds.findViewById(R.id.layout_generating_test).performClick();
        InstructionsActivity rules = Robolectric.buildActivity(InstructionsActivity.class, started(kinds)).setup().get();
        assertEquals("100", ((TextView) rules.findViewById(R.id.tv_text5)).getText().toString());
        rules.findViewById(R.id.layout_generating_test).performClick();
        Intent paper = started(rules);
        TestActivity test = Robolectric.buildActivity(TestActivity.class, paper).setup().get();
        View paperView = test.getWindow().getDecorView();
        // The first question is shown numbered from 1.
        assertEquals("1、发现漏气先做什么", ((TextView) test.findViewById(R.id.tv_title2)).getText().toString());
        // a finger on an answer's words, then on another answer's box
        touch(paperView, "开窗通风");
        tap(paperView, "下一题");
        // The next question loads after the tap, so the test waits until its second answer is on
        // the screen.
        waitFor("the second question's answers", () -> shown(paperView, "两年") != null);
        // The box is found from the answer's text through their shared row, then touched through
        // the window like a finger.
        touch(((View) shown(paperView, "两年").getParent()).findViewById(R.id.cb_options));
        test.findViewById(R.id.tv_other).performClick();
        // Submitting asks for confirmation, and the positive button sends the paper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent marked = started(test);
        assertEquals(TestDetailsActivity.class.getName(), marked.getComponent().getClassName());
        // The score extra's key is "scroe" as the screen spells it.
        assertEquals("100", marked.getStringExtra("scroe"));

        // Reads the first page, of up to 8 papers, of the engineer's papers from the server.
        List<?> papers = (List<?>) call("newapp/order/getmytestlist.jhtml", "pagenumber", "1", "pagesize", "8").get("testlist");
        assertEquals("通过", ((TWDataInfo) papers.get(0)).getString("ispass"));
        assertEquals("1", ((TWDataInfo) papers.get(0)).getString("reloadflag"));
    }
}
