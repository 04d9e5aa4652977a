package app.launcher;

/**
 * What EditorGridAdapter keeps as its clickHandler: a MultiCallbackAdapter whose owner is the
 * ItemTouchHelper that DragLongClickListener starts a drag on.
 */
public interface Command {
}
