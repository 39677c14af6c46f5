/*
 * Authentication provider that answers with the username and password given at construction and
 * returns null for both the private key and the certificate, so only password credentials are
 * offered. The device reference is kept in a package-visible field but is not read here.
 */
package app.sync;

import com.lanladex.roof.capabilities.IAuthenticationProvider;

class DeviceCredentials
    implements IAuthenticationProvider
{

    DeviceCredentials(RoofDevice device, String username, String password)
    {
        this.device = device;
        this.username = username;
        this.password = password;
    }

    @Override
    public String getUsername()
    {
        return username;
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    @Override
    public DataBlock getUserPrivateKey()
    {
        return null;
    }

    @Override
    public UserCertificate getUserCertificate()
    {
        return null;
    }

    final RoofDevice device;
    private final String username;
    private final String password;
}
