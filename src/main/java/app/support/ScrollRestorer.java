package app.support;

/**
 * Runnable that restores the scroll position
 */
public final class ScrollRestorer implements Runnable {

    // Fields
    public final BasicSettingFragment owner;

    // Constructor
    public ScrollRestorer(BasicSettingFragment owner) {
        this.owner = owner;
    }

    // Run runnable
    @Override
    public void run() {
        // The horizontal offset is always 0. The vertical offset comes from the static
        // BasicSettingFragment.scrollY, which every instance shares.
        owner.scrollView.scrollTo(0, BasicSettingFragment.scrollY);
    }
}
