/*
 * The first test walks every SDKStatusCode: valueOf maps each number back to its code, and
 * throwAptLanriLorSDKException returns for positive codes and throws one carrying the same code
 * for the rest. The second backs SDKManager with a dynamic proxy of the service interface whose
 * every method answers from the answer field, so one field decides what each call gets.
 */
package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.RemoteException;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How SDKManager turns status codes, failed calls and missing answers into LanriLorSDKExceptions. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    /**
     * Read by the proxy on each call: a RemoteException is thrown, anything else is returned, so
     * each step sets it before its call.
     */
    private Object answer;

    @After
    public void tearDown() {
        // Runs after each test, failed ones included, to undo the init the second test does.
        SDKManager.deinit();
    }

    @Test
    public void positiveCodesReturnAndTheOthersThrowTheirStatus() {
        // -6 is the number that maps to SDK_RES_FAIL.
        assertEquals(SDKStatusCode.SDK_RES_FAIL, SDKStatusCode.valueOf(-6));
        for (SDKStatusCode code : SDKStatusCode.values()) {
            assertEquals(code, SDKStatusCode.valueOf(code.getStatusCode()));
            try {
                SDKManager.throwAptLanriLorSDKException(code);
                // Reached only if no exception was thrown, which is allowed just for codes above
                // zero; zero counts as a failure.
                assertTrue(code + " returned", code.getStatusCode() > 0);
            } catch (LanriLorSDKException e) {
                assertTrue(code + " threw", code.getStatusCode() <= 0);
                assertEquals(code, e.getErrorCode());
            }
        }
    }

    @Test
    public void aFailedCallOrNoAnswerThrowsItsStatus() {
        ILanriLorSDKService service = (ILanriLorSDKService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILanriLorSDKService.class}, (proxy, method, args) -> {
                    if (answer instanceof RemoteException) {
                        throw (RemoteException) answer;
                    }
                    return answer;
                });
        SDKManager sdk = SDKManager.init(RuntimeEnvironment.getApplication(), service);

        // The agent's answers themselves: SDKManagerAgentTest.
        answer = new RemoteException();
        // A RemoteException from the service turns into SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.
        assertThrows(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE, sdk::isEnrolled);
        answer = null;
        // A null answer turns into SDK_RES_UNEXPECTED_EXCEPTION.
        assertThrows(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION, sdk::getServerName);
    }

    private static void assertThrows(SDKStatusCode expected, Callable<?> call) {
        try {
            call.call();
            fail("no exception, expected " + expected);
        } catch (LanriLorSDKException e) {
            assertEquals(expected, e.getErrorCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
