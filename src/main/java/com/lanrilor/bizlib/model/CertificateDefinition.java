/*
 * Holds a certificate's text fields and moves them through an Android Parcel as one array of nine
 * strings, with the id written as decimal text. The Parcel constructor and writeToParcel must
 * agree on the slot order. getCertificateBytes decodes the stored Base64 text on each call, and
 * the other getters return fields as stored.
 */
package com.lanrilor.bizlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * Parcelable definition of a certificate.
 */
public class CertificateDefinition implements Parcelable {

    /**
     * Parcelable requires this public static CREATOR; it rebuilds instances through the Parcel
     * constructor.
     */
    public static final Creator CREATOR = new CertificateDefinitionCreator();

    /**
     * Id of certificate.
     */
    private int id = -1;

    private String name = "";

    private String issuer = "";

    private String subject = "";
    /**
     * Certificate encoded in base64
     */
    private String encodedCertificate = "";

    private String serialNumber = "";

    private String password = "";

    private String type = "";

    private String format = "";
    private boolean identity = false;
    private boolean enabled = true;

    public CertificateDefinition(Parcel in) {
        // The length must match the nine strings written by writeToParcel, since readStringArray
        // fills this array in place.
        String[] fields = new String[9];
        in.readStringArray(fields);

        subject = fields[0];
        encodedCertificate = fields[1];
        serialNumber = fields[2];
        issuer = fields[3];
        password = fields[4];
        name = fields[5];
        format = fields[6];
        type = fields[7];
        // Slot 8 holds the id as text, e.g. "-1" parses back to -1; non-numeric text makes
        // parseInt throw NumberFormatException.
        id = Integer.parseInt(fields[8]);
    }

    /**
     * Get certificate bytes.
     *
     * @return certificate
     */
    public final byte[] getCertificateBytes() {
        // Decodes on every call, e.g. "AQI=" gives the bytes {1, 2}; text that is not valid Base64
        // makes decode throw IllegalArgumentException.
        return Base64.decode(encodedCertificate, Base64.DEFAULT);
    }

    public final String getPassword() {
        return password;
    }

    /**
     * Get certificate issuer.
     *
     * @return issuer
     */
    @SuppressWarnings("UnusedDeclaration")
    public final String getIssuer() {
        return issuer;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads these slots by index, so any change to this order must be made
        // there too.
        String[] fields = new String[]{subject, encodedCertificate, serialNumber, issuer, password, name, format, type, Integer.toString(id)};
        dest.writeStringArray(fields);
    }
}
