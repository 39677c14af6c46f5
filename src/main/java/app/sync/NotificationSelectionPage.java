/*
 * Selection page listing containers inside a single SelectionGroupItem. buildEntries creates one
 * SelectionItem per container, checked when it is in selected, or every entry checked when
 * multiple is true. addItem appends a container and its entry to the group that buildEntries
 * created, so buildEntries must run first or group is still null. select collects the chosen
 * containers into selection, which getSelection returns, and isAllSelected asks the group.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

public class NotificationSelectionPage extends SelectionPage
{
    /**
     * Set only in buildEntries; both addItem and isAllSelected depend on it.
     */
    private SelectionGroup group;

    private final List<Container> items;

    private final List<Container> selected;

    private final boolean multiple;

    /**
     * Filled only through select and never cleared in this class, so repeated selections
     * accumulate.
     */
    private final List<Container> selection;

    private final String title;

    private final String[] labels;

    private final String label;

    private final String subtitle;

    public NotificationSelectionPage(List<Container> items,
            List<Container> selected, boolean multiple, String title,
            String subtitle, String label, String[] labels, ActionHost host)
    {
        super(host);

        this.items = items;
        this.selected = selected;
        this.multiple = multiple;
        this.selection = new ArrayList<Container>();
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.labels = labels;
    }

    @Override
    public HeaderInfo getHeaderInfo()
    {
        return new HeaderInfo(subtitle, label);
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    @Override
    public String[] getLabels()
    {
        return this.labels;
    }

    @Override
    public void addItem(List<SelectionGroup> groups, List<SelectionEntry> elementVector,
            Container item)
    {
        // Appends to the list passed to the constructor itself, not to a copy, so the caller's
        // list grows as well.
        this.items.add(item);

        // The multiple flag is used as the new entry's checked state, just as buildEntries does
        // when multiple is true.
        SelectionItem kidNode = new SelectionItem(this, item, this.multiple);

        kidNode.setGroup(group);
        group.addEntry(kidNode);

        elementVector.add(kidNode);
    }

    @Override
    public void buildEntries(List<SelectionGroup> groups, List<SelectionEntry> entries)
    {
        this.group = new SelectionGroupItem(this, this.multiple, !isReadOnly());

        for(Container item : this.items)
        {
            boolean checked = this.selected.contains(item);
            // When multiple is true every entry starts checked, whatever selected contains.
            if(this.multiple) checked = true;
            SelectionEntry kidNode = new SelectionItem(this, item, checked);
            kidNode.setGroup(this.group);
            entries.add(kidNode);
        }

        groups.add(this.group);
        // The group receives the entries only after they have all been added to the list.
        this.group.setEntries(entries);
    }

    @Override
    public void select(Container selectedItem)
    {
        this.selection.add(selectedItem);

    }

    public boolean isAllSelected()
    {
        return group.isAllSelected();
    }

    public List<Container> getSelection()
    {
        return this.selection;
    }
}
