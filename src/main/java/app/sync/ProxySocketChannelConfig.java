/*
 * Socket configuration for a proxy channel. Standard socket options are read and written live on
 * the real channel's config, while the proxy host, port, credentials and SSL context are kept
 * here. setOption offers each key to the real config first and checks the proxy keys only if that
 * config declines, so a key it accepts never reaches these fields. buildProxy turns the stored
 * proxy fields into a ProxySettings2.
 */
package app.sync;

import java.util.Map;

import javax.net.ssl.SSLContext;

import org.jboss.netty.buffer.ChannelBufferFactory;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.socket.SocketChannelConfig;

public final class ProxySocketChannelConfig implements SocketChannelConfig {

	/**
	 * Its real channel backs every delegated getter and setter, so getRealChannel() must return
	 * non-null whenever one of them is called.
	 */
	private final ProxyChannel channel;
	private SSLContext sslContext;
	private String proxyHost;
	/**
	 * Used unless setProxyPort or the proxyPort option changes it.
	 */
	private int proxyPort = 8080;
	private String proxyUserName;
	private String proxyPassword;

	ProxySocketChannelConfig(ProxyChannel channel) {
		this.channel = channel;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public void setProxyUserName(String proxyUserName) {
		this.proxyUserName = proxyUserName;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public ProxyConfig buildProxy() {
		// Fields are read at call time, so call this after all options are set; unset host and
		// credentials are passed as null.
		return new ProxySettings2(proxyHost, proxyPort, proxyUserName, proxyPassword);
	}

	public void setSslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	public SSLContext getSslContext() {
		return this.sslContext;
	}

	@Override
	public void setOptions(Map<String, Object> options) {
		// The boolean result is dropped, so keys that neither config knows are ignored without
		// notice.
		for (Map.Entry<String, Object> e : options.entrySet()) {
			setOption(e.getKey(), e.getValue());
		}

	}

	@Override
	public boolean setOption(String key, Object value) {
		// The real config takes a key first; if it accepts, the proxy fields are left untouched
		// and true is returned.
		if (channel.getRealChannel().getConfig().setOption(key, value)) {
			// handled by the underlying channel's config
		} else if (key.equals("proxySslContext")) {
			setSslContext((SSLContext) value);
		} else if (key.equals("proxyHost")) {
			setProxyHost((String) value);
		} else if (key.equals("proxyPort")) {
			// The value must be an Integer: another type throws ClassCastException, and null
			// throws NullPointerException on unboxing.
			setProxyPort((Integer) value);
		} else if (key.equals("proxyAuthenticateUserName")) {
			setProxyUserName((String) value);
		} else if (key.equals("proxyAuthenticatePassword")) {
			setProxyPassword((String) value);
		} else {
			// An unknown key is reported as not handled and nothing is stored.
			return false;
		}
		return true;
	}

	@Override
	public int getReceiveBufferSize() {
		// This getter and every socket getter and setter below read or write the real channel's
		// config directly; no value is cached here.
		return channel.getRealChannel().getConfig().getReceiveBufferSize();
	}

	@Override
	public int getSendBufferSize() {
		return channel.getRealChannel().getConfig().getSendBufferSize();
	}

	@Override
	public int getSoLinger() {
		return channel.getRealChannel().getConfig().getSoLinger();
	}

	@Override
	public int getTrafficClass() {
		return channel.getRealChannel().getConfig().getTrafficClass();
	}

	@Override
	public boolean isKeepAlive() {
		return channel.getRealChannel().getConfig().isKeepAlive();
	}

	@Override
	public boolean isReuseAddress() {
		return channel.getRealChannel().getConfig().isReuseAddress();
	}

	@Override
	public boolean isTcpNoDelay() {
		return channel.getRealChannel().getConfig().isTcpNoDelay();
	}

	@Override
	public void setKeepAlive(boolean keepAlive) {
		channel.getRealChannel().getConfig().setKeepAlive(keepAlive);
	}

	@Override
	public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
		channel.getRealChannel().getConfig().setPerformancePreferences(connectionTime, latency, bandwidth);
	}

	@Override
	public void setReceiveBufferSize(int receiveBufferSize) {
		channel.getRealChannel().getConfig().setReceiveBufferSize(receiveBufferSize);
	}

	@Override
	public void setReuseAddress(boolean reuseAddress) {
		channel.getRealChannel().getConfig().setReuseAddress(reuseAddress);
	}

	@Override
	public void setSendBufferSize(int sendBufferSize) {
		channel.getRealChannel().getConfig().setSendBufferSize(sendBufferSize);
	}

	@Override
	public void setSoLinger(int soLinger) {
		channel.getRealChannel().getConfig().setSoLinger(soLinger);
	}

	@Override
	public void setTcpNoDelay(boolean tcpNoDelay) {
		channel.getRealChannel().getConfig().setTcpNoDelay(tcpNoDelay);
	}

	@Override
	public void setTrafficClass(int trafficClass) {
		channel.getRealChannel().getConfig().setTrafficClass(trafficClass);
	}

	@Override
	public ChannelBufferFactory getBufferFactory() {
		return channel.getRealChannel().getConfig().getBufferFactory();
	}

	@Override
	public int getConnectTimeoutMillis() {
		return channel.getRealChannel().getConfig().getConnectTimeoutMillis();
	}

	@Override
	public ChannelPipelineFactory getPipelineFactory() {
		return channel.getRealChannel().getConfig().getPipelineFactory();
	}

	@Override
	public void setBufferFactory(ChannelBufferFactory bufferFactory) {
		channel.getRealChannel().getConfig().setBufferFactory(bufferFactory);
	}

	@Override
	public void setConnectTimeoutMillis(int connectTimeoutMillis) {
		channel.getRealChannel().getConfig().setConnectTimeoutMillis(connectTimeoutMillis);
	}

	@Override
	public void setPipelineFactory(ChannelPipelineFactory pipelineFactory) {
		channel.getRealChannel().getConfig().setPipelineFactory(pipelineFactory);
	}

}
