/*
 * Exercises the settings screen's two profile paths under Robolectric: a site filling in and
 * saving its profile, and an engineer setting the photo on his work card from the gallery. Screens
 * are chained by building each next activity from the intent the previous one started, and results
 * are handed back with receiveResult under that same intent. What was saved is checked both on
 * screen and through the server's site_profile view.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.ui.FieldServiceSession.call;
import static com.tw.ixlaren.ui.FieldServiceSession.field;
import static com.tw.ixlaren.ui.FieldServiceSession.signIn;
import static com.tw.ixlaren.ui.FieldServiceSession.started;
import static com.tw.ixlaren.ui.FieldServiceSession.tap;
import static com.tw.ixlaren.ui.FieldServiceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab's own file: the profile (MyInfoActivity) and the engineer card with its photo (EngineerCardActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Finds the field on the screen by its hint text and sets its text, so callers name fields by
     * the hint a user sees.
     */
    private static void type(Activity screen, String hint, String text) {
        field(screen.getWindow().getDecorView(), hint).setText(text);
    }

    @Test
    public void siteFillsInItsProfile() throws Exception {
        signIn("13600070051", "pw", "site", "36251");
        SettingActivity me = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(me.getWindow().getDecorView(), "个人资料");
        // The profile is built from the intent the 个人资料 tap started, and the wait for the name
        // makes sure its data has loaded before any field is typed into.
        MyInfoActivity profile = Robolectric.buildActivity(MyInfoActivity.class, started(me)).setup().get();
        TextView name = profile.findViewById(R.id.my_info_user);
        waitFor("the profile", () -> "site0051".equals(name.getText().toString()));
        assertEquals("13600070051", ((TextView) profile.findViewById(R.id.my_info_phone)).getText().toString());

        type(profile, "请输入详细地址", "长安街1号");
        // the ID card number is entered on its own edit screen, opened from its row
        tap(profile.getWindow().getDecorView(), profile.getString(R.string.my_change_card_title));
        Intent edit = started(profile);
        MyChangeQQActivity card = Robolectric.buildActivity(MyChangeQQActivity.class, edit).setup().get();
        type(card, "修改身份证", "110101199001011234");
        tap(card.getWindow().getDecorView(), card.getString(R.string.my_change_ok));
        // Robolectric does not return results on its own, so the card screen's result code and
        // intent are handed to the profile under the same request intent, and that is what fills
        // my_info_car.
        shadowOf(profile).receiveResult(edit, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals("110101199001011234", ((TextView) profile.findViewById(R.id.my_info_car)).getText().toString());
        type(profile, "请输入QQ号", "10001");
        type(profile, "请输入姓名", "一号站");
        // With this work phone, tv_other shows the my_info_work_phone_ss toast instead of saving;
        // the number typed next is accepted.
        type(profile, "请输入工作电话", "5550100");
        profile.findViewById(R.id.tv_other).performClick();
        assertEquals(profile.getString(R.string.my_info_work_phone_ss), ShadowToast.getTextOfLatestToast());

        type(profile, "请输入工作电话", "13600070059");
        profile.findViewById(R.id.tv_other).performClick();
        waitFor("saved", () -> profile.getString(R.string.save_ok).equals(ShadowToast.getTextOfLatestToast()));
        // call with only the path reads the stored profile back, so address, name and phone are
        // checked as the server holds them.
        TWDataInfo saved = call("/m/member/site_profile/view.jhtml");
        assertEquals("长安街1号", saved.getString("site_address"));
        assertEquals("一号站", saved.getString("site_nick"));
        assertEquals("13600070059", saved.getString("site_message_phone1"));
    }

    @Test
    public void engineerPutsHisPhotoOnHisCard() throws Exception {
        // a phone with its memory card in: the picked photo is copied and shrunk there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("13600070052", "pw", "engineer", "36252");
        SettingActivity me = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(me.getWindow().getDecorView(), "我的工作证");
        // The card screen is built from the intent the 我的工作证 tap started, and the wait on
        // card_name makes sure its data has loaded before the photo is changed.
        EngineerCardActivity card = Robolectric.buildActivity(EngineerCardActivity.class, started(me)).setup().get();
        waitFor("the card", () -> "engineer0052".equals(((TextView) card.findViewById(R.id.card_name)).getText().toString()));
        assertEquals("13600070052", ((TextView) card.findViewById(R.id.card_nosn)).getText().toString());

        // Tapping the card photo opens a popup whose 从相册选择 entry must start an ACTION_GET_CONTENT
        // intent.
        card.findViewById(R.id.card_iv).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        Intent pick = started(card);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The content resolver is primed to serve the decoded bytes for this uri, so the card
        // screen can read the image once the uri comes back as the picked one.
        Uri photo = Uri.parse("content://media/external/images/media/52");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(Base64.getDecoder()
                .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")));
        // RESULT_OK with the uri as data goes back under the pick intent, and the save_ok toast
        // marks that the photo was stored.
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor("saved", () -> card.getString(R.string.save_ok).equals(ShadowToast.getTextOfLatestToast()));
        // Only the prefix of the stored site_photo is checked, since the file's name is chosen on
        // upload.
        assertTrue(call("/m/member/site_profile/view.jhtml").getString("site_photo").startsWith("http://fwintf.vendor.example/standin/file/"));
    }
}
