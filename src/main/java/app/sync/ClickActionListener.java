/*
 * Mouse listener that runs a ClickAction on a press of button 1, but only while the toggle
 * control's visibility equals the value fixed at construction. Presses of other buttons, and
 * presses while the control is in the other visibility state, are ignored.
 */
package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ClickActionListener extends MouseAdapter
{

    ClickActionListener(ToggleControl toggleControl, boolean expectedVisibility, ClickAction action)
    {
        this.toggleControl = toggleControl;
        this.expectedVisibility = expectedVisibility;
        this.action = action;
    }

    @Override
    public void mouseDown(MouseEvent e)
    {
        if(toggleControl.isVisible() == expectedVisibility && e.button == 1)
            action.execute();
    }

    private final ToggleControl toggleControl;
    private final boolean expectedVisibility;
    private final ClickAction action;
}
