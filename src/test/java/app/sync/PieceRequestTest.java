package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A piece requested through the RequestScheduler over loopback UDP: the peer answers with the
 * request's ticket, out of order, and only its packets reach the receiver.
 */
class PieceRequestTest {

	private static final class Part implements FilePart {
		final List<Integer> written = new CopyOnWriteArrayList<Integer>();
		final CountDownLatch complete = new CountDownLatch(1);

		@Override
		public void bind(ReceiverControl receiver) {
		}

		@Override
		public int limitFor(int subPiece) {
			return 3;
		}

		@Override
		public void write(Peer from, int index, ByteBuffer data) {
			written.add(index);
		}

		@Override
		public void onComplete() {
			complete.countDown();
		}

		@Override
		public void onAbort() {
		}

		@Override
		public void onStop() {
		}
	}

	@Test
	void blocksOfTheTicketFromTheAskedPeerCompleteThePiece() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try (DatagramSocket peer = new DatagramSocket(0, loopback);
				DatagramSocket stranger = new DatagramSocket(0, loopback)) {
			peer.setSoTimeout(5000);
			RequestScheduler scheduler = new RequestScheduler(new BlobOptions());
			Part part = new Part();
			PieceRef piece = new PieceRef(new PieceIndex((short) 2), FileHash.read(ByteBuffer.wrap(new byte[32])));
			scheduler.requestPiece(new AddressDescriptor((InetSocketAddress) peer.getLocalSocketAddress()), piece,
					1000, 0, null, null, part, 0, 1000);

			DatagramPacket received = new DatagramPacket(new byte[1200], 1200);
			peer.receive(received);
			ByteBuffer in = ByteBuffer.wrap(received.getData(), 0, received.getLength());
			assertEquals(0, in.get());
			ManagerKey ticket = new PieceRequestMessage(in).getManagerKey();
			SocketAddress client = received.getSocketAddress();

			stranger.send(data(ticket, 1, client));
			peer.send(data(new ManagerKey(12345), 1, client));
			peer.send(data(ticket, 2, client));
			peer.send(data(ticket, 0, client));
			peer.send(data(ticket, 1, client));

			assertTrue(part.complete.await(5, TimeUnit.SECONDS));
			assertEquals(List.of(2, 0, 1), part.written);
		}
	}

	private static DatagramPacket data(ManagerKey ticket, int index, SocketAddress to) {
		ByteBuffer out = ByteBuffer.allocate(64);
		out.put((byte) 0);
		out.put((byte) -31);
		ticket.toBytes(out);
		out.putInt(index);
		out.putInt(index + 1);
		out.putShort((short) -1);
		out.put(new byte[] { 1, 2, 3 });
		return new DatagramPacket(out.array(), out.position(), to);
	}
}
