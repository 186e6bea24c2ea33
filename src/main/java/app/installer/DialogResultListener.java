package app.installer;

/** Hears what a dialog's buttons ask for: an interface of the map, shown with a state. */
public interface DialogResultListener extends ProductActionListener {
}
