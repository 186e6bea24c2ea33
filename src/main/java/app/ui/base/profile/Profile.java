package app.ui.base.profile;

/** The active user profile that InstallerConfig holds. */
public class Profile {
}
