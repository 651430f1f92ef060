/*
 * Holds the selection mode and edit action in use, a pending mode and action beside them, and
 * flags for selecting and read-only. The constructor starts every value at DEFAULT or false.
 * Nothing here moves a pending value into the current one, so callers decide when that happens.
 * Settings2 inherits this state for its shared instance.
 */
package app.bookmarks.util;

public class EditState {

    private boolean selecting;
    private boolean readOnly;
    private SelectionMode mode;
    /**
     * Pending values are stored separately, so setting one leaves the current action and mode
     * unchanged.
     */
    private EditAction action, pendingAction;
    private SelectionMode pendingMode;

    public EditState(){
        mode = SelectionMode.DEFAULT;
        action = EditAction.DEFAULT;
        pendingMode = SelectionMode.DEFAULT;
        pendingAction = EditAction.DEFAULT;
        readOnly = false;
        selecting = false;
    }

    public enum SelectionMode {
        DEFAULT,
        SELECT
    }

    public enum EditAction {
        DEFAULT,
        COPY,
        CUT,
        SELECT_ALL,
        DELETE,
        PAST
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public SelectionMode getMode() {
        return mode;
    }

    public EditAction getAction() {
        return action;
    }

    public boolean isSelecting() {
        return selecting;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setPendingAction(EditAction action) {
        this.pendingAction = action;
    }

    public EditAction getPendingAction() {
        return this.pendingAction;
    }

    public SelectionMode getPendingMode() {
        return this.pendingMode;
    }

    public void setMode(SelectionMode mode) {
        this.mode = mode;
    }

    public void setPendingMode(SelectionMode mode) {
        this.pendingMode = mode;
    }

    public void setAction(EditAction action) {
        this.action = action;
    }
}
