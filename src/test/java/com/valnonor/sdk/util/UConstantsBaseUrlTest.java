/*
 * Checks that UConstantsBaseUrl.setBaseURL rebuilds the UConstants URLs from the manifest's API
 * domain. In the test manifest that domain resolves to localhost:18443. Before each test both base
 * URLs are set to a fixed host and the full URLs are rebuilt, so the no-domain case has known
 * values to keep. After each test the originals are restored and the URLs rebuilt again.
 */
package com.valnonor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HETAO_API_DOMAIN moves every URL; without it the UConstants defaults stand. */
@RunWith(RobolectricTestRunner.class)
public class UConstantsBaseUrlTest {
    private static final String HOST = "https://sdk.example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private String base, base1;

    @Before
    public void defaults() {
        base = UConstants.URL_BASE;
        base1 = UConstants.URL_BASE1;
        // setCompleteURL builds endpoints from both bases: the asserts show that /sdkapi paths
        // follow URL_BASE and page paths such as /appview follow URL_BASE1.
        UConstants.URL_BASE1 = HOST;
        UConstants.URL_BASE = HOST + "/sdkapi";
        UConstantsBaseUrl.setCompleteURL();
    }

    @After
    public void restore() {
        UConstants.URL_BASE = base;
        UConstants.URL_BASE1 = base1;
        // Rebuilding after the restore keeps the derived URLs consistent for other tests in the
        // same JVM.
        UConstantsBaseUrl.setCompleteURL();
    }

    @Test
    public void manifestDomainMovesEndpointsAndPages() {
        UConstantsBaseUrl.setBaseURL(app);
        assertEquals("https://localhost:18443/sdkapi/login/dologin", UConstants.URL_USER_LOGIN);
        assertEquals("https://localhost:18443/sdkapi/Update/versionCode", UConstants.URL_CHECK_VERSION);
        assertEquals("https://localhost:18443/appview/User/sdkuser", UConstants.URL_Float_USER);
        assertEquals("https://localhost:18443/cdcloud/welcome/box?ag=", UConstants.URL_INVITE);
    }

    @Test
    public void withoutDomainDefaultsStand() {
        // Removing all meta-data drops the domain key, so setBaseURL has nothing to apply and the
        // bases set before the test stay in place.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        UConstantsBaseUrl.setBaseURL(app);
        assertEquals(HOST + "/sdkapi/login/dologin", UConstants.URL_USER_LOGIN);
        assertEquals(HOST + "/appview/User/sdkuser", UConstants.URL_Float_USER);
    }
}
