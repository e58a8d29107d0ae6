/*
 * Drives the device list's menu, help pages and shop dialog through AppTestBase helpers and checks
 * the intent or logged event each one produces. Tests that open HomeDeviceActivity save
 * DeviceListTest.MAC first, and choose opens the menu before each click because the entries live
 * in the popup's content view.
 */
package com.selviro.timingspray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.selviro.timingspray.view.HelpActivity;
import com.selviro.timingspray.view.HomeDeviceActivity;

import org.junit.Test;

import word.hello.com.module.config.AppConfig;

/**
 * Job 10: the device list's menu, the help pages and the refill shop.
 */
public class MenuTest extends AppTestBase {

    /**
     * Opens the menu, clicks the entry with the given id in the popup, and returns the intent the
     * home screen started, which is null when it started none.
     */
    private static Intent choose(HomeDeviceActivity home, int choice) {
        click(home.findViewById(R.id.home_menu));
        click(popup().getContentView().findViewById(choice));
        return nextIntent(home);
    }

    @Test
    public void menuChoicesReachTheirTargets() {
        saveDevice(DeviceListTest.MAC);
        HomeDeviceActivity home = start(HomeDeviceActivity.class);
        // The home entry is expected to start no screen at all.
        assertNull(choose(home, R.id.tv_home));
        assertEquals(AppConfig.CONSENT_URL, choose(home, R.id.tv_consent).getDataString());
        assertEquals(AppConfig.PRIVACY_URL, choose(home, R.id.tv_privacy).getDataString());
        assertEquals(HelpActivity.class.getName(), choose(home, R.id.tv_help).getComponent().getClassName());
    }

    @Test
    public void helpPagesShowTheirImages() {
        HelpActivity help = start(HelpActivity.class);
        ViewPager pager = help.findViewById(R.id.help_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(((ImageView) help.findViewById(R.id.iv_help)).getBackground());
    }

    @Test
    public void shopImageOpensItsLinkAndLogsTheBuy() {
        saveDevice(DeviceListTest.MAC);
        HomeDeviceActivity home = start(HomeDeviceActivity.class);
        click(home.findViewById(R.id.home_shop));
        // The shop dialog is found by its "shop" fragment tag, so the click above must already
        // have shown it.
        Dialog shop = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("shop")).getDialog();
        click(shop.findViewById(R.id.shop_online_shoppee));
        assertEquals(Intent.ACTION_VIEW, nextIntent(home).getAction());
        // The buy is checked as the most recent event, so any later logging would break this
        // check.
        assertEquals("buy_refill", events().get(events().size() - 1));
    }
}
