/*
 * Tests for the search screen, the user search results and the video player, each run against the
 * test backend through the app's own screens. The helpers search, submit and history open
 * SearchActivity for one search type, type and submit a keyword, and read back the saved history.
 * Because history reads and keyword saves finish off the main thread, these helpers sleep before
 * idling and reading the screen. The player test builds its video list from a direct backend call,
 * launches the player with it, and then drives likes, a follow and paging through the views of the
 * first page.
 */
package com.zenroto.shitoudianjing.index;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.ScreenPrinter;
import com.zenroto.shitoudianjing.activity.SearchActivity;
import com.zenroto.shitoudianjing.activity.VideoPlayActivity;
import com.zenroto.shitoudianjing.activity.user.UserSearchReasonActivity;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.UserVideoInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10, J12: search with its history and results; the video player with likes, follow and more pages. */
public class SearchVideoTest extends IndexTestCase {

    private static SearchActivity search(String type) {
        Intent intent = new Intent(app(), SearchActivity.class).putExtra("type", type);
        SearchActivity search = launch(SearchActivity.class, intent);
        waitUntil(() -> true);
        return search;
    }

    /**
     * Returns the history tags in screen order, or an empty list when the history block is not
     * visible, so a hidden block and an empty history look the same to the tests.
     */
    private static List<String> history(SearchActivity search) throws InterruptedException {
        Thread.sleep(200); // the history is read on a thread
        idle();
        ViewGroup tags = search.findViewById(R.id.fl_search_history);
        return search.findViewById(R.id.ll_search_history).getVisibility() == View.VISIBLE ? ScreenPrinter.texts(tags) : List.of();
    }

    /**
     * Sets the keyword and fires the IME search action, as the keyboard's search key would. It
     * returns the activity the screen then started, or null when nothing was started, as happens
     * when blank input is refused.
     */
    private static Intent submit(SearchActivity search, String text) throws InterruptedException {
        EditText box = search.findViewById(R.id.tv_search_key_word);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        Thread.sleep(200); // the keyword is saved on a thread
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void searchHistoryIsKeptPerUserAndTypeAndCanBeCleared() throws Exception {
        UserInfo mine = register("13800000001", "小明", "0");
        UserInfo other = register("13800000002", "小红", "1");
        UserInfoUtils.saveLoginInfo(app(), mine);
        SearchActivity first = search("1");
        // A keyword of only a space counts as empty input: a toast is shown and nothing is
        // started.
        submit(first, " ");
        assertEquals(app().getString(R.string.please_input_search_content), waitForToast());
        Intent results = submit(first, "小红");
        assertEquals(UserSearchReasonActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("小红", results.getStringExtra("keyWord"));
        submit(first, "歌手");
        // Searching again for a keyword already in the history does not add a second tag.
        // Submitting 小红, 歌手 and then 小红 leaves the list as 小红, 歌手, with the latest search first.
        submit(first, "小红");

        assertEquals(List.of("小红", "歌手"), history(search("1")));
        // History is kept per search type: type "2" sees none of the words searched under type
        // "1".
        assertEquals(List.of(), history(search("2")));
        UserInfoUtils.saveLoginInfo(app(), other);
        // History is also kept per logged-in user: the other account sees nothing under type "1".
        assertEquals(List.of(), history(search("1")));
        UserInfoUtils.saveLoginInfo(app(), mine);
        SearchActivity again = search("1");
        assertEquals(List.of("小红", "歌手"), history(again));
        // Tapping a history tag searches that word again, just as typing it would.
        tapText(again.findViewById(R.id.fl_search_history), "歌手");
        assertEquals("歌手", shadowOf(again).getNextStartedActivity().getStringExtra("keyWord"));
        // Clearing asks for confirmation first; the test taps the sure button in the dialog that
        // appears.
        click(again, R.id.iv_cancel_delete);
        tapText(ScreenPrinter.showingDialog().getWindow().getDecorView(), app().getString(R.string.sure));
        // Clearing also runs on a thread, so the test waits before checking that the block is
        // hidden.
        Thread.sleep(200);
        idle();
        assertEquals(View.GONE, again.findViewById(R.id.ll_search_history).getVisibility());
        // A fresh screen shows no history either, so clearing removed the stored words and did not
        // only hide the view.
        assertEquals(List.of(), history(search("1")));
    }

    @Test
    public void resultsListMatchingUsersAndFollowThem() throws Exception {
        String me = loggedIn("13800000001", "小红帽");
        String red = register("13800000002", "小红", "1").getUserID();
        String bean = register("13800000003", "红豆", "1").getUserID();
        register("13800000004", "小刚", "0");
        UserSearchReasonActivity results = launch(UserSearchReasonActivity.class,
                new Intent(app(), UserSearchReasonActivity.class).putExtra("keyWord", "红"));
        // The keyword 红 matches three of the four users, including the searcher's own nickname
        // 小红帽. 小刚 has no such character and is left out.
        waitUntil(() -> results.getPageListData().size() == 3);
        ListView list = results.getPageListView();
        // Row 0 is the searcher's own entry, and its follow button is hidden so a user cannot
        // follow themselves.
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, mine.findViewById(R.id.tv_invitation_friend_add).getVisibility());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_invitation_friend_name)).getText().toString());
        // Clearing earlier toasts makes waitForToast report the one produced by this click.
        org.robolectric.shadows.ShadowToast.reset();
        row.findViewById(R.id.tv_invitation_friend_add).performClick();
        assertEquals("关注成功", waitForToast());
        assertTrue(home().follows(me, red));
        // After a follow, the row's data is updated in place to isFollow "1" without reloading the
        // list.
        assertEquals("1", results.getPageListData().get(1).getIsFollow());
        // Only the tapped row is followed; the other match is unaffected.
        assertFalse(home().follows(me, bean));

        // Searching with the user ID plus 800000 finds that user; for example, ID 5 gives the
        // search text "800005". The first result's pUserID must be that user.
        JsonObject byId = post("searchuserlist", UserInfoUtils.getAcceToken(app()), "page", "1", "pageSize", "15",
                "userID", me, "searchContent", String.valueOf(Integer.parseInt(bean) + 800000));
        assertEquals(bean, byId.getAsJsonArray("result").get(0).getAsJsonObject().get("pUserID").getAsString());
        // A search that matches nobody gets reply code 101 rather than an empty result list.
        assertEquals(101, post("searchuserlist", UserInfoUtils.getAcceToken(app()), "page", "1", "pageSize", "15",
                "userID", me, "searchContent", "没有这个人").get("code").getAsInt());
    }

    @Test
    public void thePlayerLikesFollowsAndLoadsTheNextPage() throws Exception {
        String me = loggedIn("13800000001", "小明");
        String maker = register("13800000002", "小红", "1").getUserID();
        // The maker gets 16 videos added with status "2" and one more with status "1", 17 in all.
        for (int i = 1; i <= 16; i++) home().addVideo(maker, "视频" + i, "2");
        home().addVideo(maker, "审核中", "1");
        String token = UserInfoUtils.getAcceToken(app());
        // The first page of 15 starts with 视频16, so the newest video comes first. The video added
        // last, with status "1", does not come first, which shows it is left out of this listing.
        JsonObject page = post("uservideogetlistbypage", token, "visitorUserID", me, "chanegType", "2",
                "userID", maker, "page", "1", "pageSize", "15");
        List<UserVideoInfo> videos = new Gson().fromJson(page.get("result"), new TypeToken<ArrayList<UserVideoInfo>>() { }.getType());
        assertEquals("视频16", videos.get(0).getVideoTitle());
        // The player receives the first page, the page index it came from, the owner's ID and the
        // position to open at, so it can ask for the next page itself.
        VideoPlayActivity player = launch(VideoPlayActivity.class, new Intent(app(), VideoPlayActivity.class)
                .putExtra("videoList", new ArrayList<>(videos)).putExtra("mPageIndex", 1)
                .putExtra("pUserID", maker).putExtra("position", 0));
        RecyclerView pages = findRecycler(player.getWindow().getDecorView());
        RecyclerView.ViewHolder first = pages.findViewHolderForAdapterPosition(0);

        org.robolectric.shadows.ShadowToast.reset();
        // Three taps on the like button alternate between liking and unliking, each with its own
        // toast. The net result is one like.
        first.itemView.findViewById(R.id.tv_video_detail_fabulous).performClick();
        assertEquals("点赞成功", waitForToast());
        ShadowToast.reset();
        first.itemView.findViewById(R.id.tv_video_detail_fabulous).performClick();
        assertEquals("已取消点赞", waitForToast());
        ShadowToast.reset();
        first.itemView.findViewById(R.id.tv_video_detail_fabulous).performClick();
        assertEquals("点赞成功", waitForToast());
        // A one-item page fetched again from the backend confirms the net result of the three
        // taps: liked, with one like in total.
        JsonObject again = post("uservideogetlistbypage", token, "visitorUserID", me, "chanegType", "2",
                "userID", maker, "page", "1", "pageSize", "1").getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("1", again.get("isFabulous").getAsString());
        assertEquals("1", again.get("praiseNum").getAsString());

        ShadowToast.reset();
        first.itemView.findViewById(R.id.iv_video_detail_add_follow).performClick();
        assertEquals("关注成功", waitForToast());
        assertTrue(home().follows(me, maker));
        // After a successful follow, the follow button on that page is hidden.
        assertEquals(View.GONE, first.itemView.findViewById(R.id.iv_video_detail_add_follow).getVisibility());

        // Position 14 is the last of the 15 loaded videos; reaching it makes the player load the
        // next page.
        pages.smoothScrollToPosition(14);
        // Advances the main looper in 100 ms steps, up to 50 times. It stops early once a 16th
        // item appears or the player finishes.
        for (int i = 0; i < 50 && player.isFinishing() == false && pages.getAdapter().getItemCount() < 16; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Sixteen items means the second page added exactly one video. Of the 17 added, the one
        // with status "1" is the one not shown.
        assertEquals(16, pages.getAdapter().getItemCount());
    }

    /**
     * Depth-first search of the view tree that returns the first RecyclerView met, or null if
     * there is none.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
