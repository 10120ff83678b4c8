/*
 * Exercises the user center dialog that opens from the floating ball: its menu entries for each
 * account type, upgrading a guest by binding an email, changing a password and the password login
 * that follows, the service page with its red dot, and logging out. Helpers find views by walking
 * the dialog's decor view, read the menu as event names of the grid adapter's items, and press
 * entries by their position in that list.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravonia.SdkTestCase;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.model.OUserCenterMenuModel;
import com.ixtano.tsdk.common.utils.NetWorkUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends SdkTestCase {

    private Dialog openUserCenter() {
        OFloatMenuManager.getInstance().getMenuView().performClick();
        return latestDialog();
    }

    private static GridView grid(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), GridView.class).get(0);
    }

    private static List<String> entries(Dialog dialog) {
        List<String> events = new ArrayList<>();
        // Each adapter item is an OUserCenterMenuModel, and its event name, such as upgrade_acc,
        // service or logout, is what the tests compare.
        for (int i = 0; i < grid(dialog).getAdapter().getCount(); i++) {
            events.add(((OUserCenterMenuModel) grid(dialog).getAdapter().getItem(i)).getEvent());
        }
        return events;
    }

    private static void click(Dialog dialog, String event) {
        // The item is clicked at the event's position in entries, with a null view and an id of 0.
        grid(dialog).performItemClick(null, entries(dialog).indexOf(event), 0);
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // EditText and Button are also TextViews, so their text is included, in drawing order.
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Fills the dialog's fields in order and presses its button.
     */
    private void fill(Dialog dialog, String... values) throws InterruptedException {
        // Fields beyond the given values are left as they are, and the first Button found is
        // pressed.
        List<EditText> fields = find(dialog.getWindow().getDecorView(), EditText.class);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        find(dialog.getWindow().getDecorView(), Button.class).get(0).performClick();
        settle();
    }

    @Test
    public void ballOpensTheUserCenterAndUpgradeBindsAnEmail() throws Exception {
        String openid = login();
        Dialog center = openUserCenter();
        assertTrue(center instanceof OUserCenterDialog);
        assertTrue(texts(center).containsAll(Arrays.asList(openid, "Guest")));
        assertEquals(Arrays.asList("upgrade_acc", "service", "logout"), entries(center));

        click(center, OUserCenterDialog.UPGRADE_ACC);
        Dialog upgrade = latestDialog();
        assertTrue(upgrade instanceof OAccUpgradeDialog);
        // The nanoTime makes the address unique, because the server and its accounts persist
        // across tests.
        fill(upgrade, "u" + System.nanoTime() + "@mail.example", "secret");
        assertFalse(upgrade.isShowing());
        // The center stays open and refreshes in place, now showing the Email type and change_paw
        // instead of upgrade_acc.
        assertTrue(center.isShowing());
        assertTrue(texts(center).containsAll(Arrays.asList(openid, "Email")));
        assertEquals(Arrays.asList("change_paw", "service", "logout"), entries(center));
    }

    @Test
    public void changePasswordSignsOutAndTheNextLoginAsksForIt() throws Exception {
        String email = "c" + System.nanoTime() + "@mail.example";
        // Registers an email account with the password "old" directly, without the Login command,
        // and then settles so that its openid can be read.
        NetWorkUtils.getInstance().emailRegister(activity, email, "old", null, null);
        settle();
        String openid = HCUtils.getUserModel().getOpenid();
        command("{\"functionName\":\"SwitchAccount\"}");

        Dialog center = openUserCenter();
        click(center, OUserCenterDialog.CHANGE_PAW);
        Dialog change = latestDialog();
        // The fields are the old password, the new one and its confirmation; a wrong old password
        // keeps the dialog open and shows a toast.
        fill(change, "wrong", "new", "new");
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isShowing());
        change.onBackPressed();
        assertTrue(center.isShowing());
        click(center, OUserCenterDialog.CHANGE_PAW);
        // Reopening shows the same dialog instance again, with its first field cleared.
        assertTrue(change == latestDialog() && change.isShowing());
        assertEquals("", find(change.getWindow().getDecorView(), EditText.class).get(0).getText().toString());
        // A correct change signs the user out: the dialog closes, Unity gets res 0 for
        // SwitchAccount and the ball is removed.
        fill(change, "old", "new", "new");
        assertFalse(change.isShowing());
        assertEquals("0", lastUnity("NativeCallback").getString("res"));
        assertEquals("SwitchAccount", lastUnity("NativeCallback").getString("functionName"));
        assertNull(OFloatMenuManager.getInstance().getMenuView());

        command("{\"functionName\":\"Login\"}");
        // The next Login asks for the password in an OPawLoginDialog that shows the address; the
        // new password signs in with the same openid.
        Dialog password = latestDialog();
        assertTrue(password instanceof OPawLoginDialog);
        assertTrue(texts(password).contains(email));
        fill(password, "new");
        assertEquals(openid, lastUnity("NativeCallback").getString("channelUserID"));

        command("{\"functionName\":\"SwitchAccount\"}");
        // Logging out through the center, with no password change, lets the next Login sign in
        // without the password dialog.
        click(openUserCenter(), OUserCenterDialog.LOGOUT);
        settle();
        command("{\"functionName\":\"Login\"}");
        assertFalse(latestDialog() instanceof OPawLoginDialog);
        assertEquals(openid, lastUnity("NativeCallback").getString("channelUserID"));

        // With Arabic set, backing out of the change dialog returns to the same center, whose
        // close button is on the left.
        command("{\"functionName\":\"CustomEvent\",\"type\":\"updateLanguage\",\"lantype\":\"ar\"}");
        Dialog opened = openUserCenter();
        click(opened, OUserCenterDialog.CHANGE_PAW);
        latestDialog().onBackPressed();
        assertTrue(opened == latestDialog() && opened.isShowing());
        assertTrue(texts(opened).containsAll(Arrays.asList(openid, "Email")));
        ImageView close = find(opened.getWindow().getDecorView(), ImageView.class).get(0);
        assertTrue(((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT] != 0);
    }

    @Test
    public void serviceOpensThePageAndClearsItsRedDot() throws Exception {
        String openid = login();
        // A message type made of the openid plus SERVICE marks the service entry with a red dot;
        // refreshRedDot shows that dot as the ball's second child.
        OFloatMenuManager.getInstance().getMessageTypeList().add(openid + OUserCenterDialog.SERVICE);
        OFloatMenuManager.getInstance().getMenuView().refreshRedDot();
        View ballDot = OFloatMenuManager.getInstance().getMenuView().getChildAt(1);
        assertEquals(View.VISIBLE, ballDot.getVisibility());

        Dialog center = openUserCenter();
        int service = entries(center).indexOf(OUserCenterDialog.SERVICE);
        ViewGroup item = (ViewGroup) grid(center).getAdapter().getView(service, null, grid(center));
        // The item is laid out 300 pixels wide, so centered content has its middle at 150, which
        // is checked within 1 pixel for both the image and the first line of the title.
        item.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        item.layout(0, 0, 300, item.getMeasuredHeight());
        ViewGroup icon = (ViewGroup) item.getChildAt(0);
        View image = icon.getChildAt(0);
        assertEquals(150, icon.getLeft() + image.getLeft() + image.getWidth() / 2f, 1);
        TextView title = (TextView) item.getChildAt(1);
        assertEquals(150, title.getLeft() + title.getLayout().getLineLeft(0) + title.getLayout().getLineWidth(0) / 2, 1);
        View dot = icon.getChildAt(1);
        // The entry's dot is visible, at the top of the icon and aligned with the image's right
        // edge.
        assertTrue(dot.getVisibility() == View.VISIBLE && dot.getTop() == 0 && dot.getRight() == image.getRight());
        click(center, OUserCenterDialog.SERVICE);
        // With the dot pending, the started intent's data carries the openid and red_dot=1, and
        // the click hides the ball's dot.
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals(openid, page.getQueryParameter("openid"));
        assertEquals("1", page.getQueryParameter("red_dot"));
        assertEquals(View.GONE, ballDot.getVisibility());

        click(center, OUserCenterDialog.SERVICE);
        Intent again = shadowOf(activity).getNextStartedActivity();
        // The second click has no pending dot, so red_dot is absent from the page address.
        assertNull(again.getData().getQueryParameter("red_dot"));

        command("{\"functionName\":\"Logout\"}");
        click(center, OUserCenterDialog.SERVICE);
        // After Logout the page still opens, with an empty openid.
        assertEquals("", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("openid"));
    }

    @Test
    public void logoutAnswersUnityAndRemovesTheBall() throws Exception {
        login();
        command("{\"functionName\":\"SwitchAccount\"}");
        Dialog center = openUserCenter();
        click(center, OUserCenterDialog.LOGOUT);
        settle();
        // Logging out from the center closes it and, since SwitchAccount came first, answers
        // Unity's SwitchAccount with res 0.
        assertFalse(center.isShowing());
        assertEquals("SwitchAccount", lastUnity("NativeCallback").getString("functionName"));
        assertEquals("0", lastUnity("NativeCallback").getString("res"));
        assertNull(OFloatMenuManager.getInstance().getMenuView());
        assertNull(HCUtils.getUserModel());
    }

    /**
     * Makes a user the current one, with openid 1, the given account type, the given email-binding
     * config and the given guest-upgrade flag. It then shows a fresh center and returns its
     * entries.
     */
    private List<String> entriesFor(String type, UserModel.BindEmailConfig bind, int guestUpgraded) {
        UserModel user = new UserModel();
        user.setOpenid("1");
        user.setAccount_type(type);
        user.setBind_email_config(bind);
        user.setGuest_config(new UserModel.GuestConfig());
        user.getGuest_config().setGuest_has_upgrade(guestUpgraded);
        HCUtils.setUserModel(user);
        OUserCenterDialog dialog = new OUserCenterDialog(activity);
        dialog.show();
        return entries(dialog);
    }

    @Test
    public void menuEntriesFollowTheAccountType() {
        List<String> upgrade = Arrays.asList("upgrade_acc", "service", "logout");
        List<String> plain = Arrays.asList("service", "logout");
        UserModel.BindEmailConfig unbound = new UserModel.BindEmailConfig();
        UserModel.BindEmailConfig bound = new UserModel.BindEmailConfig();
        bound.setHas_bind(1);
        // The first type offers upgrade_acc when given a bind config whose has_bind is unset,
        // while a bound config or none gives only service and logout. A guest keeps upgrade_acc
        // until guest_has_upgrade is 1, and an email account gets change_paw.
        assertEquals(upgrade, entriesFor("facebook", unbound, 0));
        assertEquals(plain, entriesFor("google", bound, 0));
        assertEquals(plain, entriesFor("line", null, 0));
        assertEquals(upgrade, entriesFor("guest", null, 0));
        assertEquals(plain, entriesFor("guest", null, 1));
        assertEquals(Arrays.asList("change_paw", "service", "logout"), entriesFor("email", null, 0));
        assertEquals(plain, entriesFor("huawei", null, 0));
    }
}
