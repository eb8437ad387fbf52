/*
 * Exercises the floating button and the float centre screen, FloatDetailed, against a local
 * PlatformServer under Robolectric. setUp resets the server and SDK state, clears the float
 * singletons as a new process would, and initialises a HetaoChannel on a fresh activity. Tests
 * then log a player in through the server client, open the centre and click its views, which they
 * find by resource name. Helpers read the window manager to tell whether the button is attached,
 * and call private list and refresh listeners by reflection to imitate scrolling and pulling.
 * Asynchronous loads are awaited with waitFor, which idles the main looper.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralevex.sdk.HetaoChannel;
import com.dralevex.sdk.MultiSDK;
import com.dralevex.sdk.SDKAdpater;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.ui.FloatDetailed;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.server.PlatformServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static com.valnonor.sdk.TestSupport.freshState;
import static com.valnonor.sdk.TestSupport.loginPlayer;
import static com.valnonor.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating button and the float centre. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {
    private PlatformServer server;
    private Activity act;
    private HetaoChannel channel;
    /**
     * Fetches the same server data the centre shows, so the two can be compared.
     */
    private GetDataImpl client;

    @Before
    public void setUp() throws Exception {
        server = freshState();
        newRun();
        // This static carries over between tests, so it is cleared here; the assertSame below then
        // sees only what this test's channel set.
        FloatDetailed.logoutlistener = null;
        act = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new HetaoChannel(act);
        channel.init(act);
        client = GetDataImpl.getInstance(act);
    }

    /** What a new process starts with: no manager, no button, the float not hidden for this run. */
    private static void newRun() throws Exception {
        // Nulling each private static instance field by reflection makes the next access build a
        // new object; anything stored outside these fields is left as it is.
        for (Class<?> c : new Class<?>[]{ValnonorSDKManager.class, FloatWindowManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        ValnonorSDKAppService.isopenfloat = true;
    }

    private View button() {
        // The button is found among the views attached through the window manager rather than in
        // the activity's layout; null means it is not attached.
        ShadowWindowManagerImpl wm = Shadow.extract(act.getWindowManager());
        for (View v : wm.getViews()) {
            if (v instanceof FloatViewImpl) {
                return v;
            }
        }
        return null;
    }

    private boolean buttonShown() {
        return button() != null;
    }

    private static <T extends View> T find(Activity a, String id) {
        return a.findViewById(MResource.getIdByName(a, "id", id));
    }

    private static <T extends View> T find(AlertDialog d, String id) {
        // Dialog ids are resolved with the dialog's own context.
        return d.findViewById(MResource.getIdByName(d.getContext(), "id", id));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FloatDetailed centre() {
        // setup takes the activity through create, start and resume, as if the player had opened
        // it.
        return Robolectric.buildActivity(FloatDetailed.class).setup().get();
    }

    /** Scrolls the list to its last row and lets it settle, as a player's fling would. */
    private static void scrollToEnd(ListView list) throws Exception {
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
        int n = list.getAdapter().getCount();
        // Reports rows 0..n-1 as all visible out of n, so the end has been reached; with 10 rows
        // this is onScroll(list, 0, 10, 10), followed by the idle state that asks for the next
        // page.
        l.onScroll(list, 0, n, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // Reads the private refresh listener and calls it directly, as a finished pull gesture
        // would.
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    private static int count(ListView list) {
        return list.getAdapter().getCount();
    }

    @Test
    public void buttonFollowsLoginAndTheChannelCalls() throws Exception {
        channel.showFloatWindow(act);
        // Before login, no button is added.
        assertFalse(buttonShown());
        loginPlayer("float001");
        channel.showFloatWindow(act);
        assertTrue(buttonShown());
        channel.hideFloatWindow(act);
        assertFalse(buttonShown());
        // The activity callbacks bring the button back after hideFloatWindow.
        MultiSDK.getInstance().getActivityListener().onCreate(act);
        MultiSDK.getInstance().getActivityListener().onResume(act);
        assertTrue(buttonShown());
        // The centre uses the adapter's own logout listener object.
        assertSame(SDKAdpater.onlogoutlistener, FloatDetailed.logoutlistener);
        button().performClick();
        // Clicking the button opens the float centre.
        assertEquals(FloatDetailed.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void centreShowsPlayerCoinsAndNewsAndOpensANewsPage() throws Exception {
        loginPlayer("centre01");
        server.credit("centre01", 30);
        FloatDetailed centre = centre();
        TextView user = find(centre, "main_user"), ttb = find(centre, "main_ttb"), news3 = find(centre, "main_gonglue3");
        // The player name and the news load asynchronously, so the test waits until both text
        // views are filled.
        waitFor(() -> user.length() > 0 && news3.length() > 0);
        assertEquals("玩家centre01", user.getText().toString());
        // The 30 credited above shows as the platform-coin count.
        assertEquals("平台币 ：30个", ttb.getText().toString());
        // Three items from page one, compared in order with the centre's three titles.
        GongLueResult news = client.GetGonglueDatas("3", "1");
        for (int k = 0; k < 3; k++) {
            assertEquals(news.getLists().get(k).getPost_title(), ((TextView) find(centre, "main_gonglue" + (k + 1))).getText().toString());
        }
        // Row 2 maps to the second item (index 1), and its url is passed on to the web page.
        find(centre, "main_li_2").performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(news.getLists().get(1).getUrl(), intent.getStringExtra("url"));
        FloatWebActivity web = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
        assertEquals(news.getLists().get(1).getUrl(), shadowOf((WebView) find(web, "float_web_view")).getLastLoadedUrl());
        assertEquals("资讯攻略", ((TextView) find(web, "float_web_title")).getText().toString());
        find(centre, "main_coin").performClick();
        URL personal = new URL(shadowOf(centre).getNextStartedActivity().getStringExtra("url"));
        // The personal-page link must answer 200 from the local server.
        assertEquals(200, ((HttpURLConnection) personal.openConnection()).getResponseCode());
    }

    @Test
    public void badgeAsksForNameAndIdAndSendsThem() throws Exception {
        loginPlayer("badge001");
        FloatDetailed centre = centre();
        find(centre, "main_renzheng").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View ok = find(dialog, "btn_in");
        ok.performClick();
        // An empty name is rejected first, then an empty id number, each with its own toast.
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) find(dialog, "et_username")).setText("张三");
        ok.performClick();
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) find(dialog, "et_identify")).setText("110101199003074514");
        ok.performClick();
        // With both fields filled, the request succeeds and the dialog closes.
        waitFor(() -> !dialog.isShowing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        MainfragmentResult main = client.GetMainDatas();
        // The server afterwards reports the player's id_card value as "1".
        assertEquals("1", main.getC().getUinfo().getId_card());
    }

    @Test
    public void badgeReplyThatFailsOrComesAfterTheCentreClosedOnlyToasts() throws Exception {
        loginPlayer("badge002");
        ActivityController<FloatDetailed> centre = Robolectric.buildActivity(FloatDetailed.class).setup();
        find(centre.get(), "main_renzheng").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog, "et_username")).setText("张三");
        ((EditText) find(dialog, "et_identify")).setText("110101199003074514");
        String identify = UConstants.URL_IDENTIFY;
        try {
            // Pointing the static URL at a missing path makes the request fail, so the error toast
            // shows and the dialog stays open.
            UConstants.URL_IDENTIFY = UConstants.URL_BASE + "/no/such/api";
            find(dialog, "btn_in").performClick();
            waitFor(() -> ShadowToast.showedToast("服务器内部错误，请您联系客服"));
            assertTrue(dialog.isShowing());
        } finally {
            // Restored in finally, so a failure here does not leave the broken URL in place for
            // later tests.
            UConstants.URL_IDENTIFY = identify;
        }
        find(dialog, "btn_in").performClick();
        // The centre is destroyed before the real reply arrives; the test passes only if that
        // reply still just shows its toast.
        centre.pause().stop().destroy();
        waitFor(() -> ShadowToast.showedToast("实名认证成功"));
    }

    @Test
    public void switchAccountLogsOutAndOpensLoginAgain() throws Exception {
        loginPlayer("switch01");
        channel.showFloatWindow(act);
        FloatDetailed centre = centre();
        find(centre, "switch_text").performClick();
        // The last event is the logout callback.
        assertEquals("onLogoutSuccess", MultiSDK.getInstance().events.get(MultiSDK.getInstance().events.size() - 1));
        assertFalse(ValnonorSDKAppService.isLogin);
        assertFalse(buttonShown());
        assertTrue(centre.isFinishing());
        // The login screen is opened next.
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tradesLoadTwoPagesThenSayNoMoreAndRefreshFromPageOne() throws Exception {
        loginPlayer("deal0001");
        FloatDetailed centre = centre();
        find(centre, "float_tab_deal").performClick();
        idle();
        ListView list = find(centre, "deal_list");
        // The first page holds 10 trades; scrolling to the end loads page two and brings the list
        // to 15, and another end scroll finds no more and shows a toast.
        waitFor(() -> count(list) == 10);
        scrollToEnd(list);
        waitFor(() -> count(list) == 15);
        scrollToEnd(list);
        assertTrue(ShadowToast.showedToast("沒有更多数据"));
        // Refreshing drops the loaded pages and reloads page one, so the count goes back to 10.
        pullToRefresh(find(centre, "swipeRefreshLayout"));
        waitFor(() -> count(list) == 10);
    }

    @Test
    public void voucherTabsKeepTheirOwnPages() throws Exception {
        loginPlayer("djq00001");
        FloatDetailed centre = centre();
        find(centre, "float_tab_djq").performClick();
        idle();
        ListView list = find(centre, "djq_list");
        // The all-voucher list shows 10, then 14 after page two.
        waitFor(() -> count(list) == 10);
        scrollToEnd(list);
        waitFor(() -> count(list) == 14);
        // The record tab runs its own paging: 10, then 12, then the no-more toast.
        find(centre, "diq_record").performClick();
        waitFor(() -> count(list) == 10);
        scrollToEnd(list);
        waitFor(() -> count(list) == 12);
        scrollToEnd(list);
        assertTrue(ShadowToast.showedToast("沒有更多数据"));
        // Choosing the record tab again reloads from page one at 10, and paging reaches 12 again.
        find(centre, "diq_record").performClick();
        waitFor(() -> count(list) == 10);
        scrollToEnd(list);
        waitFor(() -> count(list) == 12);
    }

    @Test
    public void hideForThisRunThenForGood() throws Exception {
        loginPlayer("hide0001");
        channel.showFloatWindow(act);
        // Hiding for this run clears isopenfloat, so showFloatWindow does nothing until the next
        // run.
        hide(false);
        assertFalse(ValnonorSDKAppService.isopenfloat);
        assertFalse(buttonShown());
        channel.showFloatWindow(act);
        assertFalse(buttonShown());
        // A simulated restart sets isopenfloat back to true, and the button returns.
        newRun();
        channel.init(act);
        channel.showFloatWindow(act);
        assertTrue(buttonShown());
        hide(true);
        // After hiding for good, even a restart with isopenfloat set to true shows no button.
        newRun();
        channel.init(act);
        channel.showFloatWindow(act);
        assertFalse(buttonShown());
    }

    /** Opens the centre's hide dialog and hides the float, ticking "for good" when asked. */
    private void hide(boolean forGood) {
        FloatDetailed centre = centre();
        find(centre, "float_hide").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (forGood) {
            // image_gone is the tick box that makes the hide permanent.
            find(dialog, "image_gone").performClick();
        }
        find(dialog, "float_dialog_hide").performClick();
        idle();
        // Hiding also closes the centre.
        assertTrue(centre.isFinishing());
    }
}
