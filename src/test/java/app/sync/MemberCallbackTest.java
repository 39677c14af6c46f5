package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * A join request's answer goes through MemberCallback: it makes the member a member only when the
 * answer is about the member's group and the member, and the parent hears of a failure as a
 * MembershipException as permanent as its cause.
 */
class MemberCallbackTest {

	private static final ChildKey GROUP = new ChildKey((byte) 12, 1, 100);
	private static final ChildKey USER = new ChildKey((byte) 26, 1, 7);

	/** Records what the parent callback is told. */
	private static final class Parent implements ResultCallback {
		Result success;
		LoadException error;

		@Override
		public void onSuccess(Result result) {
			success = result;
		}

		@Override
		public void onCancel(Result result) {
		}

		@Override
		public void onError(LoadException e) {
			error = e;
		}
	}

	@Test
	void joinedAnswerMakesAMember() {
		Member member = member(USER);
		Parent parent = new Parent();
		new MemberCallback(member, new CallContext(GROUP, null), parent).onSuccess(change(GROUP, USER, Member.MEMBER));
		assertTrue(member.isMember());
		assertSame(member, parent.success);
		assertNull(parent.error);
	}

	@Test
	void requestedAnswerIsNoMembership() {
		Member member = member(USER);
		Parent parent = new Parent();
		new MemberCallback(member, new CallContext(GROUP, null), parent).onSuccess(change(GROUP, USER, Member.REQUESTED));
		assertFalse(member.isMember());
		assertNull(parent.success);
		assertTrue(parent.error instanceof MembershipException);
	}

	@Test
	void answerAboutAnotherGroupIsRefused() {
		Member member = member(USER);
		Parent parent = new Parent();
		ChildKey otherGroup = new ChildKey((byte) 12, 1, 101);
		new MemberCallback(member, new CallContext(GROUP, null), parent).onSuccess(change(otherGroup, USER, Member.MEMBER));
		assertFalse(member.isMember());
		assertTrue(parent.error instanceof MembershipException);
	}

	@Test
	void permanentFailureStaysPermanent() {
		Member member = member(USER);
		Parent parent = new Parent();
		LoadException cause = new LoadException("unreadable ", member);
		new MemberCallback(member, new CallContext(GROUP, null), parent).onError(cause);
		assertTrue(parent.error instanceof MembershipException);
		assertSame(cause, parent.error.getCause());
		assertTrue(parent.error.isPermanent());
		assertFalse(parent.error.isRetryable());
		assertEquals(new ElementKey(GROUP, USER), parent.error.getKey());
	}

	private static Member member(ChildKey user) {
		ByteBuffer buffer = ByteBuffer.allocate(256);
		writeKey(buffer, user);
		buffer.put((byte) 1);
		field(buffer, "state", b -> b.put(Member.NONE));
		buffer.flip();
		Member member = new Member();
		member.readFields(buffer);
		return member;
	}

	private static MemberChange change(ChildKey group, ChildKey user, byte state) {
		ByteBuffer buffer = ByteBuffer.allocate(256);
		writeKey(buffer, new ChildKey((byte) 30, 1, 5));
		buffer.put((byte) 3);
		field(buffer, "group", group::toBytes);
		field(buffer, "member", user::toBytes);
		field(buffer, "state", b -> b.put(state));
		buffer.flip();
		MemberChange change = new MemberChange();
		change.readFields(buffer);
		return change;
	}

	/** The result's own level: only its key, under the group. */
	private static void writeKey(ByteBuffer buffer, ChildKey id) {
		buffer.put((byte) 1);
		field(buffer, "key", new ElementKey(GROUP, id)::toBytes);
	}

	private static void field(ByteBuffer buffer, String name, Consumer<ByteBuffer> value) {
		int lengthAt = buffer.position();
		buffer.putInt(0);
		buffer.putInt(name.hashCode());
		int start = buffer.position();
		value.accept(buffer);
		buffer.putInt(lengthAt, buffer.position() - start);
	}
}
