package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Asks the server for the groups whose names match a term, on behalf of the logged-in session's
 * user.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: the type code 7786, the field tags
 * (the hash codes of the field names), the term as UTF-8 bytes, and the reply, a GroupSearchReply.
 */
class GroupSearcher extends TaskServiceRequest<GroupSearcher, GroupSearchReply> {

	private ChildKey searcher;
	private String term;
	private byte elementType;
	private int maxResults;
	private boolean hideUnlisted;

	/** A searcher that talks to the server of the logged-in session. */
	GroupSearcher() {
		super(AccountRegistry.getInstance().getFragmentStore().getClientConfig());
	}

	@Override
	public short getType() {
		return 7786;
	}

	@Override
	protected CommandDefinition<GroupSearcher, GroupSearchReply> getCommand() {
		return GroupSearchCommandDef.SEARCH_GROUPS;
	}

	/**
	 * Sends the search and waits for the server's answer.
	 *
	 * @param searcher the user who searches
	 * @param term what the names are matched with
	 * @param elementType the type code of the accounts searched for
	 * @param maxResults how many results the server returns at most
	 * @param hideUnlisted whether groups that are not listed are left out
	 * @throws IndexException the error the server answered with
	 * @throws SearchException if the server could not be reached or the wait was interrupted
	 */
	SearchResult[] search(ChildKey searcher, String term, byte elementType, int maxResults, boolean hideUnlisted)
			throws SearchException, IndexException {
		this.searcher = searcher;
		this.term = term;
		this.elementType = elementType;
		this.maxResults = maxResults;
		this.hideUnlisted = hideUnlisted;
		execute();
		try {
			GroupSearchReply reply = awaitReply();
			return reply == null ? new SearchResult[0] : reply.getResults();
		} catch (ProtocolException2 e) {
			if (e.getCause() instanceof IndexException) {
				throw (IndexException) e.getCause();
			}
			throw new SearchException("The group search failed", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new SearchException("The group search was interrupted", e);
		}
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw);
		int countOffset = reserveCount(out);
		int parserOffset = reserveParserCount(parserRaw);
		byte fieldsCount = 0;

		fieldsCount++;
		int fieldOffset = writeFieldHeader(out, "searcher".hashCode());
		searcher.toBytes(out);
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "term".hashCode());
		out.put(term.getBytes(StandardCharsets.UTF_8));
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "elementType".hashCode());
		out.put(elementType);
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "maxResults".hashCode());
		IntCodec.writeInt(maxResults, out);
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "hideUnlisted".hashCode());
		out.put(hideUnlisted ? (byte) 1 : (byte) 0);
		writeFieldLength(out, fieldOffset);

		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class GroupSearchCommandDef extends CommandDef<GroupSearcher, GroupSearchReply> {
		static final GroupSearchCommandDef SEARCH_GROUPS = new GroupSearchCommandDef();

		private GroupSearchCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, GroupSearcher.class, GroupSearchReply.class);
		}
	}
}
