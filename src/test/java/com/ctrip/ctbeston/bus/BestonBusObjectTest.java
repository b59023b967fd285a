/*
 * Calls the beston/openH5Container and beston/openH5ContainerWithoutTitle bus actions with a URL
 * from a plain FragmentActivity and inspects the H5Container intent each one starts. openedModel
 * takes the next started intent, checks that it targets H5Container and returns its serialized
 * H5Model. Each action's intent is read before the next action runs.
 */
package com.ctrip.ctbeston.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ctrip.ctbeston.webview.H5Container;
import com.ctrip.ctbeston.webview.H5Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.bus.Bus;
import ctrip.common.AppInitializer;

/** The beston/openH5Container actions open the web container with the page, with or without its title bar. */
@RunWith(RobolectricTestRunner.class)
public class BestonBusObjectTest {
    private Activity page;

    @Before
    public void setUp() {
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        // A bare FragmentActivity is enough as the calling page; its shadow records what the
        // actions start.
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private H5Model openedModel() {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), intent.getComponent().getClassName());
        return (H5Model) intent.getSerializableExtra("h5_model");
    }

    @Test
    public void openH5ContainerOpensThePageWithOrWithoutItsTitle() {
        String url = "https://m.vendor.example/webapp/vacations/bestone/order";
        // The titled action answers TRUE and leaves the navigator shown.
        assertEquals(Boolean.TRUE, Bus.callData(page, "beston/openH5Container", url));
        H5Model model = openedModel();
        assertEquals(url, model.getUrl());
        assertFalse(model.getHideNavigator());

        Bus.callData(page, "beston/openH5ContainerWithoutTitle", url);
        // The same URL through the title-less action sets hideNavigator.
        assertTrue(openedModel().getHideNavigator());
    }
}
