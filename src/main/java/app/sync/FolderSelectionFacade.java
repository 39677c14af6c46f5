package app.sync;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Single-folder picker. validate() checks the chosen folder, and getFolderId resolves it with
 * folderIdKey.
 */
public class FolderSelectionFacade extends FolderPickerBase implements
        FolderListing {

    private final ActionHost owner;

    private String title;

    private String selectedPath;
    private TreeNode selectedFolder;

    private FolderFilter folderFilter;
    private final String folderIdKey;
    private boolean allowNonEmpty;

    public FolderSelectionFacade(ActionHost owner, String folderIdKey) {
        super(owner.getSession());
        this.owner = owner;
        selectedPath = "";
        title = Messages3.getString("FolderSelectionDialog.Title");
        folderFilter = new AcceptAllFilter();
        this.folderIdKey = folderIdKey;
    }

    @Override
    public DialogContext createContext() {
        return new FolderSelectionContext(this);
    }

    @Override
    public PageHeader getHeader() {
        return null;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setFilter(FolderFilter filter) {
        folderFilter = filter;
    }

    /** The folder chosen in the picker, or null. */
    public TreeNode getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(TreeNode selectedFolder) {
        this.selectedFolder = selectedFolder;
        refresh();
    }

    /**
     * Builds a stack of the elements on the path from the given start folder
     * up to the root, with the start folder at the bottom of the stack.
     *
     * @return a stack containing the start folder and every ancestor up to the
     *         root. If start folder is not a valid folder for selection, an
     *         empty stack is returned.
     */
    public Stack<TreeNode> buildPathStack(TreeNode startFolder) {
        // Anything other than a SyncItemWrapper yields an empty stack, RoofFolder included.
        if (!(startFolder instanceof SyncItemWrapper)) {
            if (startFolder instanceof RoofFolder)
                return new Stack<TreeNode>();
            else
                return new Stack<TreeNode>();
        }

        Stack<TreeNode> pathStack = new Stack<TreeNode>();
        SyncItemWrapper currentFolder = (SyncItemWrapper) startFolder;
        // Walks upward until a node holding a FragmentStore or the root. That node itself is not
        // pushed.
        while (currentFolder != null
                && !(currentFolder.getContent() instanceof FragmentStore)) {
            NodeContent size = currentFolder.getContent();
            Company owner = (size instanceof AdminAccount) ? ((AdminAccount) size)
                    .getCompany()
                    : null;
            // startFolder equals currentFolder here. Because it is pushed first, the start folder
            // ends up at the bottom.
            pathStack.push(startFolder);
            // For AdminAccount content the owning company is pushed above its folder, so popping
            // yields the company before that folder.
            if (owner != null) {
                pathStack.push(LinkedFileItem.of(owner));
            }
            startFolder = currentFolder.getParentFolder();
            if (startFolder instanceof SyncItemWrapper) {
                currentFolder = (SyncItemWrapper) startFolder;
            } else if (startFolder != null) {
                // something different -> not in my file tree
                return new Stack<TreeNode>();
            } else {
                // null; root reached
                currentFolder = null;
            }
        }
        return pathStack;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    @Override
    public List<FileItem3> filterItems(List<FileItem3> startFolders) {
        // Removes rejected items in place and returns the same list, so the caller's list is
        // changed.
        Iterator<FileItem3> startFolder = startFolders.iterator();
        while (startFolder.hasNext()) {
            FileItem3 vm = startFolder.next();
            if (!folderFilter.accepts(vm)) {
                startFolder.remove();
            }
        }
        return startFolders;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public void sort(List<FileItem3> mergedList) {
        // no sorting here
    }

    @Override
    public void onEvent(AbstractFileView<?> view, EventType event) {
    }

    @Override
    public void onViewChanged(AbstractFileView<?> view) {
    }

    @Override
    public long getRefreshInterval() {
        return 0;
    }

    @Override
    public ActionHost getOwner() {
        return owner;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    /**
     * Returns null when valid. Checks in order: a folder is selected, it is empty unless
     * allowNonEmpty is set, and its type is in FOLDER_TYPES. An ItemException is reported as no
     * folder.
     */
    public ValidationResult validate() {
        if (selectedFolder == null) {
            return new ValidationResult(Level.ERROR,
                    Messages3.getString("FolderSelectionFacade.noFolder"));
        }
        try {
            if (selectedFolder.hasChildren() && !isAllowNonEmpty()) {
                return new ValidationResult(Level.ERROR,
                        Messages3.getString("FolderSelectionFacade.folderNotEmpty"));
            }

            if (!ArrayUtil.contains(Rights.FOLDER_TYPES, selectedFolder.getKey().getElementType())) {
                return new ValidationResult(Level.ERROR,
                        Messages3.getString("FolderSelectionFacade.noFolder"));
            }
        } catch (ItemException e) {
            return new ValidationResult(Level.ERROR,
                    Messages3.getString("FolderSelectionFacade.noFolder"));
        }
        return null;
    }

    /**
     * Needs a selected folder; call after validate has returned null.
     */
    public String getFolderId() throws ItemException {
        return selectedFolder.resolvePath(folderIdKey);
    }

    private boolean isAllowNonEmpty() {
        return allowNonEmpty;
    }

    public void setAllowNonEmpty(boolean allowNonEmpty) {
        this.allowNonEmpty = allowNonEmpty;
    }

}
