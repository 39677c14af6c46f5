/*
 * Supplies credentials: the certificate and private key are tried first, then username and
 * password.
 */
package com.lanladex.roof.capabilities;

import app.sync.Certificate;
import app.sync.DataBlock;

public interface IAuthenticationProvider {
    public String getUsername();
    public String getPassword();
    public Certificate getUserCertificate();
    public DataBlock getUserPrivateKey();
}
