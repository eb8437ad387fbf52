/*
 * Checks GetDataImpl against the in-process PlatformServer. One test runs a register and login
 * round trip, read into ResultCode, then tries a wrong password. The other shows that a refused
 * connection and an HTTP 404 both give null. Before each test the server is reset and the
 * UConstants URLs are rebuilt from the manifest through UConstantsBaseUrl.setBaseURL.
 */
package com.valnonor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.server.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/** The client against the platform stand-in: replies read into beans, failures give null. */
@RunWith(RobolectricTestRunner.class)
public class GetDataImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GetDataImpl client = GetDataImpl.getInstance(app);

    @Before
    public void server() {
        PlatformServer.start().reset();
        UConstantsBaseUrl.setBaseURL(app);
    }

    @Test
    public void registerThenLoginAndWrongPassword() {
        assertEquals(1, client.register("{\"i\":\"tom\",\"p\":\"pw123\",\"g\":\"1001\"}").code);
        ResultCode ok = client.login("{\"i\":\"tom\",\"p\":\"pw123\",\"g\":\"1001\"}");
        assertEquals(1, ok.code);
        assertEquals("tom", ok.username);
        // rz is "1" because reset leaves real-name required and a new account starts with nrz "0".
        assertEquals("1", ok.rz);
        ResultCode bad = client.login("{\"i\":\"tom\",\"p\":\"nope\",\"g\":\"1001\"}");
        assertEquals(-2, bad.code);
        assertEquals("密码错误", bad.msg);
    }

    @Test
    public void refusedPortOrHttpErrorGivesNull() throws Exception {
        String login = UConstants.URL_USER_LOGIN;
        int port;
        // Port 0 picks a free port; closing the socket at once leaves nothing listening there, so
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        try {
            UConstants.URL_USER_LOGIN = "https://localhost:" + port + "/sdkapi/login/dologin";
            assertNull(client.login("{\"i\":\"tom\",\"p\":\"x\"}"));
            // PlatformServer answers unknown paths with 404, which covers the HTTP-error case.
            UConstants.URL_USER_LOGIN = UConstants.URL_BASE + "/no/such/api";
            assertNull(client.login("{\"i\":\"tom\",\"p\":\"x\"}"));
        } finally {
            // URL_USER_LOGIN is static, so it is restored for later tests.
            UConstants.URL_USER_LOGIN = login;
        }
    }
}
