/*
 * Covers the login screen and the main menu end to end. Tests check that input is refused before
 * any request is sent, that the server settings dialog saves and shows its values, and that the
 * connection indicator turns green and then red. They also check token handling, the tiles each
 * user sees and back navigation. Most tests start the server first. The settings test only writes
 * and reads back settings, and the menu-table test calls MenuItemCache with no screen at all.
 */
package com.melneria.prodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melneria.prodog.activity.LoginActivity;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.fragment.InventoryLifeFragment;
import com.melneria.prodog.fragment.MenuFragment;
import com.melneria.prodog.fragment.common.MenuItem;
import com.melneria.prodog.fragment.common.MenuItemCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sign-in, server settings, connection status, role menu and leaving. */
public class LoginMenuTest extends AppTestBase {

    @Test
    public void emptyUserOrPasswordIsRefusedAndNothingIsSent() throws Exception {
        startServer(null);
        LoginActivity login = launchLogin();
        typeLogin(login, "", "admin");
        // Each empty field is refused with a toast; the second call shows the password check once
        // the user name is given.
        assertEquals("用户名不能为空。", ShadowToast.getTextOfLatestToast());
        typeLogin(login, "admin", "");
        assertEquals("密码不能为空。", ShadowToast.getTextOfLatestToast());
        // Idles so that a request queued by either click would have started before the checks
        // below.
        idle();
        // UserService shows its progress dialog before it sends the request.
        assertNull(ShadowDialog.getLatestDialog());
        // No activity was started, so the login screen stays.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void settingsTypedInTheConfigDialogAreSavedAndShownAgain() {
        LoginActivity login = launchLogin();
        // A long press on the settings icon opens the settings dialog.
        login.findViewById(R.id.configImageView).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextWebServiceUrl)).setText("10.0.0.9:9000/wms");
        ((EditText) dialog.findViewById(R.id.account_id_editText)).setText("7");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("系统参数保存成功。", ShadowToast.getTextOfLatestToast());
        // The account id typed as "7" is stored as the number 7.
        assertEquals(7L, (long) AndroidConfig.getAccountId(app));

        login.findViewById(R.id.configImageView).performLongClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("10.0.0.9:9000/wms", ((EditText) again.findViewById(R.id.editTextWebServiceUrl)).getText().toString());
        assertEquals("7", ((EditText) again.findViewById(R.id.account_id_editText)).getText().toString());

        // An empty account id saves nothing and says why.
        ((EditText) again.findViewById(R.id.editTextWebServiceUrl)).setText("10.0.0.8:9000/wms");
        ((EditText) again.findViewById(R.id.account_id_editText)).setText("");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("帐套ID必须是数字，系统参数未保存。", ShadowToast.getTextOfLatestToast());
        // An invalid account id saves neither field, so the earlier address stays.
        assertEquals("10.0.0.9:9000/wms", AndroidConfig.getWebServiceRootAddress(app));
        assertEquals(7L, (long) AndroidConfig.getAccountId(app));
    }

    @Test
    public void rightPasswordOpensTheMenuAndKeepsTheToken() throws Exception {
        startServer(null);
        List<String> urls = new ArrayList<>();
        // Records every finished request URL from before the sign-in starts.
        app.getRequestQueue().addRequestFinishedListener(r -> urls.add(r.getUrl()));
        signIn("admin", "admin");
        assertTrue(current() instanceof MenuFragment);
        assertEquals("菜单", main.getActionBar().getTitle());
        // After a successful sign-in the app context holds a non-empty token.
        assertTrue(app.getToken() != null && !app.getToken().isEmpty());
        // The password goes in the request body, not in the URL.
        assertTrue(urls.stream().anyMatch(u -> u.contains("/api/Login/Token?")));
        assertTrue(urls.stream().noneMatch(u -> u.contains("password")));
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
        startServer(null);
        LoginActivity login = launchLogin();
        typeLogin(login, "admin", "wrong");
        // The failure comes as a toast once the server answers, so the test waits for it.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed sign-in keeps no token.
        assertNull(app.getToken());
    }

    @Test
    public void statusIsGreenWithTheDelayWhileTheServerAnswersAndRedOnceItStops() throws Exception {
        startServer(null);
        LoginActivity login = launchLogin();
        TextView status = (TextView) login.findViewById(R.id.statusTextView);
        // The indicator turns green once the app's probe of the server is answered.
        waitFor(() -> status.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) status.getBackground()).getColor() == Color.GREEN);
        // The text gives the delay in milliseconds; the optional minus also accepts a negative
        // delay.
        assertTrue(status.getText().toString().matches("延时-?\\d+毫秒"));

        server.stop();
        // Cleared so that stopServer after the test does not stop the server again.
        server = null;
        waitFor(() -> {
            // Each poll moves the main looper's clock forward 3 seconds, so the app's repeated
            // check runs again without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return ((ColorDrawable) status.getBackground()).getColor() == Color.RED;
        });
    }

    @Test
    public void theMenuShowsTheUsersTilesAndATileOpensItsScreen() throws Exception {
        startServer(null);
        signIn("picker", "123");
        GridView grid = menuGrid();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.ItemTextView));
        }
        // picker sees only these three tiles, in this order.
        assertEquals(Arrays.asList("出库", "追踪", "移库"), names);
        // Position 1 is the second tile, which opens the tracking screen.
        grid.performItemClick(null, 1, 1);
        idle();
        assertTrue(current() instanceof InventoryLifeFragment);
    }

    @Test
    public void authoredMenuItemsKeepTableOrderAndMatchIdsExactly() {
        // Of the ids "10", "01", "2", "2", "01" matches nothing because ids must match exactly,
        // the repeated "2" gives one item, and the result follows table order, so "2" comes before
        // "10".
        List<MenuItem> items = new MenuItemCache().getAuthoredMenuItems(Arrays.asList("10", "01", "2", "2"));
        assertEquals(2, items.size());
        assertEquals("2", items.get(0).getId());
        assertEquals("10", items.get(1).getId());
    }

    @Test
    public void backOnTheMenuAsksToLeaveAndBackOnAScreenReturnsToTheMenu() throws Exception {
        startServer(null);
        openTile("追踪");
        // On a screen other than the menu, back returns to the menu without finishing the
        // activity.
        main.onBackPressed();
        idle();
        assertTrue(current() instanceof MenuFragment);
        assertFalse(main.isFinishing());

        // On the menu, back asks with a dialog before leaving.
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出程序吗?", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog finishes the activity.
        assertTrue(main.isFinishing());
    }
}
