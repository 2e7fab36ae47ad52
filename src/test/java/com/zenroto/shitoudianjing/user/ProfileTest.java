/*
 * Drives the me tab, the user's home page and the profile editor through Robolectric, then reads
 * the stored profile back with call to check what the backend saved. myHome opens the home page
 * from the me tab, and openEditor goes one step further and waits until the birthday field is
 * filled. sub and back pair each screen the editor starts for a result with handing that result
 * back to it. pick answers the wheel dialogs and pickAndCrop answers the photo picker and crop
 * request. Each test first creates its own user under a distinct phone number.
 */
package com.zenroto.shitoudianjing.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserPersonInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserPersonalInfoModifyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab, my home page and the profile editor with its pickers. */
public class ProfileTest extends UserTestCase {

    /**
     * Reads a TextView's text by id; a null view fails with NullPointerException and a view of
     * another type with ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Me tab -> head -> my home page. */
    private Activity myHome() throws ClassNotFoundException {
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.ll_main_my);
        click(main, R.id.iv_user_center_head);
        Activity home = follow(main);
        assertTrue(home instanceof UserInfoActivity);
        // The edit link must be visible before openEditor clicks it, so this returns only once it
        // is shown.
        waitUntil(() -> home.findViewById(R.id.tv_user_info_edit).isShown());
        return home;
    }

    /** My home page -> edit. */
    private UserPersonInfoActivity openEditor() throws ClassNotFoundException {
        Activity home = myHome();
        click(home, R.id.tv_user_info_edit);
        UserPersonInfoActivity edit = (UserPersonInfoActivity) follow(home);
        // A non-empty birthday is taken as the sign that the editor has filled its fields before
        // any row is tapped.
        waitUntil(() -> !text(edit, R.id.tv_info_birthday).isEmpty());
        return edit;
    }

    /** Opens the screen the editor started for a result. */
    private Activity sub(Activity from) throws ClassNotFoundException {
        // Same as follow; the name marks screens whose result must later be passed to back.
        return follow(from);
    }

    /** Hands the result of that screen back to the editor. */
    private void back(Activity from, Activity sub) {
        // Robolectric does not deliver results between activities by itself, so the request the
        // editor made is fetched and the sub screen's result code and intent are copied onto it.
        // The sub screen must have set its result first, which is why callers wait for
        // isFinishing.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        // Lets the work queued by the editor's onActivityResult run before the next step.
        idle();
    }

    /**
     * Sets the wheels of the latest dialog in the order they sit in its view tree: values[0] goes
     * to the first NumberPicker found, values[1] to the second, and so on, then taps OK. Fewer
     * values leave the other wheels unchanged and more throw IndexOutOfBoundsException, so
     * pick(1995) sets only the first wheel.
     */
    private static void pick(int... values) {
        List<NumberPicker> wheels = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        tapDialog(app().getString(android.R.string.ok));
    }

    /**
     * Depth-first walk that appends pickers in child order; a NumberPicker's own children are not
     * searched.
     */
    private static void collect(android.view.View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Taps the head row, picks a photo, and answers the crop screen: it writes a square image where it was told to. */
    private static java.io.File pickAndCrop(Activity a, int headRow) throws java.io.IOException {
        // Grants camera and storage permissions before the head row is tapped.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, headRow);
        // answerPicker is given 1, after which the screen must start the crop action for a result,
        // as the next assert checks.
        answerPicker(a, 1);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file through EXTRA_OUTPUT; the test writes that file
        // itself, creating the parent directories first.
        java.io.File out = new java.io.File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(out)) {
            // Writes a 30 by 30 PNG at quality 100 to that path.
            android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        // RESULT_OK comes with an empty intent, so the screen has to read the image from the path
        // it chose; the file is returned so a caller can compare uploaded bytes with it.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        return out;
    }

    private void chooseRow(ListView list, int position) {
        // performItemClick takes the adapter position, which counts header views, and then the row
        // id; position 4 with one header clicks adapter item 5.
        list.performItemClick(PeopleTest.row(list, position), position + list.getHeaderViewsCount(), position);
        idle();
    }

    @Test
    public void meTabShowsTheSummary() throws ClassNotFoundException {
        User me = user("13800000011", "阿甲", true);
        User fan = user("13800000012", "阿乙", false);
        call("editmsguserrelation", fan, "aUserID", fan.id, "pUserID", me.id, "changeType", "1");
        call("userhome", fan, "userID", fan.id, "puserID", me.id, "isInvisible", "0");
        call("editmsguserrelation", me, "aUserID", me.id, "pUserID", fan.id, "changeType", "1");
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.ll_main_my);
        // The fans count is awaited as the sign that the summary has loaded; the other fields are
        // read only after it.
        waitUntil(() -> "1".equals(text(main, R.id.tv_user_center_fans_num)));
        assertEquals("阿甲", text(main, R.id.tv_user_center_name));
        assertEquals("ID:" + me.accountID, text(main, R.id.tv_user_center_account));
        assertTrue(main.findViewById(R.id.tv_user_center_fans_new).isShown());
        assertEquals("粉丝+1", text(main, R.id.tv_user_center_fans_new));
        assertTrue(main.findViewById(R.id.tv_user_center_visitor_new).isShown());
        assertEquals("访客+1", text(main, R.id.tv_user_center_visitor_new));
        // once the fans list has been seen (a fan I follow back offers 取消关注), the fan is no longer new
        click(main, R.id.ll_user_fans_click);
        Activity fans = follow(main);
        // The fans screen loads its list before the fan's name appears.
        waitUntil(() -> find(fans.getWindow().getDecorView(), "阿乙") != null);
        assertTrue(find(fans.getWindow().getDecorView(), "取消关注") != null);
        waitUntil(() -> { // the tab asks again each time it shows, until the fans list has been read
            click(main, R.id.ll_main_home_page);
            click(main, R.id.ll_main_my);
            // Once the fan is no longer new, the label loses its +1 and reads just 粉丝.
            return "粉丝".equals(text(main, R.id.tv_user_center_fans_new));
        });
    }

    @Test
    public void myHomePageOffersToAddASkillAndAVideoOnThoseTabs() throws ClassNotFoundException {
        user("13800000018", "阿丙", true);
        Activity home = myHome();
        android.widget.RadioGroup tabs = home.findViewById(R.id.rg_user_info);
        // Children 1 and 2 of the radio group select the skill and video tabs; both show the same
        // bottom bar and only its label changes.
        tabs.getChildAt(1).performClick();
        assertTrue(home.findViewById(R.id.ll_user_info_bottom_skill).isShown());
        assertEquals(app().getString(R.string.skill_apply), text(home, R.id.tv_user_info_bottom_skill));
        tabs.getChildAt(2).performClick();
        assertTrue(home.findViewById(R.id.ll_user_info_bottom_skill).isShown());
        assertEquals(app().getString(R.string.release_video), text(home, R.id.tv_user_info_bottom_skill));
    }

    @Test
    public void editTheProfileFromMyHomePage() throws ClassNotFoundException {
        User me = user("13800000013", "旧名", true);
        UserPersonInfoActivity edit = openEditor();
        // nickname
        click(edit, R.id.ll_info_name);
        Activity nick = sub(edit);
        type(nick, R.id.et_user_personal_info_modify_input, "新名字");
        click(nick, R.id.btn_user_personal_info_save);
        // Waiting for isFinishing ensures the result is set before back copies it.
        waitUntil(nick::isFinishing);
        back(edit, nick);
        // signature
        click(edit, R.id.ll_info_sign);
        Activity sign = sub(edit);
        type(sign, R.id.et_user_personal_info_modify_input_sign, "喜欢唱歌");
        click(sign, R.id.btn_user_personal_info_save);
        waitUntil(sign::isFinishing);
        back(edit, sign);
        // sex: female
        click(edit, R.id.ll_info_sex);
        // Wheel value 1 is stored as sex 1, as checked at the end.
        pick(1);
        // waitForToast holds the test until the save reports back, so the next row is not tapped
        // mid-request.
        waitForToast();
        // birthday: 1995 (the first wheel is the year)
        click(edit, R.id.ll_info_birthday);
        pick(1995);
        waitForToast();
        // constellation: the 5th row
        click(edit, R.id.ll_info_constellation);
        Activity stars = sub(edit);
        // Row 4 is the fifth constellation, stored as 狮子座 below; row 0 in the personal data test
        // gives 白羊座.
        chooseRow(((com.zenroto.shitoudianjing.activity.user.UserConstellationActivity) stars).getPageListView(), 4);
        back(edit, stars);
        waitForToast();
        // area: province, city, district
        click(edit, R.id.ll_info_current_area);
        Activity area = sub(edit);
        ListView regions = area.findViewById(R.id.lv_uaca);
        // Each tap on row 0 drills one level down, province to city to district, and the third tap
        // closes the screen; the waits on the first item's name make sure the next level has
        // loaded before tapping again, giving 河南省 郑州市 金水区.
        chooseRow(regions, 0);
        waitUntil(() -> "郑州市".equals(((com.zenroto.shitoudianjing.model.RegionInfo) regions.getAdapter().getItem(0)).getRegionName()));
        chooseRow(regions, 0);
        waitUntil(() -> "金水区".equals(((com.zenroto.shitoudianjing.model.RegionInfo) regions.getAdapter().getItem(0)).getRegionName()));
        chooseRow(regions, 0);
        assertTrue(area.isFinishing());
        back(edit, area);
        waitForToast();

        // The profile is read from the backend, not the screen, so each edit is checked as
        // actually saved.
        JsonObject p = call("userpersondata", me, "userID", me.id).getAsJsonObject("result");
        assertEquals("新名字", p.get("nickName").getAsString());
        assertEquals("喜欢唱歌", p.get("personalAutograph").getAsString());
        assertEquals("1", p.get("sex").getAsString());
        // Only the year wheel was set, so only the 1995- prefix is checked.
        assertTrue(p.get("birthDate").getAsString().startsWith("1995-"));
        assertEquals("狮子座", p.get("constellationName").getAsString());
        assertEquals("河南省 郑州市 金水区", p.get("regionName").getAsString());
        // Leaving the editor must report RESULT_OK to the screen that opened it.
        edit.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void headImageIsPickedCroppedUploadedAndSaved() throws Exception {
        User me = user("13800000015", "头像", true);
        // The head image URL before the edit, to show below that it changed.
        String before = call("userpersondata", me, "userID", me.id).getAsJsonObject("result").get("headImg").getAsString();
        UserPersonInfoActivity edit = openEditor();
        pickAndCrop(edit, R.id.ll_info_head);
        waitForToast();
        String after = call("userpersondata", me, "userID", me.id).getAsJsonObject("result").get("headImg").getAsString();
        // The new URL must differ and point at the test backend, which means the cropped file was
        // uploaded; the URL is the failure message.
        assertTrue(after, !after.equals(before) && after.startsWith(backend.getUrl()));
        // The same URL must be kept in shared preferences under HEAD_IMG.
        assertEquals(after, com.zenvirix.util.SharedPreferencesUtils.getInfo(app(),
                com.zenroto.shitoudianjing.constant.SharedPreferencesConstant.HEAD_IMG));
    }

    @Test
    public void nicknameAndSignatureChecks() throws ClassNotFoundException {
        User me = user("13800000014", "小名", true);
        // the month's nickname changes are used up before the editor opens
        for (String n : new String[]{"一", "二", "三"}) call("useredit", me, "userID", me.id, "changeType", "1", "editValue", n);
        UserPersonInfoActivity edit = openEditor();
        click(edit, R.id.ll_info_name);
        Activity nick = sub(edit);
        // A single space counts as empty, so the nickname is checked after trimming.
        type(nick, R.id.et_user_personal_info_modify_input, " ");
        click(nick, R.id.btn_user_personal_info_save);
        assertEquals(app().getString(R.string.user_personal_info_modify_nick_null), waitForToast());
        type(nick, R.id.et_user_personal_info_modify_input, "四");
        click(nick, R.id.btn_user_personal_info_save);
        assertEquals(app().getString(R.string.user_over_modify_time), waitForToast());

        click(edit, R.id.ll_info_sign);
        Activity sign = sub(edit);
        // Two spaces count as an empty signature.
        type(sign, R.id.et_user_personal_info_modify_input_sign, "  ");
        click(sign, R.id.btn_user_personal_info_save);
        assertEquals(app().getString(R.string.user_personal_info_modify_sign_null), waitForToast());
        type(sign, R.id.et_user_personal_info_modify_input_sign, "来赌博吧");
        click(sign, R.id.btn_user_personal_info_save);
        assertEquals("内容包含敏感词，请修改", waitForToast());
        // Failed saves leave both edit screens open.
        assertTrue(!sign.isFinishing() && !nick.isFinishing());
    }

    @Test
    public void photoWallAddsAnUploadedPhotoAndDeletesIt() throws Exception {
        User me = user("13800000016", "照片", true);
        UserPersonInfoActivity edit = openEditor();
        click(edit, R.id.ll_user_info_wall);
        Activity wall = sub(edit);
        android.view.ViewGroup grid = wall.findViewById(R.id.guiv_info_photo_wall);
        // The grid must have its first child before pickPhoto adds to it.
        waitUntil(() -> grid.getChildCount() > 0);
        pickPhoto(wall, grid, 1);
        waitUntil(wall::isFinishing);
        back(edit, wall);
        android.view.ViewGroup strip = (android.view.ViewGroup) edit.findViewById(R.id.ll_user_head_photo);
        // The editor's photo strip shows the one saved photo, and the backend gallery holds one
        // entry.
        waitUntil(() -> strip.getChildCount() == 1);
        assertEquals(1, call("userpersondata", me, "userID", me.id).getAsJsonObject("result").getAsJsonArray("userGalleryList").size());

        click(edit, R.id.ll_user_info_wall);
        Activity wall2 = sub(edit);
        android.view.ViewGroup grid2 = wall2.findViewById(R.id.guiv_info_photo_wall);
        // On reopening, the grid's first row holds the saved photo and the add tile.
        waitUntil(() -> ((android.view.ViewGroup) grid2.getChildAt(0)).getChildCount() == 2);
        // The first tile of that row; its child 1 is tapped to delete the photo.
        android.view.ViewGroup tile = (android.view.ViewGroup) ((android.view.ViewGroup) grid2.getChildAt(0)).getChildAt(0);
        // Clears earlier toasts so waitForToast returns the delete result rather than an older
        // message.
        org.robolectric.shadows.ShadowToast.reset();
        tile.getChildAt(1).performClick();
        assertEquals("删除成功", waitForToast());
        assertEquals(0, call("userpersondata", me, "userID", me.id).getAsJsonObject("result").getAsJsonArray("userGalleryList").size());
    }

    @Test
    public void personalDataShowsTheProfileAndSavesWhatIsPicked() throws Exception {
        User me = user("13800000017", "资料", true);
        // changeType 7 sets the live area by the IDs 2, 21 and 211 with an empty editValue, which
        // the screen shows as 北京市 北京市 朝阳区.
        call("useredit", me, "userID", me.id, "changeType", "7", "editValue", "", "provinceID", "2", "cityID", "21", "districtID", "211");
        Activity data = launch(com.zenroto.shitoudianjing.activity.user.UserPersonalDataActivity.class, null);
        // The account ID is awaited as the sign that the screen has loaded the profile.
        waitUntil(() -> me.accountID.equals(text(data, R.id.tv_user_personal_data_id)));
        assertEquals("北京市 北京市 朝阳区", text(data, R.id.tv_user_personal_data_live_area));
        click(data, R.id.ll_user_personal_data_constellation);
        Activity stars = sub(data);
        chooseRow(((com.zenroto.shitoudianjing.activity.user.UserConstellationActivity) stars).getPageListView(), 0);
        back(data, stars);
        assertEquals("白羊座", text(data, R.id.tv_user_personal_data_constellation));
        waitForToast();
        click(data, R.id.ll_user_personal_data_sex);
        pick(1);
        waitForToast();
        click(data, R.id.ll_user_personal_data_birthday);
        pick(1995);
        waitForToast();
        JsonObject p = call("userpersondata", me, "userID", me.id).getAsJsonObject("result");
        assertEquals("白羊座", p.get("constellationName").getAsString());
        assertEquals("1", p.get("sex").getAsString());
        assertTrue(p.get("birthDate").getAsString().startsWith("1995-"));

        // the head image goes up as the crop screen wrote it
        java.io.File out = pickAndCrop(data, R.id.ll_user_personal_data_head);
        waitForToast();
        String head = call("userpersondata", me, "userID", me.id).getAsJsonObject("result").get("headImg").getAsString();
        // Downloads the stored head image and compares it byte for byte with the file written at
        // the crop path, so the upload must send that file unchanged.
        try (java.io.InputStream in = new java.net.URL(head).openStream()) {
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(out.toPath()), in.readAllBytes()));
        }
    }
}
