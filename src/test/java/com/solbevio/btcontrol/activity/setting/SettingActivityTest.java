/*
 * Drives the settings list and the screens it opens: which row opens which screen, the login
 * prompt for guests, the website view, cache clearing, logout, unit choices and health index
 * switches. State is shared through the DataEngine singleton, which setUp resets before each test.
 * tap clicks rows with a view built by the list's own adapter, and next reads, and so uses up, the
 * next started activity intent.
 */
package com.solbevio.btcontrol.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.WebBrowerActivity;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.btcontrol.fragment.TrendFragment;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.testing.AppState;
import com.solbevio.testing.ViewText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Context app;
    private DataEngine engine;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        engine = DataEngine.getInstance(app);
    }

    /**
     * Sets up a logged-in account 7 with one role. Its email is the text that row 0 shows.
     */
    private void logIn() {
        AccountInfo account = new AccountInfo();
        account.setId(7);
        account.setEmail("kim@mail.example");
        engine.setAccount(account);
        RoleInfo role = new RoleInfo();
        role.setId(3);
        role.setAccount_id(7);
        engine.storeRole(role);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a row the way the list does; returns the row's text. */
    private static String tap(Activity settings, int row) {
        ListView list = settings.findViewById(R.id.setting_listview);
        View view = list.getAdapter().getView(row, null, list);
        list.performItemClick(view, row, row);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static List<Boolean> shown(View... views) {
        List<Boolean> shown = new ArrayList<>();
        for (View view : views) {
            shown.add(view.getVisibility() == View.VISIBLE);
        }
        return shown;
    }

    /**
     * Each call takes the next started intent, so it returns null once there are no unread starts.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachRowOpensTheScreenItNames() throws ClassNotFoundException {
        logIn();
        SettingActivity settings = start(SettingActivity.class, null);
        // For a logged-in user, row 0 shows the email and opens nothing.
        assertEquals("kim@mail.example", tap(settings, 0));
        assertNull(next(settings));
        for (int row : new int[]{1, 2, 4, 6, 7, 9, 10, 11}) {
            String name = tap(settings, row);
            Intent intent = shadowOf(settings).getNextStartedActivity();
            // Starts the class named in the intent, using the same intent, and checks that the new
            // screen's title matches the row text.
            Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            assertEquals(name, ((TextView) screen.findViewById(R.id.common_title_tv)).getText().toString());
        }
        // Screens whose own jobs other tests cover.
        Class<?>[] screens = {RemindWeightActivity.class, GoogleFitActivity.class, FitBitActivity.class, SettingSyncActivity.class};
        for (int i = 0; i < 4; i++) {
            // These rows are checked only for the screen they start: rows 3, 14, 15 and 16 in the
            // order of screens.
            tap(settings, new int[]{3, 14, 15, 16}[i]);
            assertEquals(screens[i].getName(), next(settings));
        }
    }

    @Test
    public void aGuestGetsTheLoginPromptOnRows0And3And12() {
        SettingActivity settings = start(SettingActivity.class, null);
        // For a guest, these rows show a login prompt instead of a screen. Only row 12 presses
        // login, so exactly one login start is expected afterwards.
        for (int row : new int[]{0, 3, 12}) {
            tap(settings, row);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(ViewText.of(prompt.getWindow().getDecorView()).contains(app.getString(R.string.loginTip)));
            assertNull(next(settings));
            prompt.findViewById(row == 12 ? R.id.item_r_l_login : R.id.item_r_l_cancle).performClick();
            assertFalse(prompt.isShowing());
        }
        assertEquals(LoginOrRegisterActivity.class.getName(), next(settings));
        // The units row still opens for a guest.
        tap(settings, 2);
        assertEquals(UnitSetActivity.class.getName(), next(settings));
    }

    @Test
    public void theWebsiteRowLoadsTheSiteAndAfterAnErrorTheRefreshImageReloadsIt() {
        SettingActivity settings = start(SettingActivity.class, null);
        tap(settings, 9);
        WebBrowerActivity page = start(WebBrowerActivity.class, shadowOf(settings).getNextStartedActivity());
        WebView web = page.findViewById(R.id.webView);
        WebView spinner = page.findViewById(R.id.web_progressbar);
        View failed = page.findViewById(R.id.web_failed);
        ShadowWebView shadow = shadowOf(web);
        String site = page.getString(R.string.server_url);
        assertEquals(site, shadow.getLastLoadedUrl());
        // The page engine's part: the client hears the load start, finish, error.
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web, site, null);
        // The spinner is itself a WebView, loaded with an animated image from the app's assets.
        assertTrue(shadowOf(spinner).getLastLoadDataWithBaseURL().data.contains("file:///android_asset/load.gif"));
        client.onPageFinished(web, site);
        assertEquals(Arrays.asList(true, false, false), shown(web, spinner, failed));

        // A link opens in the same view; after an error the refresh image loads the site again.
        client.shouldOverrideUrlLoading(web, site + "help");
        assertEquals(site + "help", shadow.getLastLoadedUrl());
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", site + "help");
        assertEquals(Arrays.asList(false, false, true), shown(web, spinner, failed));
        assertEquals(Arrays.asList("Back\n", "Try again\n"), Arrays.asList(ViewText.of(page.findViewById(R.id.common_back_iv)), ViewText.of(failed)));
        // The refresh image reloads the site's root address, not the link that failed.
        failed.performClick();
        assertEquals(site, shadow.getLastLoadedUrl());
        client.onPageStarted(web, site, null);
        assertEquals(Arrays.asList(true, true, false), shown(web, spinner, failed));
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFoldersBehindAShortSpinner() throws Exception {
        // External storage has to be mounted for getExternalCacheDir to return a directory here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File dir : new File[]{app.getCacheDir(), app.getExternalCacheDir()}) {
            assertTrue(new File(dir, "web").mkdirs() && new File(dir, "web/page.html").createNewFile());
        }
        SettingActivity settings = start(SettingActivity.class, null);
        tap(settings, 13);
        // Even the nested folder is gone, not just the file inside it, in both the internal and
        // the external cache.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getExternalCacheDir().list().length);
        View spinner = ViewText.lastWindow(settings);
        assertEquals(app.getString(R.string.cacheCleaning) + "\n", ViewText.of(spinner));
        // The spinner is dismissed once 1500 ms have passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(spinner.isAttachedToWindow());
    }

    @Test
    public void loggingOutFromTheAccountScreenOrTheLastRowEndsTheSessionAndOpensTheLogin() {
        for (boolean viaAccountScreen : new boolean[]{true, false}) {
            if (viaAccountScreen) {
                logIn();
            } else {
                // The second pass starts as a visitor rather than a logged-in account.
                engine.creatVisitorAccount();
                engine.setVisitor(MainActivity.CUR_IS_VISTOR, "visitor");
            }
            // A non-default weight unit is set so the check below can show that logout resets it
            // to metric.
            engine.setWeightUnit(PrefsUtil.ST);
            SettingActivity settings = start(SettingActivity.class, null);
            if (viaAccountScreen) {
                tap(settings, 1);
                // The account screen is started for a result, and its OK result is handed back to
                // settings, which then logs out.
                Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
                AccountActivity account = start(AccountActivity.class, intent);
                assertTrue(ViewText.of(account.findViewById(R.id.common_content_fl)).contains("kim@mail.example"));
                account.findViewById(R.id.account_logout_tv).performClick();
                assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
                shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, null);
            } else {
                tap(settings, 18);
            }
            assertFalse(engine.isAccountLogined());
            // Logout clears the visitor mark, removes every stored role and puts the weight unit
            // back to metric.
            assertEquals("", engine.getVisitor(MainActivity.CUR_IS_VISTOR));
            assertTrue(engine.findRoleALL().isEmpty());
            assertEquals(PrefsUtil.METRIC, engine.getWeightUnit());
            assertEquals(LoginOrRegisterActivity.class.getName(), next(settings));
            assertTrue(settings.isFinishing());
        }
    }

    @Test
    public void unitChoicesAreStoredAndAnnounced() {
        // A one-element array lets the anonymous receiver count broadcasts that the test can read
        // afterwards.
        final int[] heard = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0]++;
            }
        }, new IntentFilter(TrendFragment.UNIT_CHANGE));
        // Storing jin first checks that the screen opens with the stored unit already selected.
        engine.setWeightUnit(PrefsUtil.JIN);
        UnitSetActivity screen = start(UnitSetActivity.class, null);
        RadioGroup weight = screen.findViewById(R.id.unit_weight_rg);
        assertEquals(app.getString(R.string.unitJin), ((TextView) screen.findViewById(weight.getCheckedRadioButtonId())).getText());
        // Radio buttons are tagged with their unit constant as a string.
        weight.findViewWithTag(String.valueOf(PrefsUtil.ST)).performClick();
        screen.findViewById(R.id.unit_length_rg).findViewWithTag(String.valueOf(PrefsUtil.INCH)).performClick();
        // Local broadcasts are delivered through the main looper, so it is idled before the count
        // is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(PrefsUtil.ST, engine.getWeightUnit());
        assertEquals(PrefsUtil.INCH, engine.getLengthUnit());
        // One broadcast is sent for each unit change, weight and length.
        assertEquals(2, heard[0]);
    }

    @Test
    public void healthSwitchesShowAndWriteTheOptionalReportRows() {
        // Index "2" starts at 1. Clicking switch 0 turns index 0 from 0 to 1, and clicking switch
        // 2 turns index 2 from 1 to 0, which gives 1, 0, 0, 0.
        engine.setIndex("2", 1);
        HealthIndicesActivity screen = start(HealthIndicesActivity.class, null);
        screen.findViewById(R.id.health_sb_0).performClick();
        screen.findViewById(R.id.health_sb_2).performClick();
        assertEquals(Arrays.asList(1, 0, 0, 0), Arrays.asList(engine.getIndex("0"), engine.getIndex("1"), engine.getIndex("2"), engine.getIndex("3")));
    }
}
