package app.settings;

/**
 * Declares no members of its own; all behavior is inherited.
 */
public final class NoticeDialog extends
		m8.a_2 {
}
