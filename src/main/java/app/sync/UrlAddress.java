/*
 * Address variant carrying a URL, read from and written to a channel buffer after the base address
 * fields as a one-byte length followed by that many raw bytes, which are decoded as UTF-8 on
 * demand.
 */
package app.sync;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;

public class UrlAddress extends Address2 {

  private final byte[] urlBytes;

  public UrlAddress(ChannelBuffer stream) {
    super(stream);

    // The length prefix is unsigned, so a URL holds 0 to 255 bytes.
    int length = stream.readUnsignedByte();
    urlBytes = new byte[length];
    stream.readBytes(urlBytes);
  }

  public String getURL() {
    return new String(urlBytes, Charset.forName("UTF-8"));
  }

  @Override
  public void write(ChannelBuffer channelBuffer) {
    super.write(channelBuffer);

    // writeByte keeps only the low 8 bits, so the length read back matches only for URLs of at
    // most 255 bytes.
    channelBuffer.writeByte(urlBytes.length);
    channelBuffer.writeBytes(urlBytes);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + Arrays.hashCode(urlBytes);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!super.equals(obj)) return false;
    // The class check makes an instance of another class unequal even when its URL bytes match.
    if (getClass() != obj.getClass()) return false;
    UrlAddress other = (UrlAddress) obj;
    if (!Arrays.equals(urlBytes, other.urlBytes)) return false;
    return true;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("URLAddress [url=");
    builder.append(getURL());
    builder.append("]");
    return builder.toString();
  }

}
