package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * Sends request messages to their receivers.
 */
public class MessageSender extends SenderBase implements SenderApi {

  /**
   * Create a new instance.
   */
  public MessageSender(SenderContext context) {
    super(context);
  }

  /**
   * The send methods only hand the request to the channel and return. Results arrive later through
   * the receiver.
   */
  public void sendToTarget(TargetSink receiver, HashedFile hash, ElementKey key) {
    channel.send(new TargetSend(hash, key), receiver);
  }

  public void sendSimple(Holder receiver, HashedFile request) {
    channel.send(new SimpleSend(request), receiver);
  }

  @Override
  public void sendWithHeader(HeaderSink receiver,
      HashedFile hash,
      Chunk2 header,
      ChunkKey keyList) {
    channel.send(new HeaderSend(hash, header, keyList), receiver);
  }

  /**
   * Blocks until the result at position 0 arrives and returns nothing. A timeout is rethrown as
   * RuntimeException.
   */
  public void sendBlocking(HashedFile hash,
      Chunk2 header,
      ChunkKey keyList) {
    VoidFuture receiver = new VoidFuture();
    // Goes through the overridable sendWithHeader, so a subclass override also applies here.
    sendWithHeader(receiver, hash, header, keyList);
    try {
      receiver.awaitVoid(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  public void sendArray(ArraySink receiver, ElementKey[] keys, boolean hashFirst, FileHash table) {
    channel.send(new ArraySend(keys, hashFirst, table), receiver);
  }

  public void sendEvent(EventSink receiver, FileHash table) {
    channel.send(new EventSend(table), receiver);
  }

  @Override
  public void sendIndexed(IndexedSink receiver, FileHash table, int position, FileMarker offset) {
    channel.send(new IndexedSend(table, position, offset), receiver);
  }

  @Override
  public void sendOptions(OptionsSink receiver, FileMarker request) {
    channel.send(new OptionsSend(request), receiver);
  }

  @Override
  public void sendTimed(TimedSink receiver, long records, BlobStore file, int offset, int timeout,
      FileMarker offset2) {
    channel.send(new TimedSend(records, file, offset, timeout, offset2), receiver);
  }

  public void sendKeyed(KeyedTarget receiver, FileHash hash, ElementKey key, FileMarker decode) {
    channel.send(new KeyedRecord(hash, key, decode), receiver);
  }

  /**
   * Same blocking pattern as sendBlocking, with a KeyedVoidFuture receiving the KeyedRecord's
   * result.
   */
  public void sendKeyedBlocking(FileHash hash, ElementKey key, FileMarker decode) {
    KeyedVoidFuture receiver = new KeyedVoidFuture();
    sendKeyed(receiver, hash, key, decode);
    try {
      receiver.awaitVoid(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void sendFirst(StatusSink receiver, FileHash table) {
    channel.send(new FirstSend(table), receiver);
  }

  @Override
  public void sendDelayed(DelayedSink receiver, FileHash table, long name) {
    channel.send(new DelayedSend(table, name), receiver);
  }

  @Override
  public void sendRetry(Container2 receiver, long initial, int records, FileMarker last) {
    channel.send(new RetrySend(initial, records, last), receiver);
  }
}
