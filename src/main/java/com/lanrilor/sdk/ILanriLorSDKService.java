/*
 * Defines the calls an app makes to the management agent, together with the binder code that
 * carries them. A client passes the agent's IBinder to Stub.asInterface and gets back either the
 * in-process Stub or a Proxy. Proxy.call writes the interface token and one argument array and
 * reads back one value. Stub.onTransact checks the token, reads that array and hands it to
 * dispatch, which casts each slot back to its parameter type. The indexes used in dispatch and in
 * the Proxy methods must match each other and the declaration order, and METHOD_COUNT must equal
 * the number of methods.
 */
package com.lanrilor.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

/**
 * The device-management agent's service interface (bound with action
 * "com.lanrilor.sdk.ILanriLorSDKService"), written as the Java an AIDL compiler makes: the
 * interface, a Stub that the agent's service extends, and a Proxy for a remote binder. Transaction
 * FIRST_CALL_TRANSACTION + n calls method n in declaration order; its arguments travel as one
 * Parcel array and its result as one Parcel value.
 */
public interface ILanriLorSDKService extends IInterface {
    /**
     * Index 0. Every int result crosses the binder boxed as an Integer and the Proxy unboxes it,
     * so the service must return a value and never a null.
     */
    int getAPIVersion() throws RemoteException;
    int setPasscode(String passcode) throws RemoteException;
    int resetPasscode() throws RemoteException;
    int authenticateUser(String username, String password) throws RemoteException;
    int validatePasscode(String passcode) throws RemoteException;
    int isSSOEnabled() throws RemoteException;
    int getSSOGracePeriod() throws RemoteException;
    int getSSORemainingGracePeriod() throws RemoteException;
    int isSSOSessionValid() throws RemoteException;
    int createSSOSession() throws RemoteException;
    String getServerName() throws RemoteException;
    int isCompliant() throws RemoteException;
    int isCompromised() throws RemoteException;
    int isEnterprise() throws RemoteException;
    int isEnrolled() throws RemoteException;
    /**
     * Index 15. The four strings travel in this order as slots 0 to 3 of the argument array.
     */
    int autoEnroll(String serverUrl, String groupId, String username, String password) throws RemoteException;
    int autoUnenroll() throws RemoteException;
    /**
     * Index 17. The result goes through writeValue and readValue, so CertificateDefinition must be
     * a type Parcel can write, and the reading side must load it through Stub's class loader.
     */
    CertificateDefinition getAuthCertificate(String certificateType) throws RemoteException;
    /**
     * The int argument is boxed to an Integer in the varargs array, and dispatch case 18 casts it
     * back with (Integer).
     */
    String getSessionToken(int proxyType) throws RemoteException;
    int setSessionToken(int proxyType, String token) throws RemoteException;
    String getKrbToken(String serverPrincipalName) throws RemoteException;
    /**
     * The long result crosses the binder as a Long, and the Proxy casts it with (Long).
     */
    long getDeviceLastCheckinTime() throws RemoteException;
    int getAuthenticationType() throws RemoteException;
    /**
     * For the void calls, dispatch returns null, so the reply still carries a value after the
     * no-exception header, and the Proxy discards it.
     */
    void requestEnterpriseWipe() throws RemoteException;
    void requestFactoryReset() throws RemoteException;
    void requestEnterpriseReset() throws RemoteException;
    void rebootDevice() throws RemoteException;
    boolean hasAPIPermission() throws RemoteException;
    String getDeviceUid() throws RemoteException;
    int isAllowedSSID() throws RemoteException;
    String getGroupId() throws RemoteException;
    String getCustomSettings() throws RemoteException;
    int checkInDevice() throws RemoteException;
    String checkOutDevice(String macAddress, String eulaId, String eulaPayload) throws RemoteException;
    String acceptCheckoutEULA(String eulaId, boolean accepted) throws RemoteException;
    String getSharedDeviceStatus() throws RemoteException;
    int isDNDEnabled() throws RemoteException;
    int getDNDStatus() throws RemoteException;
    int setDNDStatus(boolean status) throws RemoteException;
    String getApplicationProfile() throws RemoteException;
    String getRestrictionPolicy() throws RemoteException;
    String getIntegratedAuthenticationProfile() throws RemoteException;
    String getPasscodePolicy() throws RemoteException;
    String getAnchorAppStatus() throws RemoteException;
    /**
     * The float result crosses the binder as a Float.
     */
    float getConsoleVersion() throws RemoteException;
    int reportAnalytics(String analyticsJson) throws RemoteException;
    String getProfileGroupJSONByUUID(String uuid) throws RemoteException;
    /**
     * Raw List results are written element by element with writeValue, and readValue rebuilds them
     * as a new list on the calling side.
     */
    List getAllProfiles() throws RemoteException;
    List getProfileGroupJSONByType(String type) throws RemoteException;
    boolean removeProfile(String uuid) throws RemoteException;
    boolean registerProfileListener(String type) throws RemoteException;
    int reportApplicationProfile(String bundleId, boolean onlyReportLatest) throws RemoteException;
    int sendAppDataForDiagnosticLog(String appData) throws RemoteException;
    /**
     * The descriptor is written as a Parcelable inside the argument array, and binder hands the
     * receiving process its own file descriptor for it.
     */
    int uploadApplicationLogs(ParcelFileDescriptor logs) throws RemoteException;
    String getEnrollmentPassword(String packageName) throws RemoteException;
    String getEnrollmentUsername(String packageName) throws RemoteException;
    String getUserId(String packageName) throws RemoteException;
    /**
     * Index 57, the last one, which is why METHOD_COUNT is 58.
     */
    String register(String packageName, String username, boolean updateSilently) throws RemoteException;
    /**
     * Abstract: the agent's service supplies the method bodies, and this class only turns incoming
     * transactions into calls on them.
     */
    abstract class Stub extends Binder implements ILanriLorSDKService {
        /**
         * Interface token written first by Proxy.call and checked by enforceInterface. Client and
         * service must use the same string.
         */
        private static final String DESCRIPTOR = "com.lanrilor.sdk.ILanriLorSDKService";
        /**
         * Valid codes run from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 57. Any other
         * code is left to Binder's default handling.
         */
        private static final int METHOD_COUNT = 58;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it in the
            // same process, so asInterface can return it directly without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process gives the Stub itself. Any
         * other binder is wrapped in a Proxy.
         */
        public static ILanriLorSDKService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILanriLorSDKService) {
                return (ILanriLorSDKService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers a request for the interface name with DESCRIPTOR, without reading an
            // argument array.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Example: code FIRST_CALL_TRANSACTION + 17 gives method 17, which dispatch routes to
            // getAuthCertificate.
            int method = code - FIRST_CALL_TRANSACTION;
            if (method < 0 || method >= METHOD_COUNT) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws if the token the caller wrote does not match DESCRIPTOR,
            // before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // Reading with Stub's class loader lets the array hold argument types from this
            // package's code as well as platform types.
            Object result = dispatch(method, data.readArray(Stub.class.getClassLoader()));
            // The no-exception header must come before the value, because Proxy.call reads them in
            // that order with readException and then readValue.
            reply.writeNoException();
            reply.writeValue(result);
            return true;
        }

        /**
         * Each slot of the array must hold the boxed type of its parameter. A null in an Integer
         * or Boolean slot throws NullPointerException when unboxed, and an array shorter than the
         * method needs throws ArrayIndexOutOfBoundsException.
         */
        private Object dispatch(int method, Object[] a) throws RemoteException {
            switch (method) {
                case 0: return getAPIVersion();
                case 1: return setPasscode((String) a[0]);
                case 2: return resetPasscode();
                case 3: return authenticateUser((String) a[0], (String) a[1]);
                case 4: return validatePasscode((String) a[0]);
                case 5: return isSSOEnabled();
                case 6: return getSSOGracePeriod();
                case 7: return getSSORemainingGracePeriod();
                case 8: return isSSOSessionValid();
                case 9: return createSSOSession();
                case 10: return getServerName();
                case 11: return isCompliant();
                case 12: return isCompromised();
                case 13: return isEnterprise();
                case 14: return isEnrolled();
                case 15: return autoEnroll((String) a[0], (String) a[1], (String) a[2], (String) a[3]);
                case 16: return autoUnenroll();
                case 17: return getAuthCertificate((String) a[0]);
                case 18: return getSessionToken((Integer) a[0]);
                case 19: return setSessionToken((Integer) a[0], (String) a[1]);
                case 20: return getKrbToken((String) a[0]);
                case 21: return getDeviceLastCheckinTime();
                case 22: return getAuthenticationType();
                // Void methods return null so that onTransact writes a reply value for every
                // method in the same way.
                case 23: requestEnterpriseWipe(); return null;
                case 24: requestFactoryReset(); return null;
                case 25: requestEnterpriseReset(); return null;
                case 26: rebootDevice(); return null;
                case 27: return hasAPIPermission();
                case 28: return getDeviceUid();
                case 29: return isAllowedSSID();
                case 30: return getGroupId();
                case 31: return getCustomSettings();
                case 32: return checkInDevice();
                case 33: return checkOutDevice((String) a[0], (String) a[1], (String) a[2]);
                case 34: return acceptCheckoutEULA((String) a[0], (Boolean) a[1]);
                case 35: return getSharedDeviceStatus();
                case 36: return isDNDEnabled();
                case 37: return getDNDStatus();
                case 38: return setDNDStatus((Boolean) a[0]);
                case 39: return getApplicationProfile();
                case 40: return getRestrictionPolicy();
                case 41: return getIntegratedAuthenticationProfile();
                case 42: return getPasscodePolicy();
                case 43: return getAnchorAppStatus();
                case 44: return getConsoleVersion();
                case 45: return reportAnalytics((String) a[0]);
                case 46: return getProfileGroupJSONByUUID((String) a[0]);
                case 47: return getAllProfiles();
                case 48: return getProfileGroupJSONByType((String) a[0]);
                case 49: return removeProfile((String) a[0]);
                case 50: return registerProfileListener((String) a[0]);
                case 51: return reportApplicationProfile((String) a[0], (Boolean) a[1]);
                case 52: return sendAppDataForDiagnosticLog((String) a[0]);
                case 53: return uploadApplicationLogs((ParcelFileDescriptor) a[0]);
                case 54: return getEnrollmentPassword((String) a[0]);
                case 55: return getEnrollmentUsername((String) a[0]);
                case 56: return getUserId((String) a[0]);
                case 57: return register((String) a[0], (String) a[1], (Boolean) a[2]);
                // onTransact's range check sends only 0 to 57 here, so this branch is reached only
                // if METHOD_COUNT exceeds the cases handled.
                default: throw new IllegalArgumentException("Unknown method " + method);
            }
        }

        /**
         * Client side for a binder in another process. Each method forwards to call with its fixed
         * index and its arguments.
         */
        private static final class Proxy implements ILanriLorSDKService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy, so binder identity checks
                // compare the remote object.
                return mRemote;
            }

            /**
             * With no arguments, varargs passes an empty array, which still matches dispatch for
             * parameterless methods. Both parcels come from the pool and go back to it in the
             * finally block, even when transact or readException throws.
             */
            private Object call(int method, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because the Stub checks it before reading the argument
                    // array.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeArray(args);
                    // Flag 0 makes a blocking call that waits for the reply to be filled in.
                    mRemote.transact(FIRST_CALL_TRANSACTION + method, data, reply, 0);
                    // Rethrows an exception the remote side wrote in place of the no-exception
                    // header, before any value is read.
                    reply.readException();
                    // Returns the boxed result. Each method casts it to its declared type, and
                    // methods with primitive results unbox it.
                    return reply.readValue(Stub.class.getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A null or differently typed reply makes this cast or its unboxing throw on the
             * calling side.
             */
            @Override public int getAPIVersion() throws RemoteException { return (Integer) call(0); }
            @Override public int setPasscode(String passcode) throws RemoteException { return (Integer) call(1, passcode); }
            @Override public int resetPasscode() throws RemoteException { return (Integer) call(2); }
            @Override public int authenticateUser(String username, String password) throws RemoteException { return (Integer) call(3, username, password); }
            @Override public int validatePasscode(String passcode) throws RemoteException { return (Integer) call(4, passcode); }
            @Override public int isSSOEnabled() throws RemoteException { return (Integer) call(5); }
            @Override public int getSSOGracePeriod() throws RemoteException { return (Integer) call(6); }
            @Override public int getSSORemainingGracePeriod() throws RemoteException { return (Integer) call(7); }
            @Override public int isSSOSessionValid() throws RemoteException { return (Integer) call(8); }
            @Override public int createSSOSession() throws RemoteException { return (Integer) call(9); }
            @Override public String getServerName() throws RemoteException { return (String) call(10); }
            @Override public int isCompliant() throws RemoteException { return (Integer) call(11); }
            @Override public int isCompromised() throws RemoteException { return (Integer) call(12); }
            @Override public int isEnterprise() throws RemoteException { return (Integer) call(13); }
            @Override public int isEnrolled() throws RemoteException { return (Integer) call(14); }
            @Override public int autoEnroll(String serverUrl, String groupId, String username, String password) throws RemoteException { return (Integer) call(15, serverUrl, groupId, username, password); }
            @Override public int autoUnenroll() throws RemoteException { return (Integer) call(16); }
            @Override public CertificateDefinition getAuthCertificate(String certificateType) throws RemoteException { return (CertificateDefinition) call(17, certificateType); }
            /**
             * proxyType is autoboxed into the argument array as an Integer, which matches the
             * (Integer) cast in dispatch case 18.
             */
            @Override public String getSessionToken(int proxyType) throws RemoteException { return (String) call(18, proxyType); }
            @Override public int setSessionToken(int proxyType, String token) throws RemoteException { return (Integer) call(19, proxyType, token); }
            @Override public String getKrbToken(String serverPrincipalName) throws RemoteException { return (String) call(20, serverPrincipalName); }
            @Override public long getDeviceLastCheckinTime() throws RemoteException { return (Long) call(21); }
            @Override public int getAuthenticationType() throws RemoteException { return (Integer) call(22); }
            /**
             * Only a remote exception matters for void calls; call still waits for the reply and
             * checks it.
             */
            @Override public void requestEnterpriseWipe() throws RemoteException { call(23); }
            @Override public void requestFactoryReset() throws RemoteException { call(24); }
            @Override public void requestEnterpriseReset() throws RemoteException { call(25); }
            @Override public void rebootDevice() throws RemoteException { call(26); }
            @Override public boolean hasAPIPermission() throws RemoteException { return (Boolean) call(27); }
            @Override public String getDeviceUid() throws RemoteException { return (String) call(28); }
            @Override public int isAllowedSSID() throws RemoteException { return (Integer) call(29); }
            @Override public String getGroupId() throws RemoteException { return (String) call(30); }
            @Override public String getCustomSettings() throws RemoteException { return (String) call(31); }
            @Override public int checkInDevice() throws RemoteException { return (Integer) call(32); }
            @Override public String checkOutDevice(String macAddress, String eulaId, String eulaPayload) throws RemoteException { return (String) call(33, macAddress, eulaId, eulaPayload); }
            @Override public String acceptCheckoutEULA(String eulaId, boolean accepted) throws RemoteException { return (String) call(34, eulaId, accepted); }
            @Override public String getSharedDeviceStatus() throws RemoteException { return (String) call(35); }
            @Override public int isDNDEnabled() throws RemoteException { return (Integer) call(36); }
            @Override public int getDNDStatus() throws RemoteException { return (Integer) call(37); }
            @Override public int setDNDStatus(boolean status) throws RemoteException { return (Integer) call(38, status); }
            @Override public String getApplicationProfile() throws RemoteException { return (String) call(39); }
            @Override public String getRestrictionPolicy() throws RemoteException { return (String) call(40); }
            @Override public String getIntegratedAuthenticationProfile() throws RemoteException { return (String) call(41); }
            @Override public String getPasscodePolicy() throws RemoteException { return (String) call(42); }
            @Override public String getAnchorAppStatus() throws RemoteException { return (String) call(43); }
            @Override public float getConsoleVersion() throws RemoteException { return (Float) call(44); }
            @Override public int reportAnalytics(String analyticsJson) throws RemoteException { return (Integer) call(45, analyticsJson); }
            @Override public String getProfileGroupJSONByUUID(String uuid) throws RemoteException { return (String) call(46, uuid); }
            @Override public List getAllProfiles() throws RemoteException { return (List) call(47); }
            @Override public List getProfileGroupJSONByType(String type) throws RemoteException { return (List) call(48, type); }
            @Override public boolean removeProfile(String uuid) throws RemoteException { return (Boolean) call(49, uuid); }
            @Override public boolean registerProfileListener(String type) throws RemoteException { return (Boolean) call(50, type); }
            /**
             * The boolean is boxed as a Boolean in slot 1, which matches the (Boolean) cast in
             * dispatch case 51.
             */
            @Override public int reportApplicationProfile(String bundleId, boolean onlyReportLatest) throws RemoteException { return (Integer) call(51, bundleId, onlyReportLatest); }
            @Override public int sendAppDataForDiagnosticLog(String appData) throws RemoteException { return (Integer) call(52, appData); }
            @Override public int uploadApplicationLogs(ParcelFileDescriptor logs) throws RemoteException { return (Integer) call(53, logs); }
            @Override public String getEnrollmentPassword(String packageName) throws RemoteException { return (String) call(54, packageName); }
            @Override public String getEnrollmentUsername(String packageName) throws RemoteException { return (String) call(55, packageName); }
            @Override public String getUserId(String packageName) throws RemoteException { return (String) call(56, packageName); }
            /**
             * Index 57 must stay equal to dispatch case 57 and below METHOD_COUNT.
             */
            @Override public String register(String packageName, String username, boolean updateSilently) throws RemoteException { return (String) call(57, packageName, username, updateSilently); }
        }
    }
}
