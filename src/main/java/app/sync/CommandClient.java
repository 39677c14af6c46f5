/*
 * Sends command requests and cancellations as message envelopes through a Netty pipeline and
 * tracks each caller's future by message id. sendRequest stamps a fresh id and sendEnvelope writes
 * it, records the future in pendingResults and attaches a CommandCompletionListener that fails the
 * future if the write fails. sendCancel reuses the id of a future that is still pending, so the
 * other side can match it. The listener's failure also stops close(false) from waiting.
 */
package app.sync;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandClient extends AbstractConnection {
  static final Logger log = LoggerFactory.getLogger(CommandClient.class);
  
  /**
   * incrementAndGet starting from 0 means the first request id is 1.
   */
  private final AtomicInteger requestIdCounter = new AtomicInteger();
  /**
   * Guarded by this object's lock through the synchronized methods and the listener's synchronized
   * block.
   */
  final Map<Integer, CommandFuture<?>> pendingResults = new HashMap<Integer, CommandFuture<?>>();
  final Map<Integer, CommandFuture<?>> deliveredResults = new HashMap<Integer, CommandFuture<?>>(5);
  private final CodecProvider namespace;
  private final DataBlock securityContext;
  private final HmacPayloadVerifier signatureVerifier;
  /**
   * volatile so the polling loop in close sees a failure set by a write-completion thread.
   */
  volatile ProtocolException2 failure;

  
  
  public CommandClient(final ClientConfig config, final String codec, final ProtocolInitializationMessage request, final DataBlock key) {
    super(config, request);
    this.namespace = SerializerLookup.forName(codec);
    this.securityContext = key;
    this.signatureVerifier = new HmacPayloadVerifier(key);
  }
  
  
  /**
   * Creates a command executor over this connection.
   */
  public CommandExecutor newCommand() {
    return new CommandClient2(this);
  }
  
  /**
   * Terminate the connection.
   * @param force if false, waits until no command is pending or a send has failed.
   * @throws InterruptedException
   */
  @Override
  public void close(final boolean force) throws InterruptedException {
    if (!force) {
      // Polls every 200 ms with no timeout, until the pending map is empty or a send has failed.
      while (getPendingCount() > 0 && failure == null) {
        Thread.sleep(200L);
      }
    }
    super.close(force);
  }

  
  public synchronized int getPendingCount() {
    return pendingResults.size();
  }
  
  
  protected <P,R> int sendRequest(final Command<P,R> command,
      final P commandParameter, final CommandFuture<R> future, final PayloadParser parser, final RequestState reponse) {
    final MessageEnvelope envelope = new MessageEnvelope();
    final CommandRequest request = new CommandRequest();
    request.commandName = command.getName();
    request.commandId = command.getId();
    request.commandParameter = commandParameter;
    envelope.messageId = requestIdCounter.incrementAndGet();
    envelope.signer = parser;
    envelope.body = request;
    envelope.readOnly = command.isReadOnly();
    // Without a request state, the destination and flags keep their defaults.
    if (reponse != null) {
      envelope.destination = reponse.getRequest();
      envelope.flags = reponse.getFlags();
    }
    
    sendEnvelope(envelope, future);      
    return envelope.messageId;
  }
  
  
  <R> void sendCancel(final boolean mayInterruptIfRunning, final CommandFuture<R> future) {
    final MessageEnvelope envelope = new MessageEnvelope();
    final CancelCommand cancel = new CancelCommand();
    cancel.mayInterruptIfRunning = mayInterruptIfRunning;
    envelope.body = cancel;

    // sendEnvelope also moves the CommandFuture to the set of pending results, but we don't want that.
    sendRegistered(envelope, future);
  }

  
  protected synchronized <P,R> void sendEnvelope(final MessageEnvelope envelope, final CommandFuture<R> commandFuture) {
    final ChannelFuture writeResult = bootstrap.write(envelope);
    // The future is registered before the listener is attached, so a write that has already failed
    // still finds it when the listener removes it.
    pendingResults.put(envelope.messageId, commandFuture);
    writeResult.addListener(new CommandCompletionListener(this, envelope.messageId));
  }
  
  
  protected synchronized <R> void sendRegistered(final MessageEnvelope envelope, final CommandFuture<R> commandFuture) {
    // A future that is no longer pending gets no cancel message, only setCancelled(false).
    if (!pendingResults.containsValue(commandFuture)) {
      commandFuture.setCancelled(false);
      return;
    }
    // reuse the message id under which the future was registered
    for (final Integer messageId : pendingResults.keySet()) {
      if (commandFuture == pendingResults.get(messageId)) {
        envelope.messageId = messageId;
      }
    }
    final ChannelFuture writeResult = bootstrap.write(envelope);
    // The future also stays in pendingResults, where a failed cancel write is looked up by the
    // same id.
    deliveredResults.put(envelope.messageId, commandFuture);
    writeResult.addListener(new CommandCompletionListener(this, envelope.messageId));
  }


  final ProtocolException2 wrapException(final Throwable t) {
    if (t instanceof ProtocolException2) {
      return (ProtocolException2) t;
    } else {
      return new ProtocolException2(t);
    }
  }
  
  
  @Override
  protected void initPipeline(final ChannelPipeline pipeline, final ProtocolInitializationMessage request) {
    pipeline.addLast("headerDecoder", new ProtocolMessageDecoder());
    pipeline.addLast("headerEncoder", new ProtocolMessageEncoder());
    
    // Handlers are added in a fixed order, each optional one only when its feature byte appears in
    // request.features. The error decoder is always added, and the response handler is always
    // last, so it receives fully decoded messages.
    final boolean keepAlive = contains(request.features, (byte) 4);
    if (keepAlive) {
      pipeline.addLast("keepAliveDecoder", new KeepAlivePingDecoder());
      pipeline.addLast("keepAliveEncoder", new KeepAlivePingEncoder());
    }
    if (contains(request.features, (byte) 5)) {
      pipeline.addLast("fragmentCollector", new FragmentReassembler());
    }
    if (contains(request.features, (byte) 1)) {
      pipeline.addLast("addressingDecoder", new AddressingProtocolDecoder());
      pipeline.addLast("addressingEncoder", new AddressingProtocolEncoder());
    }
    if (contains(request.features, (byte) 3)) {
      pipeline.addLast("signatureDecoder", new SignatureDecoder(signatureVerifier));
      pipeline.addLast("signatureEncoder", new SigningEncoder());
    }
    pipeline.addLast("protocolErrorDecoder", new ErrorReplyDecoder());
		if (contains(request.features, (byte) 2)) {
	    pipeline.addLast("protocolDecoder", new CommandMessageDecoder(namespace));
	    pipeline.addLast("protocolEncoder", new CommandEncoder(namespace));
		}
    if (keepAlive) {
      // This handler depends on the same feature byte as the keep-alive codec pair added above.
      pipeline.addLast("keepAliveHandler", new KeepAliveHandler());
    }
    pipeline.addLast("responseHandler", new CommandResponseHandler(this));
  }

  
  
  /**
   * A linear scan, so an empty array gives false.
   */
  private boolean contains(final byte[] array, final byte lookup) {
    for (final byte b: array) {
      if (b == lookup) {
        return true;
      }
    }
    return false;
  }
}
