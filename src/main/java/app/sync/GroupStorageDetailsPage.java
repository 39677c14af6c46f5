package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Facade for the group storage details page.
 * 
 */
public class GroupStorageDetailsPage extends PageBase
{
	/** Header of the page. */
	private final PageHeader		pageHeader;

	/**
	 * Filled by the background loader with one row per returned group key, in key order, so index
	 * i here matches index i in every getter below.
	 */
	private List<GroupRow>			groupRows;

	/**
	 * Storage-wide count taken from the first quota entry; it can differ from the number of rows,
	 * which getRowCount returns.
	 */
	private int						groupCount;

	private long					totalSpace;

	private final CompanyName		storage;

	private AccountRegistry			fileStore;

	/**
	 * Creates a new facade for the group storage details page and starts
	 * loading the group details in the background.
	 * 
	 */
	public GroupStorageDetailsPage(Session2 session, FileMarker filter,
			CompanyName company)
	{
		MigrationTask task = session.getTaskQueue();
		storage = company;
		fileStore = session.getAccountRegistry();
		pageHeader = new PageHeader(
				Messages3.getString("GroupStorageDetails.header")); //$NON-NLS-1$
		groupRows = Collections.synchronizedList(new ArrayList<GroupRow>());
		groupCount = 0;
		totalSpace = 0L;

		// Started only after every field is set, because the loader writes into groupRows and the
		// count fields from another thread.
		session.getTaskRunner().execute(
				new GroupStorageLoader(this, task, filter, company));
	}

	/**
	 * Called on the loader thread. Keys, member lists, counts and quotas are all read at the same
	 * index i, so each array must be at least as long as the key array. Load failures become a
	 * FeedbackException carrying the page's loading message; an IndexException becomes unchecked.
	 */
	void loadGroups(MigrationTask phase, FileMarker filter, CompanyName company)
			throws FeedbackException
	{
		KeyListResponse up = new KeyListResponse();
		try
		{
			phase.fill(up, company, filter);
			up.awaitResult();

			ChildKey[] groupFolders = up.getKeys();
			// This local shadows the field: it is the number of returned keys, while the field
			// holds the count reported by the storage.
			int groupCount = groupFolders.length;
			ChildKey[][] members = up.getKeyLists();
			int[] ids = up.getCounts();
			GroupQuota[] status = up.getQuotas();

			// The first quota entry carries the storage-wide totals as well as the first group's
			// used space.
			assert status.length >= 1;
			this.groupCount = status[0].getGroupCount();
			this.totalSpace = status[0].getTotalSpace();

			AdminAccount[] groups = new AdminAccount[groupCount];
			// look up all the groups
			for (int i = 0; i < groups.length; ++i)
			{
				groups[i] = (AdminAccount) fileStore.lookup(groupFolders[i]);
			}

			for (int i = 0; i < groups.length; ++i)
			{
				AdminAccount group = groups[i];
				GroupRow row = new GroupRow(this);
				row.groupId = ids[i];
				row.members = joinUserNames(members, fileStore, i);
				row.sizeBytes = status[i].getUsedSpace();

				// load the group itself to read its name and root path
				try
				{
					// A failing group load still adds a row, marked inaccessible and without a
					// path, so row indexes stay aligned with the keys.
					group.load(0);
					row.accessible = true;
					row.groupName = group.getNameString();
					row.path = group.getRootRef();
				} catch (ItemException ex)
				{
					// inaccessible
					if (ex.isHiddenError())
					{
						row.accessible = false;
						row.groupName = "(" + Messages3.getString("GroupStorageDetails.hidden") + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					} else
					{
						row.accessible = false;
						row.groupName = "(" + Messages3.getString("GroupStorageDetails.notAvailable") + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				groupRows.add(row);
				assert groupRows.size() == i + 1;
			}
		} catch (ConversionAbort e)
		{
			throw new FeedbackException(
					Messages3.getString("GroupStorageDetails.loadingErrorMessage"), e); //$NON-NLS-1$
		} catch (ItemException e)
		{
			throw new FeedbackException(
					Messages3.getString("GroupStorageDetails.loadingErrorMessage"), e); //$NON-NLS-1$
		} catch (NonExistingCompanyException e)
		{
			throw new FeedbackException(
					Messages3.getString("GroupStorageDetails.loadingErrorMessage"), e); //$NON-NLS-1$
		} catch (IndexException e)
		{
			throw new RuntimeException(e);
		}

	}

	/**
	 * Joins the names of the members of group index with ", ", e.g. two members give "a, b"; a
	 * group without members gives an empty string.
	 */
	private String joinUserNames(ChildKey[][] keylist, AccountRegistry search,
			int index) throws ItemException
	{
		StringBuffer descr = new StringBuffer();
		for (int i = 0; i < keylist[index].length; ++i)
		{
			Fragment account = (Fragment) search.lookup(keylist[index][i]);
			account.load(0);
			if (i > 0)
				descr.append(", "); //$NON-NLS-1$
			descr.append(account.getNameString());
		}
		return descr.toString();
	}

	/**
	 * Returns the display name of this storage.
	 * 
	 */
	public String getStorageName()
	{
		// Shown before a company is known.
		if (storage == null)
			return "..."; //$NON-NLS-1$
		return storage.getName();
	}

	/**
	 * Returns the storage space used by all listed groups.
	 * 
	 */
	public String getTotalSizeText()
	{
		// Sums only the loaded rows, so it is 0 before loading ends and can differ from
		// getStorageSizeText, which uses the storage-reported total.
		long sum = 0;
		synchronized (this.groupRows)
		{
			for (GroupRow row : this.groupRows)
				sum += row.sizeBytes;
		}
		return TimeFormat.format(sum);
	}

	/**
	 * Returns <code>true</code> if the group at the given index could be
	 * loaded or <code>false</code> if it is hidden or not available.
	 * 
	 */
	public boolean isGroupAccessible(int i)
	{
		return groupRows.get(i).accessible;
	}

	/**
	 * Returns the display name of the group at the given index or, if
	 * inaccessible, a note that it is hidden or not available.
	 * 
	 */
	public String getGroupName(int i)
	{
		return groupRows.get(i).groupName;
	}

	/**
	 * Returns the remote path of the given group or <code>null</code> if
	 * inaccessible.
	 * 
	 */
	public NodeRef getGroupPath(int i)
	{
		return groupRows.get(i).path;
	}

	/**
	 * Returns a list of all users belonging to the group at the given index.
	 * 
	 */
	public String getGroupMembers(int i)
	{
		return groupRows.get(i).members;
	}

	/**
	 * Returns the group id for a given index.
	 * 
	 */
	public String getGroupId(int i)
	{
		return Integer.toString(groupRows.get(i).groupId);
	}

	/**
	 * Returns the currently used storage size for the given group in their
	 * units.
	 * 
	 */
	public String getGroupSizeText(int i)
	{
		return TimeFormat.format(groupRows.get(i).sizeBytes);
	}

	/**
	 * Returns the number of loaded groups at the storage.
	 * 
	 */
	public int getRowCount()
	{
		return groupRows.size();
	}

	/**
	 * Count reported by the storage, not the number of loaded rows.
	 */
	public int getStorageGroupCount()
	{
		return groupCount;
	}

	public String getStorageGroupCountText()
	{
		return Integer.toString(groupCount);
	}

	/**
	 * Returns the total storage size as text.
	 * 
	 */
	public String getStorageSizeText()
	{
		return TimeFormat.format(totalSpace);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTitle()
	{
		return Messages3.getString(
				"GroupStorageDetails.title", getStorageName()); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PageHeader createSummary()
	{
		return pageHeader;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DialogContext createPanel()
	{
		DialogContext dialog = new DialogContext(DialogHost.getParentShell(),
				null, Messages3.getString("HelpKnowledgebaseAction.0")); //$NON-NLS-1$

		dialog.setHelpLink(app.sync.HelpLinks.knowledgeBase());
		return dialog;
	}
}
