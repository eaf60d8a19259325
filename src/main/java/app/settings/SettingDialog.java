package app.settings;

/**
 * Declares no members of its own; all behavior is inherited.
 */
public final class SettingDialog extends
		m8.a_2 {
}
