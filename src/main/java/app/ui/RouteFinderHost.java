package app.ui;

/** The activity that hosts the route finder and answers its GPS button. */
public interface RouteFinderHost {
    void onButtonClicked();
}
