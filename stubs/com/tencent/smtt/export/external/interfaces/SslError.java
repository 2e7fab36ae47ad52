// Stand-in for Tencent X5's SslError: the SSL error of a page load (from android.net.http.SslError).
package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

public interface SslError {
    int getPrimaryError();

    String getUrl();

    SslCertificate getCertificate();
}
